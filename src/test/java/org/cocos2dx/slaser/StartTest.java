/*
 * Checks that onCreate copies the SIM's line number and operator name into slaser's static fields
 * unchanged, and that SCREEN_CLOVER then starts CloverActivity, which needs the Clover init done
 * in onCreate.
 */
package org.cocos2dx.slaser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.lorveren.Clover.CloverActivity;

import org.junit.Test;

/** The start: the game's activity launched as on a phone. */
public class StartTest extends GameTestCase {
	@Test
	public void startReadsThePhoneAndReadiesTheRewardsWall() {
		slaser game = launch("010-9876-5432", "45005", "SKTelecom");
		assertEquals("010-9876-5432", slaser.phoneNum);
		assertEquals("SKTelecom", slaser.serviceName);

		open(slaser.SCREEN_CLOVER);
		Intent wall = shadowOf(game).getNextStartedActivity();
		assertEquals(CloverActivity.class.getName(), wall.getComponent().getClassName());
	}
}

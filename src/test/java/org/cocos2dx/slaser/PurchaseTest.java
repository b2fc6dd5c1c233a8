/*
 * Tests buying through each carrier's store: buyOn launches with a given SIM operator code, calls
 * buyItem and idles the main looper, so the purchase runnable has run. The billing libraries
 * answer each purchase with an error, so every known operator ends in the bill_failure toast with
 * nothing printed, and an unknown code such as 45002 gets the same toast from buyItem's fallback.
 */
package org.cocos2dx.slaser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Purchases through the store of the SIM's carrier; the billing stand-ins answer unpaid. */
public class PurchaseTest extends GameTestCase {

	static slaser buyOn(String operator) {
		slaser game = launch("010-1234-5678", operator, "carrier");
		slaser.buyItem("hint_5");
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	@Test
	public void eachCarriersStoreAnswersUnpaid() throws Exception {
		for (String operator : new String[] { "45005", "45008", "45006" }) {
			slaser game = buyOn(operator);
			assertEquals(operator, game.getString(R.string.bill_failure), ShadowToast.getTextOfLatestToast());
			assertEquals(operator, "", game(game));
		}
	}

	@Test
	public void anotherCarrierCannotBuy() throws Exception {
		slaser game = buyOn("45002");
		assertEquals(game.getString(R.string.bill_failure), ShadowToast.getTextOfLatestToast());
		assertEquals("", game(game));
	}

	@Test
	public void aCompletedPurchaseReachesTheGame() throws Exception {
		slaser game = buyOn("45005");
		// Calls the T store listener's completion directly, as after a paid purchase; the product
		// bought, hint_5, reaches the game through itemForPurchase.
		game.mTstore.mClientListener.onItemPurchaseComplete();
		assertEquals("itemForPurchase(hint_5)\n", game(game));
	}
}

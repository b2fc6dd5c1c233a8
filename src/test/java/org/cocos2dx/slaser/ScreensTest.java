/*
 * Tests the agreement, review, support-mail and notice screens as openScreen shows them, comparing
 * their text with asset files and checking the dialogs, intents and printed native calls each
 * button causes. asset reads through slaser.me, so the game must be launched before it is used.
 */
package org.cocos2dx.slaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The agreement, review, support mail and notice screens, opened as the game opens them. */
public class ScreensTest extends GameTestCase {

	static String asset(String name) throws Exception {
		try (InputStream in = slaser.me.getAssets().open(name)) {
			// The delimiter "\\A" matches only at the start of input, so next() returns the whole
			// file.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void agreementNeedsTheTickThenStartsTheGame() throws Exception {
		slaser game = launch();
		Dialog agreement = open(slaser.SCREEN_AGREEMENT);
		// startsWith, as the view may hold more text after the asset's.
		assertTrue(text(agreement, R.id.infoView).startsWith(asset("0004_.txt")));

		click(agreement, R.id.okay);
		// OK without the tick brings up an alert with info_must_content; its positive button only
		// closes the alert and the agreement stays open.
		AlertDialog must = answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(game.getString(R.string.info_must_content), shadowOf(must).getMessage());
		assertTrue(agreement.isShowing());

		((CheckBox)agreement.findViewById(R.id.agree)).setChecked(true);
		click(agreement, R.id.okay);
		assertFalse(agreement.isShowing());
		// With the tick, OK closes the agreement and the game gets startFromTitle().
		assertEquals("startFromTitle()\n", game(game));
	}

	@Test
	public void closingTheAgreementAsksBeforeQuitting() throws Exception {
		slaser game = launch();
		Dialog agreement = open(slaser.SCREEN_AGREEMENT);

		click(agreement, R.id.info_close);
		// The close button asks first; the negative answer keeps the agreement open.
		AlertDialog ask = answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(game.getString(R.string.info_close_content), shadowOf(ask).getMessage());
		assertTrue(agreement.isShowing());

		agreement.onBackPressed();
		// Back asks the same question; the positive answer closes the agreement and the game gets
		// quitGame().
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(agreement.isShowing());
		assertEquals("quitGame()\n", game(game));
	}

	@Test
	public void reviewYesOpensTheGatewayAndRewards() throws Exception {
		slaser game = launch();
		Dialog review = open(slaser.SCREEN_COMMENT);
		assertTrue(text(review, R.id.textComment).startsWith(asset("comment.txt")));

		click(review, R.id.cmtYes);
		assertFalse(review.isShowing());
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https", view.getData().getScheme());
		// The number is passed as the phone reported it, dashes included.
		assertEquals("010-1234-5678", view.getData().getQueryParameter("pnum"));
		assertEquals("itemForComment()\n", game(game));
	}

	@Test
	public void reviewNoAndCloseOnlyClose() throws Exception {
		slaser game = launch();
		// Both buttons just close the review: across the two, no activity starts and nothing is
		// printed.
		for (int button : new int[] { R.id.cmtNo, R.id.commentClose }) {
			Dialog review = open(slaser.SCREEN_COMMENT);
			click(review, button);
			assertFalse(review.isShowing());
		}
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("", game(game));
	}

	@Test
	public void supportMailCarriesThePhonesDetails() throws Exception {
		slaser game = launch();
		Dialog question = open(slaser.SCREEN_QUESTION);
		assertTrue(text(question, R.id.questionView).startsWith(asset("question.txt")));

		click(question, R.id.send);
		assertFalse(question.isShowing());
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(game.getString(R.string.question_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must hold the phone number, operator name, device model, app version and
		// Android release.
		for (String line : new String[] { "010-1234-5678", "olleh", Build.MODEL, "1.0.0", Build.VERSION.RELEASE })
			assertTrue(line, body.contains(line));
	}

	@Test
	public void noticeLoadsThePageAndCloses() {
		slaser game = launch();
		open(slaser.SCREEN_NOTICE);
		Intent start = shadowOf(game).getNextStartedActivity();
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, start).setup().get();

		WebView page = notice.findViewById(R.id.noticeView);
		String url = shadowOf(page).getLastLoadedUrl();
		// The notice page is loaded over https with the phone number as pnum.
		assertTrue(url, url.startsWith("https://") && url.contains("pnum=010-1234-5678"));
		notice.findViewById(R.id.imgClose).performClick();
		assertTrue(notice.isFinishing());
	}
}

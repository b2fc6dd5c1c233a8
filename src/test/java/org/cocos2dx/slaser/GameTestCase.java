/*
 * Starts the game activity under Robolectric with a chosen phone number and SIM operator, and
 * captures System.out for each test, where each native call the game receives appears as a printed
 * line. The helpers open screens through slaser.openScreen and then idle the main looper, so work
 * posted to the UI thread has run before a test looks at dialogs, buttons or text.
 */
package org.cocos2dx.slaser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launches the game as a phone would and reads what its native stand-in printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	/**
	 * Kept so restoreConsole can put the real output back after each test.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void catchNativeLines() {
		// Autoflush makes each printed line land in the buffer at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	protected static slaser launch(String line, String operator, String operatorName) {
		ActivityController<slaser> controller = Robolectric.buildActivity(slaser.class);
		// The telephony values are set before setup(), so onCreate reads them.
		TelephonyManager phone = controller.get().getSystemService(TelephonyManager.class);
		shadowOf(phone).setLine1Number(line);
		shadowOf(phone).setSimOperator(operator);
		shadowOf(phone).setSimOperatorName(operatorName);
		return controller.setup().get();
	}

	protected static slaser launch() {
		// Operator "45008" makes onCreate create InAppOlleh.
		return launch("010-1234-5678", "45008", "olleh");
	}

	/** The lines the game was given so far, once its GL thread has run all that was posted. */
	protected String game(slaser activity) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A marker posted behind earlier GL tasks; if the GL thread runs tasks in order, the
		// earlier ones have run once it counts down.
		activity.runOnGLThread(done::countDown);
		// The await result is ignored, so after five seconds the text printed so far is returned
		// anyway.
		done.await(5, TimeUnit.SECONDS);
		return printed.toString();
	}

	/** Opens a screen as the game does, and returns the latest dialog shown. */
	protected static Dialog open(int screen) {
		slaser.openScreen(screen);
		// Runs the runnable openScreen posted with runOnUiThread, so the dialog exists before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	protected static AlertDialog answer(int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Needs a shown dialog with that button; otherwise the call fails with
		// NullPointerException.
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return alert;
	}

	static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView)root.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * The activity loads the native "game" library, stores the SIM's line number and operator name in
 * static fields, starts the Clover SDK and, by the SIM operator code, creates at most one of three
 * carrier billing helpers. Native code drives the UI through the static openScreen and buyItem,
 * which reach the live activity through the static me, so both need onCreate to have run first.
 * Results come back through listener callbacks: Clover items and completed purchases are posted to
 * the GL thread for the native methods, and cancellations show a failure toast.
 */
package org.cocos2dx.slaser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import kr.co.lorveren.Clover.CloverListener;
import kr.co.lorveren.Clover.LorverenClover;
import kr.co.lorveren.Clover.NoInitializeException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The game (C++) opens the screens through the static methods below, and
 * gets items and purchases back through the native calls.
 */
public class slaser extends Cocos2dxActivity implements CloverListener, InAppOlleh.InAppListener,
		InAppTstore.InAppListener, InAppUplus.InAppListener {

	public static final int SCREEN_AGREEMENT = 0;
	public static final int SCREEN_COMMENT = 1;
	public static final int SCREEN_QUESTION = 2;
	public static final int SCREEN_NOTICE = 3;
	public static final int SCREEN_FRIEND = 4;
	public static final int SCREEN_FACEBOOK = 5;
	public static final int SCREEN_CLOVER = 6;

	/**
	 * Set in onCreate and read by every static entry point; calling openScreen or buyItem before
	 * that throws NullPointerException.
	 */
	static slaser me;
	/**
	 * May be null when the SIM gives no number; CloverTest launches with a null number to cover
	 * that.
	 */
	public static String phoneNum;
	public static String serviceName;

	InAppOlleh mOlleh;
	InAppTstore mTstore;
	InAppUplus mUplus;

	static {
		System.loadLibrary("game");
	}

	private native void itemForClover(String item_code, int item_cnt);
	private native void itemForPurchase(String pid);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;

		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		phoneNum = telephonyManager.getLine1Number();
		serviceName = telephonyManager.getSimOperatorName();

		// The activity is passed as both context and CloverListener; this must run before a
		// SCREEN_CLOVER request, since executeClover throws NoInitializeException without init.
		LorverenClover.init(this, this, "G", "210");

		String operator = telephonyManager.getSimOperator();
		// Only one helper is built; for any other code, such as "45002", all three stay null and
		// buyItem ends in OnCancel.
		if ("45005".equals(operator))
			mTstore = new InAppTstore(this, getString(R.string.app_id), this);
		else if ("45008".equals(operator))
			mOlleh = new InAppOlleh(this, this);
		else if ("45006".equals(operator))
			mUplus = new InAppUplus(this, getString(R.string.app_id), this);
	}

	/** Called by the game: opens one of the SCREEN_ screens on the UI thread. */
	public static void openScreen(final int screen) {
		me.runOnUiThread(new Runnable() {
			public void run() {
				// A screen value outside these seven cases matches nothing and does nothing.
				switch (screen) {
				case SCREEN_AGREEMENT: new pInfoActivity(me).show(); break;
				case SCREEN_COMMENT: new CommentActivity(me).show(); break;
				case SCREEN_QUESTION: new QuestionActivity(me).show(); break;
				case SCREEN_NOTICE: me.startActivity(new Intent(me, NoticeActivity.class)); break;
				case SCREEN_FRIEND: new FriendGiftActivity(me).show(); break;
				case SCREEN_FACEBOOK: new FacebookGiftActivity(me).show(); break;
				case SCREEN_CLOVER:
					try {
						// A NoInitializeException is only printed, so the wall just does not open.
						LorverenClover.executeClover();
					} catch (NoInitializeException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/** Called by the game: buys a product through the store of the SIM's carrier. */
	public static void buyItem(final String pid) {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if (me.mTstore != null)
					me.mTstore.purchase(pid);
				else if (me.mOlleh != null)
					me.mOlleh.purchase(me.getString(R.string.app_id), pid);
				else if (me.mUplus != null)
					me.mUplus.purchase(me.getString(R.string.app_id), pid);
				else
					me.OnCancel();
			}
		});
	}

	public void onItemReceiveComplete(final String item_code, final int inst_cnt) {
		// The native methods are called on the GL thread, not on the thread the callback arrives
		// on.
		runOnGLThread(new Runnable() {
			public void run() {
				itemForClover(item_code, inst_cnt);
			}
		});
	}

	public void OnSuccess(final String PID) {
		runOnGLThread(new Runnable() {
			public void run() {
				itemForPurchase(PID);
			}
		});
	}

	public void OnCancel() {
		Toast.makeText(this, R.string.bill_failure, Toast.LENGTH_LONG).show();
	}

	/**
	 * Forwards to OnSuccess, so both spellings of the callback take the same path.
	 */
	public void onSuccess(String PID) {
		OnSuccess(PID);
	}

	public void onCancel() {
		OnCancel();
	}
}

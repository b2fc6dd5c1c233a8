/*
 * Stand-in for KT olleh market's in-app billing activity. Billing is not rebuilt: every purchase
 * answers unpaid, through the listener's OnError.
 */
package com.kt.olleh.inapp;

import com.feelingk.iap.IAPActivity;

public class KTInAppActivity extends IAPActivity {
	private OnInAppListener mInAppListener;

	public void init(OnInAppListener listener) {
		mInAppListener = listener;
	}

	public void purchase(String appId, String pid) {
		mInAppListener.OnError("unpaid", "purchase of " + pid + " for " + appId + " not paid");
	}
}

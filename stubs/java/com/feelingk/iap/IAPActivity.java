/*
 * Stand-in for T store's in-app billing activity. Billing is not rebuilt: the purchase dialog
 * answers unpaid, through the client listener's onError.
 */
package com.feelingk.iap;

import com.feelingk.lguiab.LguIAPLib;

public class IAPActivity extends LguIAPLib {
	private IAPLibSetting mIAPSetting;

	public void IAPLibInit(IAPLibSetting setting) {
		mIAPSetting = setting;
	}

	public void popPurchaseDlg(String pid) {
		mIAPSetting.ClientListener.onError(1, 0); // 1: not paid
	}
}

/*
 * Stand-in for LG U+'s in-app billing activity. Billing is not rebuilt: the purchase dialog
 * answers unpaid, through the client listener's lguIABonError.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
	public interface OnClientListener {
		void lguIABonWholeQuery(List<ProductItemInfo> itemList);
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonItemUseQuery(UseItemInfo itemUse);
		void lguIABonItemAuthInfo(ProductItemInfo itemAuth);
		void lguIABonError(int nErrCode, int nDlgType);
		void lguIABonDlgPurchaseCancel();
		void lguIABonDlgClick();
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
	}

	public void lguIABpopPurchaseDlg(Context context, String appId, String pid, String tid, String bpInfo, IAPLibSetting setting) {
		setting.ClientListener.lguIABonError(1, 0); // 1: not paid
	}
}

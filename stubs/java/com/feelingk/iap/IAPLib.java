/* Stand-in for T store's in-app billing library: its client listener. */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onDlgError();
		void onDlgPurchaseCancel();
		void onError(int errorCode, int dialogType);
		void onJoinDialogCancel();
		void onPurchaseDismiss();
		void onWholeQuery(ItemAuth[] items);
		void onItemUseQuery(ItemUse item);
		Boolean onItemQueryComplete();
		void onItemAuthInfo(ItemAuthInfo info);
		void onItemPurchaseComplete();
		void onDlgAutoPurchaseInfoCancel();
	}
}

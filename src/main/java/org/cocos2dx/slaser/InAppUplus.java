/*
 * Adapts a billing library to a success/cancel listener, with the hosting activity acting as the
 * library object itself. The constructor builds one IAPLibSetting holding the app ID and the
 * callback set, initializes the library with it, and keeps it. purchase stores the product ID and
 * opens the purchase dialog with that same setting. The completion callback takes no arguments, so
 * success reports mPurchasePID from the latest purchase call.
 */
package org.cocos2dx.slaser;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class InAppUplus
{
   public interface InAppListener {
      void OnSuccess(String PID);
      void OnCancel();
   }
	LguIAPLib mContext;
	String mPurchasePID;
	InAppListener mListener;
	IAPLibSetting mSetting;
	
	public InAppUplus(Context context, String Appid, InAppListener listener) {
		// The context must be a LguIAPLib instance, or this cast throws ClassCastException.
		mContext=(LguIAPLib)context;
		mListener = listener;
		mSetting = new IAPLibSetting(
				mContext
				, Appid
				, null
				, "0"
				, true
				, new LguIAPLib.OnClientListener() {
					
					@Override
					public void lguIABonWholeQuery(List<ProductItemInfo> itemList) {
						
					}
					
					@Override
					public boolean lguIABonItemQueryComplete() {
						return true;
					}
					
					@Override
					public void lguIABonItemPurchaseComplete() {
						if (mListener != null)
						   mListener.OnSuccess(mPurchasePID);
					}
					
					@Override
					public void lguIABonItemUseQuery(UseItemInfo itemUse) {
						
					}
					
					@Override
					public void lguIABonItemAuthInfo(ProductItemInfo itemAuth) {
						
					}
					
					@Override
					public void lguIABonError(int nErrCode, int nDlgType) {
						if (mListener != null)
						   mListener.OnCancel();
					}
					
					@Override
					public void lguIABonDlgPurchaseCancel() {
						
					}
					
					@Override
					public void lguIABonDlgClick() {
						
					}
				}
				);
		
		mContext.LguIAPLibInit(mSetting);
	}
	
	public void purchase(String Appid, String PID)
	{
		mPurchasePID = PID;
		mContext.lguIABpopPurchaseDlg(mContext, Appid, PID, "", "", mSetting);
	}
}

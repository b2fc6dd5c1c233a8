/*
 * Starts a store purchase library inside the hosting IAPActivity and reports outcomes through a
 * small success/cancel listener. The constructor builds the library settings from the app ID and
 * the shared client listener. purchase records the product ID and opens the purchase dialog. The
 * completion callback carries no product ID, so the value reported is the one stored in
 * mPurchasePID, and a second purchase call before completion replaces it.
 */
package org.cocos2dx.slaser;

import android.content.Context;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class InAppTstore
{
   public interface InAppListener {
      void onSuccess(String PID);
      void onCancel();
   }
	IAPActivity mContext;
	/**
	 * Written by purchase and read back in onItemPurchaseComplete.
	 */
	String mPurchasePID;
	InAppListener mListener;
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		public void onDlgError() {
		}

		public void onDlgPurchaseCancel() {
		}

		public void onError(int arg0, int arg1) {
			if (mListener != null)
			mListener.onCancel();
		}
		
		public void onJoinDialogCancel() {
		}

		public void onPurchaseDismiss() {
			
		}
	      
		public void onWholeQuery(ItemAuth[] arg0) {
	    }

	    public void onItemUseQuery(ItemUse arg0) {
	    }

	    public Boolean onItemQueryComplete() {
	       return true;
	    }

	    public void onItemAuthInfo(ItemAuthInfo arg0) {
	    }

	    public void onItemPurchaseComplete() {
	    	if (mListener != null)
	    	mListener.onSuccess(mPurchasePID);
	    }

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
		}
	 };
	
	public InAppTstore(Context context, String AppID, InAppListener listener) {
		mContext=(IAPActivity)context;
		mListener = listener;
		
		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AppID;
		setting.BP_IP = null;
		setting.BP_Port = 0;
		setting.ClientListener = mClientListener;
		
		try {
			mContext.IAPLibInit(setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void purchase(String pid)
	{
	   mPurchasePID = pid;
	   mContext.popPurchaseDlg(pid);
	}
}

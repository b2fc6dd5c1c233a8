/*
 * Wraps an in-app purchase library hosted by the passed activity and turns its callbacks into a
 * two-method success/cancel listener. The constructor registers the callbacks once. purchase then
 * forwards to the activity, and the outcome arrives later through OnResultPurchase or OnError.
 */
package org.cocos2dx.slaser;

import android.content.Context;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class InAppOlleh 
{
	public interface InAppListener {
		void OnSuccess(String PID);
		void OnCancel();
	}
	
	KTInAppActivity mContext;
	InAppListener mListener;
	
	public InAppOlleh(Context context, InAppListener listener) {
		// The context must be a KTInAppActivity, otherwise this cast throws ClassCastException.
		mContext=(KTInAppActivity)context;
		mListener = listener;
		
		mContext.init(new OnInAppListener() {

			public void OnError(String arg0, String arg1) {
				if (mListener != null)
					mListener.OnCancel();
			}

			public void OnResultAPI(String arg0,Response arg1) {
				
			}

			public void OnResultFileURL(String arg0, String arg1) {
				
			}

			public void OnResultOLDAPI(String arg0, String arg1) {
				
			}

			public void OnResultPurchase(String idTid, String id, String PID) {
				if (mListener != null)
					mListener.OnSuccess(PID);
			}
			
		});
		
	}
	
	public void purchase(String Appid, String PID)
	{
	   mContext.purchase(Appid, PID);
	}
}

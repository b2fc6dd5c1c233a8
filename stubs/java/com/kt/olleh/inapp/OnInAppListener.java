/* Stand-in for KT olleh market's in-app billing listener. */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnError(String code, String message);
	void OnResultAPI(String api, Response response);
	void OnResultFileURL(String api, String url);
	void OnResultOLDAPI(String api, String result);
	void OnResultPurchase(String idTid, String id, String pid);
}

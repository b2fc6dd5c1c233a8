/* Stand-in for LG U+'s in-app billing settings: of these, the stand-in billing needs the listener. */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public LguIAPLib.OnClientListener ClientListener;

	public IAPLibSetting(Context context, String appId, String bpIp, String bpPort, boolean useTestServer, LguIAPLib.OnClientListener listener) {
		ClientListener = listener;
	}
}

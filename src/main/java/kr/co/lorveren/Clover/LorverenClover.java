/*
 * Static entry point of the rewards screen. init stores the host activity, listener, market and
 * gid, derives an encrypted phone number, and starts a background request to the server.
 * executeClover throws NoInitializeException until init has run; it then builds the main page URL
 * from device and app details and starts CloverActivity with it. The package-visible static fields
 * are the state that CloverActivity reads.
 */
package kr.co.lorveren.Clover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LorverenClover {
	
	public static final String CLOVER_LINK_URL = "http://mobile.rewards.example/";
	public static final String RECEIVE_GIFT_LINK_URL = "http://charge.rewards.example/charge2/package_name.asp";
	public static String CloverVersion = "v1.9.0";
	
	private static Activity mainClass;
	private static boolean bInitialized = false;
	
	static int displayWidth;
	static int displayHeight;
	
	static CloverListener cloverListener;

	static String MARKET_WEB = null;
	static String CID_WEB = null;
	static String TELCO_WEB = null;
	/**
	 * URL-encoded result of Cryption.encrypt on the normalized phone number; it stays null if
	 * encryption or encoding throws.
	 */
	static String secretphoneNumber = null;

	public static void init(Activity mainActivity, CloverListener listener, String market, String gid) {
		mainClass = mainActivity;
		cloverListener = listener;
		MARKET_WEB = market;
		CID_WEB = gid;
		
		TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String tempPhone = telephonyManager.getLine1Number();
		if(tempPhone == null) tempPhone = "1000000000";
		// Example: "+82-10-1234-5678" loses its dashes and the "+82" prefix to become
		// "1012345678".
		tempPhone = tempPhone.replace("-", "").replace("+82", "");
		
		// Keeps the last 10 digits, so "01012345678" becomes "1012345678".
		if(tempPhone.length() > 10) {
			tempPhone = tempPhone.substring(tempPhone.length() - 10, tempPhone.length());
		}
		// A 10-digit number that starts with neither 0 nor 1 is replaced by the fallback; shorter
		// numbers pass unchanged.
		if(tempPhone.length() == 10) {
			if(!(Integer.parseInt(tempPhone.charAt(0)+"") == 0 || Integer.parseInt(tempPhone.charAt(0)+"") == 1)) {
				tempPhone = "1000000000";
			}
		}
		
		try {
			secretphoneNumber = URLEncoder.encode(Cryption.encrypt(tempPhone), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TELCO_WEB = telephonyManager.getSimOperatorName();
		
		TELCO_WEB = null;
		if(TELCO_WEB == null || TELCO_WEB.equals("")) {
			TELCO_WEB = "Empty";
		}
		
		// The request runs on its own thread, so init does not wait for it, and bInitialized is
		// set before the request finishes.
		new ConnectionThread().start();
		
		bInitialized = true;
	}
	
	public static void executeClover() throws NoInitializeException {
		if(!bInitialized) {
			throw(new NoInitializeException());
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		mainClass.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts pixels to dp and then scales by scaledDensity. Example: 1080 px at density 3
		// and scaledDensity 3 gives 360 dp and then 1080.
		float width = dm.widthPixels / dm.density;
		float height = dm.heightPixels / dm.density;
		displayWidth = (int)(width * dm.scaledDensity);
		displayHeight = (int)(height * dm.scaledDensity);
		
		String packageName = "";
		String app_ver = "";
		
		try {
			PackageInfo packageinfo = mainClass.getPackageManager().getPackageInfo(mainClass.getPackageName(), 0);
			packageName = packageinfo.packageName;
			app_ver = packageinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(packageName == null) packageName = "";
		if(app_ver == null) app_ver = "";
		
		WifiManager wifiManager = (WifiManager) mainClass.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		String mac_address = wifiInfo.getMacAddress();
		if(mac_address == null) mac_address = "";
		
		// Only secretphoneNumber is URL-encoded; the other values are appended as they are.
		String url = CLOVER_LINK_URL + "mobileMain.do?key=" + Cryption.getBase64Key()
					+ "&phoneNum=" + secretphoneNumber
					+ "&telType=" + TELCO_WEB
					+ "&market=" + MARKET_WEB
					+ "&cid=" + CID_WEB
					+ "&clientVer=" + CloverVersion
					+ "&phoneModel=" + android.os.Build.MODEL
					+ "&firstAccess=0"
					+ "&clientHeight=" + displayHeight
					+ "&clientWidth=" + displayWidth
					+ "&os=Android " + android.os.Build.VERSION.RELEASE
					+ "&pack_name=" + packageName
					+ "&app_ver=" + app_ver
					+ "&mac_add=" + mac_address;
		
		Intent startUI = new Intent(mainClass, CloverActivity.class);
		// CloverActivity.onCreate reads this "URL" extra as its start page.
		startUI.putExtra("URL", url);
		mainClass.startActivity(startUI);
	}

	/**
	 * Replaces the listener that later itembuy links are delivered to.
	 */
	public static void setListener(CloverListener listener) {
		cloverListener = listener;
	}
	
//====================
// Server Connect
//====================
	static class ConnectionThread extends Thread {
	    public void run() {
	    	firstConnection();
	    }
	    
		/**
		 * POSTs an empty body to appExecState with the key, phone number and cid; the response is
		 * discarded and exceptions are swallowed.
		 */
		private static void firstConnection() {
			HttpURLConnection con = null;
			try {
				String str = CLOVER_LINK_URL + "clover/appExecState.do?key=" + Cryption.getBase64Key() + "&phoneNum=" + LorverenClover.secretphoneNumber + "&cid=" + LorverenClover.CID_WEB;
				URL url = new URL(str);
				con = (HttpURLConnection) url.openConnection();
				con.setUseCaches(false);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setChunkedStreamingMode(0);
				PrintWriter out = new PrintWriter(new OutputStreamWriter(con.getOutputStream()));
				out.close();
				// Reading the response code makes the request complete before disconnect.
				con.getResponseCode();
			} catch (Exception e) {
			} finally {
				con.disconnect();
			}
		}
	}
}

/*
 * Hosts a full-screen, portrait-locked WebView that loads the address passed in the launching
 * intent's "URL" extra, with a centered progress spinner drawn over it while pages load.
 * CloverWebViewClient intercepts every navigation. Links containing appstart, store, gift, close,
 * itembuy, urlcopy or shareclover become app launches, market links, listener callbacks, clipboard
 * copies or share sheets, and any other URL is loaded in the same view. Server addresses, the
 * listener and the query values come from LorverenClover's static fields, so LorverenClover.init
 * must have run first. installedPackageCheckList asks the gift server for a package list and
 * reports the install state of each entry.
 */
package kr.co.lorveren.Clover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class CloverActivity extends Activity {
	/**
	 * Default start address; onCreate replaces it with the intent's "URL" extra, and the client
	 * reloads this value after gift links and successful app launches.
	 */
	String link = "http://m.community.example/home/";
	FrameLayout mainLayout;
	FrameLayout progressLayout;
	MyWebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new FrameLayout(this);
		
		webView = new MyWebView(this);
		webView.setWebViewClient(new CloverWebViewClient());
	    // Pages that declare no charset are decoded as EUC-KR.
	    webView.getSettings().setDefaultTextEncodingName("EUC-KR");
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setSupportZoom(false);	// 웹뷰 줌 비활성화
	    webView.setVerticalScrollbarOverlay(true);	// 세로 스크롤바를 콘텐츠 위에 겹쳐 표시
	    webView.getSettings().setUseWideViewPort(true);	//viewport Meta 태그 수용
	    webView.getSettings().setLoadWithOverviewMode(true); 
	    
		link = getIntent().getStringExtra("URL");
		webView.loadUrl(link);
		webView.setVisibility(View.VISIBLE);
		
		progressLayout = new FrameLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressLayout.setBackgroundColor(Color.TRANSPARENT); // ProgressBar 부모 FrameLayout의 Background 색
		progressLayout.addView(progressBar, param);
		
	    mainLayout.addView(webView);
	    // Added after the WebView so the progress overlay draws on top of it.
	    mainLayout.addView(progressLayout);
	    
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(mainLayout);
	}

	/**
	 * Package Name Checking Request Server Connection
	 */
	private String packageNameCheckingConnection() {
		HttpURLConnection con = null;
		String str = "";
		try {
			// The query carries the encrypted phone number and the market and gid given to
			// LorverenClover.init; the POST body is a fixed form field.
			URL url = new URL(LorverenClover.RECEIVE_GIFT_LINK_URL + "?pnum=" + LorverenClover.secretphoneNumber + "&telco=" + LorverenClover.MARKET_WEB + "&gid=" + LorverenClover.CID_WEB);
			con = (HttpURLConnection) url.openConnection();
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// A chunk length of 0 selects the default chunk size, so the body is streamed without
			// a known length.
			con.setChunkedStreamingMode(0);
			String data = "lorveren=123";
			PrintWriter out = new PrintWriter(new OutputStreamWriter(con.getOutputStream()));
			out.write(data);
			out.flush();

			// Reading the reply sends the request and waits for it; lines are joined with no
			// separator.
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder buff = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				buff.append(line);
			}
			str = buff.toString();
		} catch (Exception e) {
		} finally {
			con.disconnect();
		}
		// If sending or reading fails, str stays empty and that empty string is returned.
		return str;
	}
	
	/**
	 * Calling Server Connection. Checks the installed versions of the packages listed by the server.
	 * @return comma-separated codes per package: 2 installed and up to date, 1 update needed, 0 not installed or not checkable
	 */
	private String installedPackageCheckList() {
		String return_value = "";
		
		String message = packageNameCheckingConnection();
		PackageManager pm = getPackageManager();
		
		// The reply is expected as comma-separated "name/versionCode" entries, for example
		// "com.a.b/5,com.c.d/3"; an empty reply yields one empty entry and so the result "0,".
		String packages[] = message.split(",");
		for(int i=0; i<packages.length; i++) {
			String nameAndVersion[] = packages[i].split("/");
			int versionCheck = 0;
			try {
				// getPackageInfo throws for a package that is not installed, which leaves
				// versionCheck at 0.
				PackageInfo pi = pm.getPackageInfo(nameAndVersion[0], PackageManager.GET_META_DATA);
				versionCheck = 2;
				
				// Example: the server lists 5 and the installed versionCode is 4, giving 1; at 5
				// the value stays 2. A missing or non-numeric version throws after versionCheck is
				// set, so an installed package then reports 2.
				if(Integer.parseInt(nameAndVersion[1]) > pi.versionCode) {
					versionCheck = 1;
				}
			} catch (Exception e) {}
			
			// Results keep the server's order and end with a trailing comma, for example "2,1,0,".
			return_value += versionCheck + ",";
		}
		
		return return_value;
	}
	
	/**
	 * Returns the package's launch intent, or null when it has none; the appstart branch opens a
	 * fallback URL when it gets null.
	 */
	private Intent runPackage(String packageName) {
		Intent intent = null;
		try {
			PackageManager packagemgr = getPackageManager();
			intent = packagemgr.getLaunchIntentForPackage(packageName);
		} catch (ActivityNotFoundException anfe) {
		}
		return intent;
	}
	
	
	/**
	 * WebView that swallows double taps so they never reach WebView's own touch handling.
	 */
	class MyWebView extends WebView {
		public MyWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
        public MyWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public MyWebView(Context context) {
            super(context);
            gd = new GestureDetector(sogl);
        }
        
        GestureDetector gd;
        /**
         * Set by the gesture listener during gd.onTouchEvent and cleared again in onTouchEvent
         * while the same event is handled.
         */
        boolean doubleTap;
        SimpleOnGestureListener sogl = new SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                doubleTap = true;
                return false;
            }
        };

        // feed the gesture detector, then let WebView handle everything but double taps
        public boolean onTouchEvent(MotionEvent ev) {
            // The detector must see the event first so that doubleTap reflects this event before
            // the decision below.
            gd.onTouchEvent(ev);
            if (doubleTap) {
                doubleTap = false; // reset the tap
                return false; // keep the double tap away from WebView
            }
            return super.onTouchEvent(ev);
        }
    }
	
	/**
	 * Every link followed in the page passes through here. Because the method always returns true,
	 * the WebView never navigates on its own, and plain URLs are loaded explicitly in the last
	 * branch.
	 */
	private class CloverWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// The lowercase copy is used only for matching and index search; substrings are cut
			// from the original url so their case is kept.
			String _url = url.toLowerCase();
			
			// Each pattern matches the scheme anywhere in the URL, ignoring case, and the branches
			// are tried in order, so the first one that matches wins.
			if(_url.matches("(?i).*appstart:.*")) {
				int idx = _url.indexOf("appstart://");
				String pkg = url.substring(idx + "appstart://".length(), url.indexOf("&", idx + "appstart://".length()));
				String returnUrl = url.substring(url.indexOf("&", idx + "appstart://".length()) + 1);
				
				Intent intent = runPackage(pkg);
				// When no launch intent exists, the return URL is opened by another app, for
				// example a store page; otherwise the start page is reloaded before the app
				// launches.
				if(intent == null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl)));
				} else {
					view.loadUrl(link);
					startActivity(intent);
				}
			} else if(_url.matches("(?i).*store:.*")) {
				if(url.indexOf("&/clover/") == -1) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					String market = url.substring(0, url.indexOf("&/clover/"));
					String returnUrl = url.substring(url.indexOf("&/clover/") + 2);
					
					view.loadUrl(LorverenClover.CLOVER_LINK_URL + returnUrl);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
				}
			} else if(_url.matches("(?i).*gift:.*")) {
				view.loadUrl(link);
			} else if(_url.matches("(?i).*close:.*")) {
				finish();
			} else if(_url.matches("(?i).*itembuy:.*")) {
				// only the rewards server's own pages may hand out items
				if(view.getUrl() == null || !view.getUrl().startsWith(LorverenClover.CLOVER_LINK_URL)) return true;
				int idx = _url.indexOf("itembuy://");
				String info = url.substring(idx + "itembuy://".length());
				
				String item_code = info.substring(0, info.indexOf("/"));
				info = info.substring(info.indexOf("/") + 1);
				
				int item_cnt = Integer.parseInt(info.substring(0, info.indexOf("/")));
				info = info.substring(info.indexOf("&/") + 2);
				
				// Delivered to the listener set by init or setListener before the follow-up page
				// loads.
				LorverenClover.cloverListener.onItemReceiveComplete(item_code, item_cnt);
				
				view.loadUrl(LorverenClover.CLOVER_LINK_URL + info);
			} else if(_url.matches("(?i).*urlcopy:.*")) {
				int idx = _url.indexOf("urlcopy://");
				// Everything after the prefix is copied as it is; unlike shareclover, it is not
				// URL-decoded.
				String promotionUrl = url.substring(idx + "urlcopy://".length());
				
				ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				clipboardManager.setText(promotionUrl);
				Toast.makeText(getApplicationContext(), "URL이 클립보드에 복사되었습니다", Toast.LENGTH_SHORT).show();
			} else if(_url.matches("(?i).*shareclover:.*")) {
				int idx = _url.indexOf("shareclover://");
				String promotionUrl = null;
				try {
					promotionUrl = URLDecoder.decode(url.substring(idx + "shareclover://".length()),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, promotionUrl);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "공유"));
				
				// Stops the WebView's own load of the shareclover link while the chooser is shown.
				view.stopLoading();
			} else {
				// Any other URL stays inside this WebView.
				view.loadUrl(url);
			}
			
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The white background makes the overlay hide the page until onPageFinished or
			// onReceivedError hides it again.
			progressLayout.setBackgroundColor(Color.WHITE);
			progressLayout.setVisibility(View.VISIBLE);
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressLayout.setVisibility(View.GONE);
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressLayout.setVisibility(View.GONE);
			// After a load error both views are hidden, and the dialog's confirm button finishes
			// the activity.
			webView.setVisibility(View.GONE);
			
			new AlertDialog.Builder(CloverActivity.this).setTitle("네트워크").setMessage("네트워크에 연결할 수 없습니다.\n네트워크 연결을 확인하세요.")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CloverActivity.this.finish();
				}
			}).show();
		}
	}
	
}

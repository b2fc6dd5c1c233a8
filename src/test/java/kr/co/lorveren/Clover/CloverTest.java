/*
 * Tests drive the Clover rewards wall from the game's activity: openWall requests SCREEN_CLOVER
 * and builds CloverActivity from the intent the game started, then follow feeds links to the
 * wall's WebViewClient and the tests check the URL loaded, the activities started and the lines
 * the game printed. decrypt reverses Cryption with the key it publishes, to read back the phone
 * number that LorverenClover sends. Some tests change global state, the bInitialized field and the
 * HTTP proxy properties, and only the proxy test puts its properties back, in a finally block.
 */
package kr.co.lorveren.Clover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.slaser.GameTestCase;
import org.cocos2dx.slaser.slaser;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rewards wall as the game opens it, and the links its page follows. */
public class CloverTest extends GameTestCase {

	/**
	 * The intent taken is the one openScreen just caused; setup() runs the activity through
	 * create, start and resume, so the page has been loaded when this returns.
	 */
	static CloverActivity openWall(slaser game) {
		open(slaser.SCREEN_CLOVER);
		Intent start = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(CloverActivity.class, start).setup().get();
	}

	static String loaded(CloverActivity wall) {
		return shadowOf(wall.webView).getLastLoadedUrl();
	}

	static void follow(CloverActivity wall, String link) {
		// Calls shouldOverrideUrlLoading directly, as if the page had navigated to the link; its
		// return value is ignored.
		shadowOf(wall.webView).getWebViewClient().shouldOverrideUrlLoading(wall.webView, link);
	}

	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// URL_SAFE matches how Cryption encodes; NO_WRAP only matters when encoding, so decoding
		// needs no flag for it.
		byte[] key = Base64.decode(Cryption.getBase64Key(), Base64.URL_SAFE);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		// The value is URL-decoded first because it travels inside a query string, then
		// Base64-decoded, then decrypted with the same AES/ECB/PKCS5Padding transformation.
		return new String(cipher.doFinal(Base64.decode(URLDecoder.decode(text, "UTF-8"), Base64.URL_SAFE)), "UTF-8");
	}

	@Test
	public void theGameOpensTheWallOnItsPage() {
		CloverActivity wall = openWall(launch());
		String url = loaded(wall);
		assertEquals(wall.getIntent().getStringExtra("URL"), url);
		// The URL must begin with the base address, mobileMain.do, the published key, the
		// encrypted number and the fixed market, cid and client-version values, in this order.
		assertTrue(url, url.startsWith(LorverenClover.CLOVER_LINK_URL + "mobileMain.do?key=" + Cryption.getBase64Key()
				+ "&phoneNum=" + LorverenClover.secretphoneNumber + "&telType=Empty&market=G&cid=210&clientVer=v1.9.0"));
		// The package and app version follow later; the value of mac_add is not checked.
		assertTrue(url, url.contains("&pack_name=org.cocos2dx.slaser&app_ver=1.0.0&mac_add="));
	}

	@Test
	public void initKeepsTheLastTenDigitsOfAPhoneNumber() throws Exception {
		// Pairs of line number and expected plain number: "010-9876-5432" has the digits
		// 01098765432, whose last ten are 1098765432, while "5551234567" and null both give
		// 1000000000.
		String[][] numbers = { { "+82-10-1234-5678", "1012345678" }, { "010-9876-5432", "1098765432" },
				{ "5551234567", "1000000000" }, { null, "1000000000" } };
		for (String[] number : numbers) {
			// Each launch runs init again and overwrites the static secretphoneNumber, so the
			// check reads this launch's value.
			launch(number[0], "45008", "olleh");
			assertEquals(number[0], number[1], decrypt(LorverenClover.secretphoneNumber));
		}
	}

	@Test
	public void theWallNeedsInit() throws Exception {
		Field initialized = LorverenClover.class.getDeclaredField("bInitialized");
		initialized.setAccessible(true);
		// Setting the private static flag to false makes executeClover see an SDK that was never
		// initialized.
		initialized.set(null, false);
		assertThrows(NoInitializeException.class, LorverenClover::executeClover);
	}

	@Test
	public void itemBuyHandsTheItemToTheGame() throws Exception {
		slaser game = launch();
		CloverActivity wall = openWall(game);
		follow(wall, "itembuy://hint/3/x&/clover/done.do");
		assertEquals("itemForClover(hint, 3)\n", game(game));
		assertEquals(LorverenClover.CLOVER_LINK_URL + "clover/done.do", loaded(wall));

		follow(wall, "http://ads.example/offer");
		follow(wall, "itembuy://hint/9/x&/clover/done.do");
		// After an ordinary http link, a second itembuy link gives the game no further item: the
		// printed text still holds the first line only.
		assertEquals("itemForClover(hint, 3)\n", game(game));
	}

	@Test
	public void initFinishesItsRequestToTheServer() throws Exception {
		// Port 0 picks a free port; the socket acts as an HTTP proxy, so the request line carries
		// the full URL the SDK posts to.
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyHost", proxy.getInetAddress().getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			proxy.setSoTimeout(5000);
			launch();
			try (Socket server = proxy.accept()) {
				server.setSoTimeout(5000);
				StringBuilder request = new StringBuilder();
				InputStream in = server.getInputStream();
				// Reads byte by byte until the zero-length chunk that ends a chunked request body,
				// or until the stream ends.
				for (int b; !request.toString().endsWith("\r\n0\r\n\r\n") && (b = in.read()) != -1;)
					request.append((char)b);
				// An empty 200 answer lets the client finish its request.
				server.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				assertTrue(request.toString(), request.toString().startsWith("POST " + LorverenClover.CLOVER_LINK_URL + "clover/appExecState.do?"));
				assertTrue(request.toString(), request.toString().endsWith("\r\n0\r\n\r\n"));
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void appAndStoreLinksOpenWhatTheyName() {
		slaser game = launch();
		CloverActivity wall = openWall(game);
		String home = loaded(wall);

		follow(wall, "appstart://com.example.app&http://back.example/");
		// With the named app not installed, the appstart link opens the fallback address after &.
		assertEquals("http://back.example/", shadowOf(wall).getNextStartedActivity().getDataString());

		ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
		shadowOf(wall.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(wall.getPackageManager()).addIntentFilterForActivity(app, launcher);
		// Loading another page first makes the reload to the wall's home page visible below.
		follow(wall, "http://other.example/page");
		assertEquals("http://other.example/page", loaded(wall));
		follow(wall, "appstart://com.example.app&http://back.example/");
		// Once a launcher activity is registered for the package, the same link starts that app
		// and the wall reloads its home page.
		assertEquals(app, shadowOf(wall).getNextStartedActivity().getComponent());
		assertEquals(home, loaded(wall));

		follow(wall, "tstore://PRODUCT/1");
		assertEquals("tstore://PRODUCT/1", shadowOf(wall).getNextStartedActivity().getDataString());
		follow(wall, "tstore://PRODUCT/2&/clover/back.do");
		// The part before & is started as the view data; the part after & is loaded under
		// CLOVER_LINK_URL.
		assertEquals("tstore://PRODUCT/2", shadowOf(wall).getNextStartedActivity().getDataString());
		assertEquals(LorverenClover.CLOVER_LINK_URL + "clover/back.do", loaded(wall));

		assertNull(shadowOf(wall).getNextStartedActivity());
		follow(wall, "close://");
		assertTrue(wall.isFinishing());
	}

	@Test
	public void aPageErrorShowsTheNetworkDialogThenCloses() {
		CloverActivity wall = openWall(launch());
		WebViewClient client = shadowOf(wall.webView).getWebViewClient();
		client.onReceivedError(wall.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", loaded(wall));
		// The error hides the web view before the network dialog is answered.
		assertEquals(View.GONE, wall.webView.getVisibility());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(wall.isFinishing());
	}
}

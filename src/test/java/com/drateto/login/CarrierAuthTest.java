/*
 * Exercises carrier sign-ins against a local AuthServer, running every test as device0009. Each
 * test writes the charge beforehand to skip the choice screen, sets the active network to Wi-Fi or
 * mobile, then performs the sign-in. For web sign-ins the test plays the WebView itself: it
 * fetches the page the view last loaded and hands the HTML to the view's HTMLOUT JavaScript
 * interface, because Robolectric's WebView does not load pages. Success is seen as the menu and a
 * tele id made of the carrier prefix and the number AuthServer gives the subscriber.
 */
package com.drateto.login;

import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

import com.drateto.finance.Menu;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;
import com.obreza.stub.AuthServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;

/** The carrier tariffs: the FET sign-in pages, the CHT Wi-Fi account and the TCC sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CarrierAuthTest {
	private StandIns servers;
	private AuthServer auth;

	@Before
	public void servers() throws Exception {
		servers = new StandIns();
		auth = servers.auth;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device0009");
	}

	@After
	public void stop() throws Exception {
		servers.close();
	}

	private static void onWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network type decides which sign-in page the app opens: mobile data leads to
		// TelecomWeb and Wi-Fi to FETWIFIAuth, as the first two tests show.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Starts a brand on a tariff without the choice, as after an earlier login. */
	private Activity start(Class<? extends Activity> brand, String charge, boolean wifi) {
		Utility u = Utility.getInstance();
		// Charge and showTele "N" must be saved before launch, because the choice screen is read
		// then.
		u.saveFile(RuntimeEnvironment.getApplication(), "charge", u.readBytes(charge));
		u.saveFile(RuntimeEnvironment.getApplication(), "showTele", u.readBytes("N"));
		onWifi(wifi);
		return launch(brand, true);
	}

	/** Plays the web view: loads its page from the stand-in and hands the HTML to its HTMLOUT. */
	private static void signInOnThePage(Activity a) throws Exception {
		waitFor("the sign-in page", () -> AppTest.find(a.getWindow().getDecorView(), WebView.class) != null);
		WebView web = AppTest.find(a.getWindow().getDecorView(), WebView.class);
		// The scheme is changed to http so the page is fetched over plain HTTP from the local
		// server.
		String page = shadowOf(web).getLastLoadedUrl().replaceFirst("^https:", "http:");
		InputStream in = new URL(page).openStream();
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// The interface is found by its registered name and getContent is called by reflection, so
		// this test needs no reference to the interface's type.
		Object htmlOut = shadowOf(web).getJavascriptInterface("HTMLOUT");
		htmlOut.getClass().getMethod("getContent", String.class).invoke(htmlOut, html);
	}

	@Test
	public void theFetPageOnMobileDataHandsTheLoginBack() throws Exception {
		Activity a = start(com.drateto.fns.MyDrateto.class, "2", false);
		waitFor("the carrier's page", () -> middle().getIMyView() instanceof TelecomWeb);
		// The subscription must exist before the HTML is handed back, since that hand-back is what
		// finishes the sign-in.
		auth.subscribe("device0009");
		signInOnThePage(a);
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		assertEquals("FET" + AuthServer.subscriberNumberOf("device0009"), MobileInfo.getInstance().getTeleID());
	}

	@Test
	public void theFetWifiPageHandsTheLoginBack() throws Exception {
		Activity a = start(com.drateto.fns.MyDrateto.class, "2", true);
		waitFor("the Wi-Fi sign-in page", () -> middle().getIMyView() instanceof FETWIFIAuth);
		auth.subscribe("device0009");
		signInOnThePage(a);
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		// The Wi-Fi route must have asked the auth server through /IDConvert2/.
		assertTrue(auth.requests().stream().anyMatch(r -> r.startsWith("/IDConvert2/")));
	}

	@Test
	public void theChtWifiAccountIsAskedForAndAnEmptyOneRefused() {
		auth.addAccount("cht01", "pw01");
		auth.subscribe("cht01");
		Utility u = Utility.getInstance();
		u.saveFile(RuntimeEnvironment.getApplication(), "charge", u.readBytes("1"));
		onWifi(true);
		Activity a = launch(com.drateto.fns.MyDrateto.class, true);
		MobileInfo.getInstance().setProdID(2, "CHT");
		AppTest.button(a.getWindow().getDecorView(), "確定連線").performClick();
		// The account dialog is recognised by its uid field.
		waitFor("the account dialog", () -> dialog() != null && dialog().findViewById(R.id.uid) != null);
		// Pressing OK with both fields empty must give the cht_wifi_uid_empty message; dismissing
		// that message brings the account dialog back, and the test then fills it in.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(a.getString(R.string.cht_wifi_uid_empty), dialogMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) dialog().findViewById(R.id.uid)).setText("cht01");
		((EditText) dialog().findViewById(R.id.pw)).setText("pw01");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		// The tele id is the carrier prefix followed by the number AuthServer gives the account
		// cht01.
		assertEquals("CHT" + AuthServer.subscriberNumberOf("cht01"), MobileInfo.getInstance().getTeleID());
	}

	@Test
	public void theTccSignInLogsIn() {
		Utility u = Utility.getInstance();
		// Unlike the other tests, no charge file is written here, only showTele.
		u.saveFile(RuntimeEnvironment.getApplication(), "showTele", u.readBytes("N"));
		onWifi(true);
		auth.subscribe("device0009");
		launch(com.tcc.MyDrateto.class, true);
		// This brand ends at its own menu class rather than Menu.
		waitFor("the brand's menu", () -> middle().getIMyView() instanceof com.tcc.TCCMenu);
		assertEquals("TCC" + AuthServer.subscriberNumberOf("device0009"), MobileInfo.getInstance().getTeleID());
	}
}

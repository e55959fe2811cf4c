/*
 * Drives a brand's launcher activity under Robolectric through authorisation, against local quote
 * and auth servers that are created fresh for each test, and checks how the start ends: at the
 * menu, in an error dialog, at the store, or on exit. Each test sets ANDROID_ID before launching,
 * because that id becomes the login user id, as getInputUserID shows. The request logs of
 * QuoteServer and AuthServer are the main evidence of which calls the app made and in what order.
 * Outcomes are awaited with waitFor on a dialog message or on the current view type, since the app
 * reaches them asynchronously.
 */
package com.drateto.login;

import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;

import com.drateto.finance.CustomListCenter;
import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Menu;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.DratetoApplication;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.stub.AuthServer;
import com.obreza.stub.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** From the launcher through authorisation, the links, the setting file and the login. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {
	/**
	 * Expected texts are looked up by key through SystemMessage, so assertions compare against the
	 * same strings the app shows.
	 */
	private final SystemMessage sm = SystemMessage.getInstance();
	private StandIns servers;
	private QuoteServer quote;
	private AuthServer auth;
	private Activity activity;

	@Before
	public void servers() throws Exception {
		// Building new servers per test keeps request logs, withdrawn products, subscriptions and
		// ended trials from carrying over between tests.
		servers = new StandIns();
		quote = servers.quote;
		auth = servers.auth;
	}

	@After
	public void stop() throws Exception {
		// Closes the servers made in servers(), so the next test's fresh set is the only one
		// running.
		servers.close();
	}

	/** Starts the default brand as the device deviceId, on the tariff charge, and confirms it. */
	private void login(String deviceId, boolean online) {
		// The device id must be in place before launch, since the login reads it as the user id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				deviceId);
		// With online false the app stops at NO_APN_SETTING before it sends any auth request, as
		// withoutNetworkItStops asserts.
		activity = launch(com.drateto.fns.MyDrateto.class, online);
		// Confirms the default charge on the tariff choice screen, which starts authorisation.
		button(activity.getWindow().getDecorView(), "確定連線").performClick();
	}

	/** Starts as the device deviceId on the CHT tariff chosen at an earlier start. */
	private void startOnTheChtTariff(String deviceId) {
		Utility u = Utility.getInstance();
		// A saved charge of "1" together with showTele "N" makes the app skip the choice screen
		// and log in on that charge straight away.
		u.saveFile(RuntimeEnvironment.getApplication(), "charge", u.readBytes("1"));
		u.saveFile(RuntimeEnvironment.getApplication(), "showTele", u.readBytes("N"));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				deviceId);
		activity = launch(com.drateto.fns.MyDrateto.class, true);
	}

	private void waitForMessage(String message) {
		// Only an exact match with the current dialog's message ends the wait; a dialog whose text
		// merely contains the message does not.
		waitFor(message, () -> message.equals(dialogMessage()));
	}

	@Test
	public void theLoginReachesTheMenu() {
		login("device0001", true);
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		// GETSTK requests are removed because their number and position depend on timing, while
		// the order GETSETTING, LOGIN, SETPUSH must hold; for example "[GETSETTING, LOGIN, GETSTK,
		// SETPUSH]" becomes "[GETSETTING, LOGIN, SETPUSH]".
		assertEquals("[GETSETTING, LOGIN, SETPUSH]", String.valueOf(quote.requests()).replace(", GETSTK", ""));
		assertEquals("device0001", middle().getInputUserID());
		assertTrue(((String[]) middle().financeItem.get("MENU_Name"))[0].equals("自選股"));
	}

	@Test
	public void withoutNetworkItStops() {
		login("device0001", false);
		waitForMessage(sm.getMessage("NO_APN_SETTING"));
		// An empty auth log proves that the network check comes before any authorisation request.
		assertTrue(auth.requests().isEmpty());
	}

	@Test
	public void aWithdrawnProductGetsNoServers() {
		auth.withdraw("G:FNS");
		login("device0001", true);
		waitForMessage(sm.getMessage("SERVER_NO_RETURN_ANY_IP"));
	}

	@Test
	public void aForcedUpdateOpensTheStoreAndExits() {
		// The true flag makes the published version a forced update, and the dialog then shows
		// exactly the published text.
		auth.publishVersion("G:FNS", "20270101090000", true, "請更新到新版");
		login("device0001", true);
		waitForMessage("請更新到新版");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click, so the started intent and the
		// finishing state can be read.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		assertTrue(activity.isFinishing());
		// The forced update must stop the start before LOGIN; either there was no quote traffic at
		// all, or the traffic contained no LOGIN.
		assertTrue(quote.requests().isEmpty() || !quote.requests().contains("LOGIN"));
	}

	@Test
	public void anExpiredUserIsShownThePageAndLeaves() {
		login("EXPIRED0001", true);
		// The expiry page is recognised by its positive button, which reads EXIT_PROGRAM, rather
		// than by its message.
		waitFor("the expiry page", () -> dialog() != null
				&& sm.getMessage("EXIT_PROGRAM").equals(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(sm.getMessage("THANK_USE_PROGRAM"), dialogMessage());
	}

	@Test
	public void aDisabledVersionAndALockedAccountAreRefused() {
		// Disabling this version on the quote server makes the login refuse it, and the refusal
		// dialog also offers a negative button.
		quote.disableVersion("G:FNS20261201090000");
		login("device0001", true);
		waitForMessage("此版本已停用,請更新程式");
		assertTrue(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void aLockedAccountIsRefused() {
		login("LOCKED0001", true);
		waitForMessage("此帳號已停用");
	}

	@Test
	public void theTrialOfferDeclinedEndsTheProgram() {
		// device0002 has no subscription on charge 1, so the app offers a trial instead of logging
		// in.
		startOnTheChtTariff("device0002");
		waitForMessage("您尚未訂閱,是否試用?");
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Either way of ending is accepted, because finishing and the thank-you dialog may come in
		// either order.
		waitFor("the end", () -> activity.isFinishing() || sm.getMessage("THANK_USE_PROGRAM").equals(dialogMessage()));
	}

	@Test
	public void theTrialOfferTakenLogsInAgainAsATrialUser() {
		startOnTheChtTariff("device0003");
		waitForMessage("您尚未訂閱,是否試用?");
		// Accepting the offer sends /try.asp to the auth server, and the app then asks for a new
		// login, which the second click confirms.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForMessage("已開通試用,請重新登入");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		assertEquals("device0003", middle().getInputUserID());
		assertTrue(auth.requests().stream().anyMatch(r -> r.startsWith("/try.asp")));

		// the trial is over: the next start is told to subscribe
		auth.endTrial("device0003");
		// All sockets are stopped before AUTHORIZE is shown again, so authorisation runs from the
		// start on the same Middle and now sees the ended trial.
		middle().getNetworkHandle().allSocketStop();
		middle().changeView(I.AUTHORIZE, null);
		waitForMessage("試用期已滿,請訂閱");
	}

	@Test
	public void aBrandAuthorisesAsItsOwnProductWithTheDevicesUserAgent() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device0004");
		// Without a SIM operator or subscriber id, this brand cannot get its user id; the test
		// adds each value in turn and relaunches.
		activity = launch(com.allatix.MyDrateto.class, true);
		waitForMessage(sm.getMessage("CAN_NOT_GET_QMA_UID"));

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46697");
		DratetoApplication.instance.running = false;
		activity = launch(com.allatix.MyDrateto.class, true);
		waitForMessage(sm.getMessage("CAN_NOT_GET_QMA_UID"));
		shadowOf(tm).setSubscriberId("466970912345678");
		auth.subscribe("device0004");
		DratetoApplication.instance.running = false;
		activity = launch(com.allatix.MyDrateto.class, true);
		// the carrier answers; this program does not connect on QMA's network
		waitForMessage(sm.getMessage("ERROR_CHANGE_CONNECT_MODE"));
		// The last auth request must carry the brand's product, the subscriber number 0912345678
		// (the tail of the subscriber id set above), and the default user agent with spaces
		// written as '+' in form encoding.
		String request = auth.requests().get(auth.requests().size() - 1);
		assertTrue(request, request.contains("p=G:QMA&") && request.contains("&m=0912345678")
				&& request.contains("&u=G:" + WebSettings.getDefaultUserAgent(activity).replace(' ', '+') + "&"));
	}

	@Test
	public void theViboTrialOfferIsReadable() {
		// With nothing saved, this brand goes straight to the trial offer, and the test only
		// checks that its text is shown as expected.
		launch(com.bradetro.MyDrateto.class, true);
		waitForMessage("您尚未訂閱,是否試用?");
	}

	@Test
	public void aGroupSavedAfterLoginIsReadBackAtTheNextLogin() {
		login("device0001", true);
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		IMyView menu = middle().getIMyView();
		// Opens the add-to-list search for "23", passing the menu as the view to return to, so the
		// return can be checked by identity.
		middle().changeView(I.ADD_FINANCE_LIST, "23", null, menu);
		waitFor("the search", () -> AppTest.find(activity.getWindow().getDecorView(), CheckBox.class) != null);
		AppTest.find(activity.getWindow().getDecorView(), CheckBox.class).performClick();
		button(activity.getWindow().getDecorView(), "完成").performClick();
		waitFor("the menu again", () -> middle().getIMyView() == menu);
		// The progress indicator must be gone once the menu is back.
		assertFalse(middle().isProgressShowing());
		Utility u = Utility.getInstance();
		// The group is stored in SQLite under a key of product and user id; "1:2330," is group 1
		// holding 2330.
		String saved = u.readString(u.loadDataFromSQLlite("LIST_STK_FNS_device0001", activity));
		String gsn = u.readString(u.loadDataFromSQLlite("GSN_FNS_device0001", activity));
		assertEquals("1:2330,", saved);

		// Stopping the sockets and clearing the logged texts ensures that the LOGIN found next
		// comes from the second login only.
		middle().getNetworkHandle().allSocketStop();
		quote.requestTexts().clear();
		middle().changeView(I.AUTHORIZE, null);
		// The check needs a Menu other than the saved one, because the old menu would pass
		// instanceof at once.
		waitFor("the menu after the next login", () -> middle().getIMyView() instanceof Menu && middle().getIMyView() != menu);
		String login = quote.requestTexts().stream().filter(t -> t.startsWith("FUN=LOGIN;")).findFirst().get();
		// The second LOGIN must send the saved GSN and the group read back from storage.
		assertTrue(login, login.contains(";GSN=" + gsn + ";GSTKS=1:2330,;"));
		// After that login, custom list group "1" again holds 2330.
		assertEquals("2330,", CustomListCenter.getCustomListData("1"));
	}
}

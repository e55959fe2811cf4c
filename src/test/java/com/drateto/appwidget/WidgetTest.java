/*
 * Robolectric tests that drive the home-screen widgets end to end against local servers. The
 * static helpers in AppTest log in, add widgets and run their services. The private helpers below
 * tap through config dialogs, advance the paused main looper's clock and restart the program from
 * a widget's intent. Updaters post with delays and requests run on other threads, so each check
 * waits by moving the clock forward in small steps while polling a condition.
 */
package com.drateto.appwidget;

import static com.obreza.AppTest.addWidget;
import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.runService;
import static com.obreza.AppTest.startedService;
import static com.obreza.AppTest.texts;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drateto.finance.FinanceList7V2;
import com.drateto.finance.I;
import com.drateto.finance.rt.RTDiagram;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoApplication;
import com.drateto.utility.MyUtility;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home-screen widgets, from the host's add through their config to what they show. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * host is the shadow of the widget manager, which keeps the views the providers push for each
	 * widget id.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

	/** Opens the dialog of a setting row and picks the item at position. */
	private static void pick(Activity config, int list, int row, int position) {
		((ViewGroup) config.findViewById(list)).getChildAt(row).performClick();
		// Idling the main looper after the click lets the row's dialog open before it is looked
		// up.
		ShadowLooper.idleMainLooper();
		// The latest dialog is the one this row's click just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		ListView items = d.findViewById(R.id.setting_data_list);
		// getView builds the item row, and clicking it works like tapping that list position.
		items.getAdapter().getView(position, null, items).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks the black theme in a config's colour dialog. */
	private static void blackTheme(Activity config) {
		((ViewGroup) config.findViewById(R.id.setting_color_list)).getChildAt(0).performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		((RadioButton) colours.findViewById(R.id.color_theme_black)).setChecked(true);
		// The OK button applies the black theme and closes the dialog.
		colours.findViewById(R.id.okButton).performClick();
	}

	/** Taps a view of the widget; a service it starts gets the intent. */
	private void tap(int id, int view, Service service) {
		// Clicking a view in the host's copy fires the widget's pending intent for that view.
		host.getViewFor(id).findViewById(view).performClick();
		ShadowLooper.idleMainLooper();
		if (service != null) {
			// A started service is only recorded, not run, so the test passes its recorded intent
			// to onStartCommand by hand, with start id 2.
			service.onStartCommand(startedService(service.getClass()), 0, 2);
		}
	}

	/** Waits while the clock runs: the services post with delays. */
	private static void waitWhileTime(String what, BooleanSupplier done) {
		waitFor(what, () -> {
			// Each poll moves the paused clock on 200 ms, which runs the updaters' delayed posts
			// before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return done.getAsBoolean();
		});
	}

	/** Lets three seconds of the clock pass, and the requests in flight end. */
	private static void settle() throws InterruptedException {
		// Three rounds give three seconds of clock time, and the 300 ms sleeps let request threads
		// finish in real time.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(300);
		}
	}

	/** The number of widget requests once those in flight have ended. */
	private static int settled(StandIns servers) throws InterruptedException {
		// Counting only after settle keeps requests that are still in flight from being missed.
		settle();
		return servers.widget.requests().size();
	}

	private String widget(int id) {
		View v = host.getViewFor(id);
		// A widget that has no view yet reads as empty text, so the contains checks simply fail
		// until it is drawn.
		return v == null ? "" : texts(v);
	}

	/** Starts the program again, as in a new process, from an intent of a widget and logs in. */
	private static Activity openFrom(Intent tapped) {
		// Stopping the sockets and clearing the running flag and status makes the next activity
		// start as if in a fresh process.
		middle().getNetworkHandle().allSocketStop();
		DratetoApplication.instance.running = false;
		AppInfo.appCurrentStatus = 0;
		Activity a = Robolectric.buildActivity(com.drateto.fns.MyDrateto.class, tapped).setup().get();
		ShadowLooper.idleMainLooper();
		// The confirm-connection button ("確定連線") logs in on the new launcher.
		button(a.getWindow().getDecorView(), "確定連線").performClick();
		return a;
	}

	@Test
	public void theQuoteWidgetsShowTheChosenProductAndOpenItsScreen() throws Exception {
		try (StandIns servers = new StandIns()) {
			// Each test sets the widget server's time first, and that time decides what the
			// updater does.
			servers.widget.setTime("20261216100000");
			logIn();
			int[] quote = new int[1], chart = new int[1];
			// The one-element array is an out-parameter, and addWidget writes the new widget's id
			// into it.
			Activity config = addWidget(StkQuoteProvider.class, StkQuoteConfig.class, quote);
			// Picks the item at position 2 in the first row of the data list, which chooses the
			// product.
			pick(config, R.id.setting_data_list, 0, 2);
			((ViewGroup) config.findViewById(R.id.setting_color_list)).getChildAt(0).performClick();
			// This dialog is dismissed without saving, so only the black theme chosen next is
			// applied.
			Dialog colours = ShadowDialog.getLatestDialog();
			((SeekBar) colours.findViewById(R.id.color_alpha)).setProgress(0x80);
			// the fill takes the chosen alpha once, the outline none
			assertEquals(255, colours.findViewById(R.id.color_rect).getBackground().getAlpha());
			colours.dismiss();
			blackTheme(config);
			button(config.getWindow().getDecorView(), "確定").performClick();
			// RESULT_OK is what tells the host that the widget's config succeeded.
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			StkQuoteUpdater service = runService(StkQuoteUpdater.class);
			// Waits until the quote shows the index name, its price and its change.
			waitWhileTime("the quote", () -> widget(quote[0]).contains("櫃買指數") && widget(quote[0]).contains("252.64")
					&& widget(quote[0]).contains("+1.34"));

			// Tapping the right side must cause a new request at once, so the count taken before
			// the tap must grow.
			int asked = servers.widget.requests().size();
			tap(quote[0], R.id.body_right_layout, service);
			waitWhileTime("the instant refresh", () -> servers.widget.requests().size() > asked);

			Activity chartConfig = addWidget(StkChartProvider.class, StkChartConfig.class, chart);
			button(chartConfig.getWindow().getDecorView(), "確定").performClick();
			// The chart widget is handed to the quote service that is already running, through a
			// new start with start id 3.
			service.onStartCommand(startedService(StkQuoteUpdater.class), 0, 3);
			waitWhileTime("the chart", () -> widget(chart[0]).contains("加權指數")
					&& ((ImageView) host.getViewFor(chart[0]).findViewById(R.id.chart_image)).getDrawable() instanceof BitmapDrawable);
			BitmapDrawable picture = (BitmapDrawable) ((ImageView) host.getViewFor(chart[0]).findViewById(R.id.chart_image)).getDrawable();
			// The chart bitmap is drawn at the width of a two-cell widget.
			assertEquals(app.getResources().getDimensionPixelSize(R.dimen.appwidget_chart_two_cell_width), picture.getBitmap().getWidth());

			// The left side starts the program, not the service, so no service is passed.
			tap(quote[0], R.id.body_left_layout, null);
			Activity a = openFrom(shadowOf(app).getNextStartedActivity());
			// The program must open the chart screen of the product chosen in the widget.
			waitFor("the stock's screen", () -> middle().getIMyView() instanceof RTDiagram
					&& texts(a.getWindow().getDecorView()).contains("櫃買指數 OTC00"));
		}
	}

	@Test
	public void theGroupWidgetsShowTheIndexAndTheGroupPageByPage() throws Exception {
		try (StandIns servers = new StandIns()) {
			servers.widget.setTime("20261216100000");
			Activity a = logIn();
			// Opens the add-list screen for group "2", selects everything and saves, so the group
			// widget has stocks to show.
			middle().changeView(I.ADD_FINANCE_LIST, "2", null, middle().getIMyView());
			waitFor("the search", () -> button(a.getWindow().getDecorView(), "全部選取") != null);
			button(a.getWindow().getDecorView(), "全部選取").performClick();
			button(a.getWindow().getDecorView(), "完成").performClick();
			waitFor("the saved group", () -> middle().getIMyView() instanceof com.drateto.finance.Menu);

			int[] group = new int[1], full = new int[1];
			Activity config = addWidget(StkGroupProvider.class, StkGroupConfig.class, group);
			blackTheme(config);
			button(config.getWindow().getDecorView(), "確定").performClick();
			StkGroupUpdater service = runService(StkGroupUpdater.class);
			// The group fills two pages. The first shows the index value, "1/2" and its first
			// stock, and the stock shown on page two is absent from it.
			waitWhileTime("the first page", () -> widget(group[0]).contains("22931.80") && widget(group[0]).contains("1/2")
					&& widget(group[0]).contains("台積電"));
			View shown = host.getViewFor(group[0]);
			// Under the black theme, the title and the group text share one colour, and the update
			// time is white.
			assertEquals(((TextView) shown.findViewById(R.id.title)).getCurrentTextColor(),
					((TextView) shown.findViewById(R.id.groupText)).getCurrentTextColor());
			assertEquals(Color.WHITE, ((TextView) shown.findViewById(R.id.updatetime)).getCurrentTextColor());
			assertFalse(widget(group[0]), widget(group[0]).contains("長榮"));
			// Tapping the left side turns to the next page, which shows "2/2" and the other stock.
			tap(group[0], R.id.body_left_layout, service);
			waitWhileTime("the next page", () -> widget(group[0]).contains("2/2") && widget(group[0]).contains("長榮"));

			button(addWidget(StkGroupFullProvider.class, StkGroupFullConfig.class, full).getWindow().getDecorView(), "確定").performClick();
			// The full widget uses the same updater and shows the whole group on one page, "1/1".
			service.onStartCommand(startedService(StkGroupUpdater.class), 0, 3);
			waitWhileTime("the whole group", () -> widget(full[0]).contains("1/1") && widget(full[0]).contains("台積電")
					&& widget(full[0]).contains("長榮"));

			tap(group[0], R.id.body_top_layout, null);
			// While the program is running, the widget's intent reaches the launched activity as a
			// new intent, with no restart.
			AppTest.launched.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
			waitFor("the group's list in the running program", () -> middle().getIMyView() instanceof FinanceList7V2
					&& texts(a.getWindow().getDecorView()).contains("長榮"));
			// Back returns from the group's list to the menu, so the next tap is checked from a
			// fresh start instead.
			middle().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			waitFor("the menu", () -> middle().getIMyView() instanceof com.drateto.finance.Menu);

			tap(group[0], R.id.body_top_layout, null);
			Activity again = openFrom(shadowOf(app).getNextStartedActivity());
			waitFor("the group's list", () -> middle().getIMyView() instanceof FinanceList7V2
					&& texts(again.getWindow().getDecorView()).contains("長榮"));
		}
	}

	@Test
	public void theUpdaterFollowsTheMarketAndTheScreen() throws Exception {
		try (StandIns servers = new StandIns()) {
			servers.widget.setTime("20261216100000");
			logIn();
			// The refresh rate is stored before the widget is added, so polling comes quickly
			// enough that three requests arrive while the test waits.
			MyUtility.saveDataToSQLlite("WidgetRefreshRate", MyUtility.readBytes("1000"), app);
			int[] id = new int[1];
			button(addWidget(StkQuoteProvider.class, StkQuoteConfig.class, id).getWindow().getDecorView(), "確定").performClick();
			StkQuoteUpdater service = runService(StkQuoteUpdater.class);
			waitWhileTime("polling", () -> servers.widget.requests().size() >= 3);

			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			// After the screen goes off, the count is taken once it settles and must not change
			// over a further three seconds.
			int off = settled(servers);
			settle();
			assertEquals(off, servers.widget.requests().size());
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			// Turning the screen back on must make the updater fetch again.
			waitWhileTime("a fetch when the screen is on", () -> servers.widget.requests().size() > off);

			// Moving the server's time on and tapping for a refresh makes the service set a
			// one-shot RTC alarm (interval 0), and after that the request count must stay flat.
			servers.widget.setTime("20261216140000");
			tap(id[0], R.id.body_right_layout, service);
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
			waitWhileTime("the opening alarm", () -> alarms.getScheduledAlarms().stream().anyMatch(
					al -> al.type == AlarmManager.RTC && al.interval == 0));
			int closed = settled(servers);
			settle();
			assertEquals(closed, servers.widget.requests().size());

			// Deleting the widget must remove its database record and stop the updater service.
			host.getAppWidgetProviderFor(id[0]).onDeleted(app, new int[] { id[0] });
			assertFalse(WidgetHelper.findFromDatabase(app, id[0]));
			assertEquals(StkQuoteUpdater.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}

	private void onWifi(boolean wifi) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Sets what getActiveNetworkInfo reports: a connected network of Wi-Fi or mobile type,
		// subtype 0.
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, wifi ? android.net.ConnectivityManager.TYPE_WIFI
						: android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	@Test
	public void theCarrierTariffsAreAuthorisedBeforeTheWidgetIsAdded() throws Exception {
		try (StandIns servers = new StandIns()) {
			logIn();
			// Stores the device id "widget0001", which the auth server later subscribes.
			MyUtility.saveDataToSQLlite("G:FNSMyIMEI", MyUtility.readBytes("widget0001"), app);
			onWifi(false);
			int[] id = new int[1];
			Activity config = addWidget(StkQuoteProvider.class, StkQuoteConfig.class, id);
			// Position 1 of the charge list is picked while not on Wi-Fi. The device is not yet
			// subscribed, so the config is refused with a dialog.
			pick(config, R.id.charge_data_list, 0, 1);
			button(config.getWindow().getDecorView(), "確定").performClick();
			waitFor("the refusal", () -> "尚未申租此項服務!".equals(dialogMessage()));

			// Once the server has subscribed the id, the same pick completes, and the widget's
			// record carries the expected charge id.
			servers.auth.subscribe("widget0001");
			Activity cht = addWidget(StkQuoteProvider.class, StkQuoteConfig.class, id);
			pick(cht, R.id.charge_data_list, 0, 1);
			button(cht.getWindow().getDecorView(), "確定").performClick();
			waitFor("the CHT subscriber's widget", () -> shadowOf(cht).getResultCode() == Activity.RESULT_OK);
			assertEquals("CHT", WidgetHelper.getInfoFromDatabase(app, id[0]).getChargeID());

			// On Wi-Fi, position 2 authorises through a web page that the test must serve itself.
			onWifi(true);
			Activity fet = addWidget(StkQuoteProvider.class, StkQuoteConfig.class, id);
			pick(fet, R.id.charge_data_list, 0, 2);
			button(fet.getWindow().getDecorView(), "確定").performClick();
			android.webkit.WebView page = fet.findViewById(R.id.fetAuthorizeWebView);
			// The page's URL is fetched over plain HTTP, because the WebView does not load pages
			// under Robolectric.
			java.io.InputStream in = new java.net.URL(shadowOf(page).getLastLoadedUrl().replaceFirst("^https:", "http:")).openStream();
			String html = new String(in.readAllBytes(), "UTF-8");
			in.close();
			Object htmlOut = shadowOf(page).getJavascriptInterface("HTMLOUT");
			// The fetched HTML is handed to the page's HTMLOUT interface by reflection, as the
			// page's script would do.
			htmlOut.getClass().getMethod("getContent", String.class).invoke(htmlOut, html);
			waitFor("the FET subscriber's widget", () -> shadowOf(fet).getResultCode() == Activity.RESULT_OK);
			assertEquals("FET", WidgetHelper.getInfoFromDatabase(app, id[0]).getChargeID());
		}
	}

	/** A quote as the widget data server sends it, with its change and change percent. */
	private static JSONObject quote(String sid, String price, String change) throws Exception {
		// The same string goes into both chg and chgp, so one argument sets the change and the
		// change percent alike.
		return new JSONObject().put("sid", sid).put("n", sid).put("t", "100000").put("d", price).put("c", "100")
				.put("chg", change).put("chgp", change);
	}

	@Test
	public void aQuoteWithoutItsChangeOrItsIndexStillShows() throws Exception {
		WidgetSTKData stk = new WidgetSTKData();
		stk.parse(new JSONObject().put("time", "20261216100000").put("stk", quote("2330", "101", "")));
		// An empty change is shown as 0 and 0%, not as an error.
		assertEquals("0 0%", stk.getChange() + " " + stk.getChangePercent());

		// the index's first quote does not parse, its price being no number
		WidgetGroupData group = new WidgetGroupData();
		group.parseWithIndex(new JSONObject().put("time", "20261216100000").put("stk", new JSONArray()
				.put(quote("POW00", "x", "1")).put(quote("2330", "101", "1")).put(quote("2317", "99", "1"))));
		group.parseWithIndex(new JSONObject().put("time", "20261216100100").put("stk", new JSONArray()
				.put(quote("POW00", "22931.80", "1")).put(quote("2330", "102", "2")).put(quote("2317", "98", "2"))));
		// Items 0 and 1 are the two stocks with the second response's prices. This shows the index
		// is kept out of the list and that its bad first quote did not stop later updates.
		assertEquals("102 98", group.get(0).getPrice() + " " + group.get(1).getPrice());
	}

	@Test
	public void withoutALoginTheConfigSaysSoAndCloses() {
		int[] id = new int[1];
		Activity config = addWidget(StkQuoteProvider.class, StkQuoteConfig.class, id);
		// With no login, the config finishes at once and shows a toast saying there is no group.
		assertTrue(config.isFinishing());
		assertEquals(app.getString(R.string.appwidget_setting_no_group), ShadowToast.getTextOfLatestToast());
	}
}

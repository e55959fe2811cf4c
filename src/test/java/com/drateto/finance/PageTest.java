/*
 * Exercises four screens. The first is a web page built from markup whose $STOCK(code) links open
 * a stock pop-up; the others are the branch map with its pin and call dialog, the warrant table
 * whose panes scroll together, and the pop-up action menu. Page links are followed by handing the
 * link to the web view's client, so the app's own link handling runs with no browser. The stock
 * test depends on the TPParameters singleton: trading turned on with list 01 shows the buy button.
 * The test then switches trading off so that the later pop-ups hide it.
 */
package com.drateto.finance;

import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.texts;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.rt.RTDiagram;
import com.drateto.finance.warrant.MultiScrollTable;
import com.drateto.finance.warrant.WarrantList;
import com.drateto.finance.widget.dialog.ActionMenuListWidget;
import com.drateto.finance.widget.dialog.PopWindowDialog;
import com.drateto.object.SystemMessage;
import com.drateto.securities.utility.TPParameters;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The page with command links and the stock pop-up, the branch map, the warrant table and the action menu. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
	private final SystemMessage sm = SystemMessage.getInstance();

	/**
	 * Both times are set to now, so the event reads as part of a current gesture. The last
	 * argument, 0, is the meta state.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Follows a link of the page as the web view hands it on. */
	private static void follow(WebView page, String link) {
		// The link is built under the app's files path and passed to shouldOverrideUrlLoading, the
		// same route a tap on the link would take.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"file:///data/data/com.obreza/files/" + link);
	}

	@Test
	public void thePageShowsItsMarkupAndItsStockLinksOpenThePopUp() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			IMyView menu = middle().getIMyView();
			// Passes a title and raw markup. The markup goes in through loadDataWithBaseURL, so
			// the test can read it back unchanged.
			middle().changeView2(I.WEBVIEW, "公告", "<a href=\"$STOCK(2330)\">台積電</a>", null, menu);
			ShadowLooper.idleMainLooper();
			WebView page = AppTest.find(a.getWindow().getDecorView(), WebView.class);
			assertEquals("<a href=\"$STOCK(2330)\">台積電</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
			assertTrue(texts(a.getWindow().getDecorView()).contains("公告"));
			IMyView web = middle().getIMyView();

			// With trading open and trade list 01 set, the pop-up shows the buy button.
			TPParameters.getInstance().setOpenTrade(true);
			TPParameters.getInstance().setTradeList(new java.util.HashSet<String>(Collections.singleton("01")));
			// The pop-up waits for the stock's name from the server, so the test polls until the
			// dialog is showing.
			follow(page, "$STOCK(2330)");
			waitFor("the pop-up", () -> ShadowDialog.getLatestDialog() instanceof PopWindowDialog
					&& ShadowDialog.getLatestDialog().isShowing());
			PopWindowDialog popUp = (PopWindowDialog) ShadowDialog.getLatestDialog();
			assertEquals("台積電 2330", ((TextView) popUp.findViewById(R.id.title_text)).getText().toString());
			assertEquals(View.VISIBLE, popUp.findViewById(R.id.title_button_buy).getVisibility());
			popUp.findViewById(R.id.title_button_buy).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TPParameters.getInstance().setOpenTrade(false);

			follow(page, "$STOCK(2330)");
			// Each link opens a new dialog object, so comparing against popUp makes the wait hold
			// out for the second one.
			waitFor("the pop-up again", () -> ShadowDialog.getLatestDialog() != popUp && ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title_button_buy).getVisibility());
			// button01 opens the stock's chart. The wait also needs the price on screen, because
			// it arrives from the server later.
			ShadowDialog.getLatestDialog().findViewById(R.id.button01).performClick();
			waitFor("the stock's screen", () -> middle().getIMyView() instanceof RTDiagram
					&& texts(a.getWindow().getDecorView()).contains("1090.00"));
			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(web, middle().getIMyView());

			// The page is looked up again after the trip to the chart. An unknown code gets the
			// server's 103 error as the dialog text.
			follow(AppTest.find(a.getWindow().getDecorView(), WebView.class), "$STOCK(9999)");
			waitFor("the unavailable product", () -> "(103)no such product: 9999".equals(dialogMessage()));
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
		}
	}

	/** Whether the map's own place takes location updates. */
	private static boolean locating(Activity map) throws Exception {
		// Both fields are private, so they are read by reflection: first the activity's location
		// overlay, then that overlay's enabled flag.
		java.lang.reflect.Field overlay = ShowBranchMap.class.getDeclaredField("mMyLocationOverlay");
		overlay.setAccessible(true);
		java.lang.reflect.Field enabled = com.google.android.maps.MyLocationOverlay.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		return enabled.getBoolean(overlay.get(map));
	}

	@Test
	public void eachBranchStandsAtItsPointAndItsPinCallsIt() throws Exception {
		String[][] branches = { { "台北分公司", "台北市信義路五段7號", "25.033964", "121.564468", "0227208889" },
				{ "高雄分公司", "高雄市前鎮區成功二路11號", "22.611912", "120.300148", "075369999" } };
		for (String[] b : branches) {
			// The Branch is put into the intent whole, under its class name, which Intent.putExtra
			// only allows for a Serializable or Parcelable object.
			ShowBranchMap.Branch branch = new ShowBranchMap.Branch();
			branch.mName = b[0];
			branch.mAddress = b[1];
			branch.mLatitude = b[2];
			branch.mLongitude = b[3];
			branch.mTelephone = b[4];
			org.robolectric.android.controller.ActivityController<ShowBranchMap> shown = Robolectric.buildActivity(
					ShowBranchMap.class, new Intent().putExtra(ShowBranchMap.Branch.class.getName(), branch)).setup();
			Activity map = shown.get();
			// back on the map from another screen, the own place shows again
			shown.pause().resume();
			assertTrue(locating(map));
			// Runs two seconds of posted work so that the map has placed the branch pin at its
			// centre before the touches.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			com.google.android.maps.MapView view = map.findViewById(R.id.bk_view_mapview);
			View popUp = view.getChildAt(0);
			// The pin's height sets where the taps land. For example, with a 480 by 800 view and a
			// 40-pixel pin, a tap at (240, 380) hits the pin, while a tap 60 pixels to the right
			// misses and leaves the pop-up hidden.
			int pin = map.getResources().getDrawable(R.drawable.bk_zero_mapview_ic_pin, null).getIntrinsicHeight();
			int x = view.getWidth() / 2, y = view.getHeight() / 2;

			view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 60, y - pin / 2));
			assertEquals(View.INVISIBLE, popUp.getVisibility());
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - pin / 2));
			assertEquals(View.VISIBLE, popUp.getVisibility());
			// The view is measured and laid out again so the now visible pop-up gets its place.
			// Its bottom must sit at the pin's top, y minus pin, and its centre on x within one
			// pixel.
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
			view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			assertEquals(y - pin, popUp.getBottom());
			assertEquals(x, (popUp.getLeft() + popUp.getRight()) / 2, 1);
			assertTrue(texts(popUp).contains(b[0]));

			// Clicking the pop-up asks whether to call, with the number on its own line. OK starts
			// ACTION_CALL with a tel: URI for that number.
			popUp.performClick();
			assertEquals(sm.getMessage("IS_CALL_BRANCH_TEL") + "\n" + b[4], dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent call = shadowOf(map).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + b[4], call.getDataString());
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theWarrantTableShowsItsNamesAndItsPanesScrollTogether() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MultiScrollTable table = new MultiScrollTable(a);
		table.initWithWarrantList(new WarrantList("台積元大51購01", "鴻海凱基52售02", "聯發群益53購03"));
		table.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
		table.layout(0, 0, 320, 160);
		String shown = texts(table);
		assertTrue(shown, shown.contains("鴻海凱基52售02") && shown.contains("商品名稱") && shown.contains("剩餘天數"));
		TextView name = AppTest.find(table, TextView.class);
		assertEquals(18 * a.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.5);

		// The drag goes from (200, 120) to (150, 100). Moving 50 pixels left scrolls both
		// horizontal panes 50 pixels. Moving 20 pixels up scrolls the right pane down by some
		// amount, and the left pane must match it exactly.
		table.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 120));
		table.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100));
		assertEquals(50, table.findViewById(R.id.right_horizontal_scroll_view).getScrollX());
		assertEquals(50, table.findViewById(R.id.top_right_scroll_view).getScrollX());
		int down = table.findViewById(R.id.right_scroll_view).getScrollY();
		assertTrue(down > 0);
		assertEquals(down, table.findViewById(R.id.left_scroll_view).getScrollY());
	}

	@Test
	public void theActionMenuReportsTheItemClicked() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(a);
		a.setContentView(anchor);
		ActionMenuListWidget menu = new ActionMenuListWidget(a);
		menu.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "加入自選", "技術分析", "個股新聞" }));
		List<Integer> clicked = new ArrayList<Integer>();
		menu.setOnQuickActionClickListener((widget, position) -> clicked.add(position));
		menu.show(anchor);
		assertTrue(menu.isShowing());
		ListView list = menu.getContentView().findViewById(R.id.action_menu_listview1);
		// Clicking item 2 must reach the listener as position 2.
		list.performItemClick(null, 2, 2);
		assertEquals("[2]", clicked.toString());

		// In this constructor the height comes before the width: 300 becomes the height and 200
		// the width.
		ActionMenuListWidget sized = new ActionMenuListWidget(a, android.view.LayoutInflater.from(a).inflate(R.layout.action_menu_list, null), 300, 200);
		sized.show(anchor);
		assertEquals(200, sized.getWidth());
		assertEquals(300, sized.getHeight());
	}
}

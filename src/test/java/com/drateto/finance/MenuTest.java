/*
 * Checks the main menu under Robolectric. Each brand's launcher activity must show its own menu
 * view, with a grid built from the menu tables. Each kind of item opens its own view: the phone
 * page, the account query, a web item that reports it is not available, and an unknown code that
 * leaves the menu in place. Back from the menu asks to quit and then finishes the activity. The
 * logged-in tests, run inside a StandIns block, check the downloaded icons and phone numbers, the
 * market-info and screener tabs, and the fund page whose script command goes back. settings()
 * writes the tables into middle().financeItem and the AppInfo statics, so it runs after launch and
 * before changeView(I.MENU).
 */
package com.drateto.finance;

import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.drateto.account.Accounts;
import com.drateto.object.SystemMessage;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoApplication;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main menu after login, the brands' menus, and an item going to its view. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final SystemMessage sm = SystemMessage.getInstance();

	private static void settings() {
		// MENU_Code and MENU_Name are parallel arrays: grid position i takes code i and name i.
		// Their four entries are the four grid cells asserted later.
		middle().financeItem.put("MENU_Code", new String[] { "MENU_100085", "MENU_ACC1", "W_SYS_A", "MENU_X" });
		middle().financeItem.put("MENU_Name", new String[] { "電話服務", "帳務", "公告", "其他" });
		// The sub-table of MENU_ACC1. From the later asserts, its code 2 ends up in
		// Accounts.listmode and X1 ends up in Accounts.gofuncstr as @X1.
		middle().financeItem.put("MENU_ACC1_Code", new String[] { "2", "X1" });
		middle().financeItem.put("MENU_ACC1_Name", new String[] { "帳務查詢" });
		// Only slot 0 gets an icon, and the other three slots stay null.
		AppInfo.menuIcon = new android.graphics.drawable.Drawable[4];
		AppInfo.menuIcon[0] = com.drateto.object.Utility.getInstance().getIcon(middle().getMyActivity(), "MENU_100085.png");
	}

	private static void openMenu(Class<? extends Activity> brand) {
		launch(brand, false);
		settings();
		middle().changeView(I.MENU, null);
		// changeView posts its work, so the looper is drained before the new view is read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachBrandShowsItsOwnMenu() {
		Object[][] brands = { { com.drarelix.MyDrateto.class, com.drarelix.WLSMenu.class },
				{ com.lansatec.MyDrateto.class, com.lansatec.SLSMenu.class },
				{ com.pellaza.MyDrateto.class, com.pellaza.FBSMenu.class },
				{ com.tcc.MyDrateto.class, com.tcc.TCCMenu.class },
				{ com.drateto.fns.MyDrateto.class, Menu.class } };
		for (Object[] b : brands) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> brand = (Class<? extends Activity>) b[0];
			// AppInfo fields are static and carry over between launches in one test, so this one
			// is cleared before every brand.
			AppInfo.menuBackgroundImg = null;
			openMenu(brand);
			// Each launcher must produce the menu class paired with it, with one grid cell for
			// each of the four MENU_Code entries.
			assertEquals(b[1], middle().getIMyView().getClass());
			GridView grid = AppTest.find(middle().getMyActivity().getWindow().getDecorView(), GridView.class);
			assertEquals(4, grid.getAdapter().getCount());
			// Clears the application's running flag before the next brand is launched in the same
			// test.
			DratetoApplication.instance.running = false;
		}
	}

	@Test
	public void itemsGoToTheirViewsAndBackLeaves() {
		openMenu(com.drateto.fns.MyDrateto.class);
		IMyView menu = middle().getIMyView();
		// Position 0 is MENU_100085, which opens ShowTEL. Back from it returns to the same menu
		// object.
		middle().onItemClick(null, null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(middle().getIMyView() instanceof ShowTEL);
		middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(menu, middle().getIMyView());

		// Position 1 is MENU_ACC1, whose sub-codes are copied into the Accounts statics.
		middle().onItemClick(null, null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(middle().getIMyView() instanceof Accounts);
		assertEquals(2, Accounts.listmode);
		assertEquals("@X1", Accounts.gofuncstr);
		middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowLooper.idleMainLooper();
		assertTrue(middle().getIMyView() instanceof Menu);

		// Position 2 is W_SYS_A. The tmp value joins the code and the name with an underscore, and
		// the item then reports that it is not available.
		middle().onItemClick(null, null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("W_SYS_A_公告", middle().getTmpValue());
		assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// MENU_X leads to no other view, so the menu stays on show.
		middle().onItemClick(null, null, 3, 3);
		ShadowLooper.idleMainLooper();
		assertTrue(middle().getIMyView() instanceof Menu);

		// Back on the menu itself asks to quit, and confirming finishes the activity.
		middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(sm.getMessage("THANK_USE_PROGRAM"), dialogMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(middle().getMyActivity().isFinishing());
	}

	@Test
	public void theLoginOpensTheMenuWithItsIcons() throws Exception {
		try (StandIns servers = new StandIns()) {
			// Cleared so the asserts prove that the login loaded the icons itself. Six slots come
			// from the downloaded settings, not the four that settings() sets.
			AppInfo.menuIcon = null;
			Activity a = logIn();
			assertEquals(6, AppInfo.menuIcon.length);
			assertNotNull(AppInfo.menuIcon[5]);
			assertTrue(AppTest.texts(a.getWindow().getDecorView()).contains("電話服務"));

			// the phone numbers came with the setting files
			middle().onItemClick(null, null, 2, 2);
			ShadowLooper.idleMainLooper();
			String screen = AppTest.texts(a.getWindow().getDecorView());
			assertTrue(screen, screen.contains("電話 : 02-2181-5888") && screen.contains("電話 : 0800-058-888"));
			// The only ImageView on the phone page is the dial button. Its click starts an
			// activity whose data is a tel: URI for the first number listed.
			AppTest.find(a.getWindow().getDecorView(), android.widget.ImageView.class).performClick();
			assertEquals("tel:02-2181-5888", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void theMarketInfoTabsOpenTheirItems() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			Menu menu = (Menu) middle().getIMyView();
			// Position 4 of the logged-in menu opens MarketInfoMenu.
			middle().onItemClick(null, null, 4, 4);
			ShadowLooper.idleMainLooper();
			assertTrue(middle().getIMyView() instanceof MarketInfoMenu);
			String screen = AppTest.texts(a.getWindow().getDecorView());
			assertTrue(screen, screen.contains("台股") && screen.contains("國際") && screen.contains("漲幅排行"));
			button(a.getWindow().getDecorView(), "上櫃類股").performClick();
			ShadowLooper.idleMainLooper();
			// A tab item records its group, its market and its caption in the web tmp array, and
			// then reports that it is not available.
			assertEquals("[INDEX, OTC, 上櫃類股]", java.util.Arrays.toString(middle().getWebTmp()));
			assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
		}
	}

	@Test
	public void theFundPageLoadsItsAddressAndGoesBackOnItsCommand() throws Exception {
		openMenu(com.drateto.fns.MyDrateto.class);
		IMyView menu = middle().getIMyView();
		// The menu is passed as the view to go back to. The loaded address carries the pid, ver
		// and uid parameters.
		middle().changeView(I.FUND_INFORMATION, menu);
		ShadowLooper.idleMainLooper();
		android.webkit.WebView web = AppTest.find(middle().getMyActivity().getWindow().getDecorView(),
				android.webkit.WebView.class);
		String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://waps.example/fund/index.asp?pid=FNS&ver=20261201090000&uid="));
		// The page's script bridge is registered under the name external. Its notify is called by
		// reflection with FUN=BACK;, as a script in the page would call it. setAccessible lets the
		// call go through even if the bridge's class is not public.
		Object external = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("external");
		java.lang.reflect.Method notify = external.getClass().getMethod("notify", String.class);
		notify.setAccessible(true);
		notify.invoke(external, "FUN=BACK;");
		ShadowLooper.idleMainLooper();
		assertEquals(menu, middle().getIMyView());
	}

	@Test
	public void theScreenerShowsItsTabsAndOpensAChoice() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			Menu menu = (Menu) middle().getIMyView();
			// Position 3 opens the screener. Then the third child of its toggle group picks a tab,
			// and item 0 of that tab's list records B1, Y5 and its caption.
			middle().onItemClick(null, null, 3, 3);
			ShadowLooper.idleMainLooper();
			String screen = AppTest.texts(a.getWindow().getDecorView());
			assertTrue(screen, screen.contains("均線多頭") && screen.contains("20日均線向上") && !screen.contains("停用"));
			((android.view.ViewGroup) a.findViewById(R.id.toggleButtonGroup1)).getChildAt(2).performClick();
			ShadowLooper.idleMainLooper();
			android.widget.ListView list = AppTest.find(a.findViewById(R.id.androidcht_ui_smart_choose_sotock_content_list),
					android.widget.ListView.class);
			list.performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper();
			assertEquals("[B1, Y5, 殖利率五成以上]", java.util.Arrays.toString(middle().getWebTmp()));
			assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
			// After going back, the activity's intent still holds the chosen tab index 2 under the
			// page extra.
			assertEquals(2, a.getIntent().getIntExtra("page", 0));
		}
	}
}

/*
 * Logs in against the StandIns servers and opens a stock's real-time screen the way a widget does.
 * It then checks the quote, pushed updates, the error paths and the info-page prompt. open builds
 * an STKItem for market 01 and switches the middle view with the widget caller name. It drains the
 * main looper so the new view is current before it is cast. Every error dialog and the back key
 * must bring the menu view back. The second test also checks the key carried in the info page
 * address and the different prompt shown to a charged user.
 */
package com.drateto.finance.rt;

import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.ScrollView;

import com.drateto.account.INFO_HTML;
import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.STKItem;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.AppInfo;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The stock's real-time screen, and the info-page prompt over it. */
@RunWith(RobolectricTestRunner.class)
public class RTDiagramTest {
	private final SystemMessage sm = SystemMessage.getInstance();

	private static String screen(Activity a) {
		return AppTest.texts(a.getWindow().getDecorView());
	}

	/** Opens the stock screen of code from the menu, as a widget does. */
	private static RTDiagram open(String code) {
		STKItem item = new STKItem();
		item.idCode = code;
		item.marketType = "01";
		IMyView menu = middle().getIMyView();
		// The current menu view is passed so that back or an error returns to it.
		middle().changeView(I.RT_DIAGRAM, item, "AppWidgetCallIn", menu);
		ShadowLooper.idleMainLooper();
		return (RTDiagram) middle().getIMyView();
	}

	@Test
	public void theStockShowsItsQuoteAndTheQuotesPushed() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			IMyView menu = middle().getIMyView();
			open("2330");
			waitFor("the quote", () -> screen(a).contains("1090.00"));
			assertTrue(screen(a), screen(a).contains("台積電 2330") && screen(a).contains("+10.00"));
			ScrollView rows = AppTest.find(a.getWindow().getDecorView(), ScrollView.class);
			// Draining the looper first lets layout finish, so the row container has a height to
			// scroll by.
			ShadowLooper.idleMainLooper();
			// The rows are scrolled to the bottom first, so the later check proves a pushed quote
			// neither resets the scroll nor detaches the rows.
			rows.scrollTo(0, rows.getChildAt(0).getHeight());
			waitFor("a pushed quote", () -> {
				try {
					servers.quote.pushQuotes();
				} catch (Exception e) {
					return false;
				}
				return screen(a).contains("1090.50");
			});
			assertTrue(rows.getScrollY() > 0 && rows.isAttachedToWindow());

			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
			open("9999");
			// An unknown code brings the server's error up in a dialog, and confirming it leaves
			// the stock screen.
			waitFor("the server's answer", () -> "(103)no such product: 9999".equals(dialogMessage()));
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
			// A 300 ms connect timeout with a silent quote server makes the request time out
			// quickly, so the timeout message appears instead of a quote.
			middle().getNetworkHandle().setConnectTimeout(300);
			servers.quote.setSilent(true);
			open("2330");
			waitFor("the time-out", () -> sm.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT").equals(dialogMessage()));
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
		}
	}

	@Test
	public void theInfoPromptOpensThePageWithItsKeyOrTellsAChargedUser() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			RTDiagram rt = open("2330");
			waitFor("the quote", () -> screen(a).contains("1090.00"));
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			middle().changeView(Configuration.ORIENTATION_LANDSCAPE);
			// In landscape the title row with name and code is not shown.
			assertFalse(screen(a).contains("台積電 2330"));

			new INFO_HTML(middle(), INFO_HTML.stock_mode, "2330", rt).Info_Alert();
			ShadowLooper.idleMainLooper();
			assertEquals(sm.getMessage("INFO_STOCK_MSG"), dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Confirming the prompt turns the screen back to portrait.
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
			assertTrue(screen(a).contains("台積電 2330"));
			// The key is the MD5 of two parts: the first eight characters of the phone's
			// date-time, corrected by the mobile margin, then a fixed text and the code. %032x
			// keeps leading zeros, so the hex always has 32 digits, and the compare ignores case.
			String day = Utility.getInstance().getPhoneDateTime(MobileInfo.getInstance().getMargin()).substring(0, 8);
			byte[] md5 = MessageDigest.getInstance("MD5").digest((day + "KEY_SALT_PLACEHOLDER2330").getBytes("UTF-8"));
			assertTrue(AppInfo.webViewURL, AppInfo.webViewURL.equalsIgnoreCase(
					"http://info.example/app/search.php?sid=2330&ap=ibts&tendykey=" + String.format("%032x", new BigInteger(1, md5))));
			// After the address is set, a FUNCTION_NOT_AVAILABLE dialog is showing; it is
			// dismissed before the next prompt.
			assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			// With charge set to 1, the same call shows INFO_CHARGE_MSG instead of the stock
			// prompt.
			MobileInfo.getInstance().setCharge(1);
			new INFO_HTML(middle(), INFO_HTML.stock_mode, "2330", rt).Info_Alert();
			ShadowLooper.idleMainLooper();
			assertEquals(sm.getMessage("INFO_CHARGE_MSG"), dialogMessage());
		}
	}
}

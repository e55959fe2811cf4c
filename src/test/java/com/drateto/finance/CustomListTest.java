/*
 * Drives the custom stock group flow under Robolectric inside a StandIns block. A search for 聯
 * adds two stocks to group 1, and the group's list then loads prices and sorts by the 成交 column in
 * both directions. It also opens a stock's chart and comes back, and the edit view drops one stock
 * and writes the group back. Other tests check that the group table's reader turns a fresh row
 * into a group, and that a failing or timed-out search shows its message and hides the progress
 * indicator. Every step goes through the shared middle(), so each call acts on whatever view the
 * step before it left showing.
 */
package com.drateto.finance;

import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.customlist.TB_CUSTOM_LIST;
import com.drateto.finance.rt.RTDiagram;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The custom groups: searching and adding stocks, the group's list, editing it. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {
	private final SystemMessage sm = SystemMessage.getInstance();

	/** Clicks the text of a view tree that reads text. */
	private static boolean clickTitle(View v, String text) {
		// The search is depth-first and stops at the first TextView whose text matches. The result
		// is performClick's return value, so a matching view with no click listener reports false,
		// and the search then moves on to its siblings.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v.performClick();
		}
		// Only ViewGroups are searched. The type check sits in the loop condition, so for a leaf
		// view the loop ends before it runs once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickTitle(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns all the texts under the window in one string. The tests use contains to check that
	 * something shows, and compare indexOf positions to tell which of two names sits higher in the
	 * list.
	 */
	private static String screen(Activity a) {
		return AppTest.texts(a.getWindow().getDecorView());
	}

	@Test
	public void theGroupsStocksAreListedSortedAndEdited() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			// the group holds a warrant whose code has 2303 in it
			Utility u = Utility.getInstance();
			// Seeds the stored group data under a key built from the logged-in user id. The final
			// assertion shows that this seeded 723035 stays first in the group after the search
			// and the edit.
			u.saveDataToSQLlite("LIST_STK_FNS_" + middle().getInputUserID(), u.readBytes("1:723035,"), a);
			// Kept so the wait can check that finishing the search returns to this very menu
			// object, not to a new one.
			IMyView menu = middle().getIMyView();
			// The search term 聯 has to bring back both 聯電 and 聯發科, or the two button lookups below
			// find nothing.
			middle().changeView(I.ADD_FINANCE_LIST, "聯", null, menu);
			waitFor("the search", () -> button(a.getWindow().getDecorView(), "聯電(2303)") != null);
			button(a.getWindow().getDecorView(), "聯電(2303)").performClick();
			button(a.getWindow().getDecorView(), "聯發科(2454)").performClick();
			button(a.getWindow().getDecorView(), sm.getMessage("FINISH")).performClick();
			waitFor("the menu", () -> middle().getIMyView() == menu);

			// Position 0 of the menu opens the group list. The wait needs both prices on screen
			// because they arrive from the server after the list is shown.
			middle().onItemClick(null, null, 0, 0);
			waitFor("the list", () -> screen(a).contains("1320.00") && screen(a).contains("48.75"));
			View decor = a.getWindow().getDecorView();
			clickTitle(decor, "成交");
			// The header click posts the re-sort to the main looper, so the looper must be drained
			// before the screen is read.
			ShadowLooper.idleMainLooper();
			assertTrue(screen(a), screen(a).contains("成交▲") && screen(a).indexOf("聯電") < screen(a).indexOf("聯發科"));
			ListView rows = AppTest.find(decor, ListView.class);
			// performItemClick needs a row view. getView(0, null, rows) builds one for the first
			// row, which after the ascending sort is 聯電.
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			waitFor("the stock's screen", () -> middle().getIMyView() instanceof RTDiagram && screen(a).contains("聯電 2303"));
			// Back from the chart rebuilds the list. The following assert checks that the
			// ascending sort survives the reload.
			middle().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			waitFor("the list reloaded", () -> middle().getIMyView() instanceof FinanceList7V2 && screen(a).contains("48.75"));
			assertTrue(screen(a), screen(a).contains("成交▲") && screen(a).indexOf("聯電") < screen(a).indexOf("聯發科"));
			// Clicking the same header again flips the order: the mark turns to ▼ and 聯發科 moves
			// above 聯電.
			clickTitle(decor, "成交▲");
			ShadowLooper.idleMainLooper();
			assertTrue(screen(a), screen(a).contains("成交▼") && screen(a).indexOf("聯發科") < screen(a).indexOf("聯電"));

			button(decor, sm.getMessage("EDIT")).performClick();
			waitFor("the group's stocks", () -> middle().getIMyView() instanceof FinanceGroupEditV2);
			// The checkbox text is compared with the theme background for contrast.
			// Color.luminance gives a value from 0 to 1, so the two colours must differ by more
			// than half that range.
			TypedArray theme = a.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
			int name = ((CheckBox) button(a.getWindow().getDecorView(), "聯電")).getCurrentTextColor();
			assertTrue(Math.abs(Color.luminance(name) - Color.luminance(theme.getColor(0, 0))) > 0.5f);
			assertNotNull(a.getActionBar());
			// Both stocks added by the search start out checked. Unchecking 聯電 and pressing finish
			// takes it out of the group.
			assertTrue(((CheckBox) button(a.getWindow().getDecorView(), "聯電")).isChecked()
					&& ((CheckBox) button(a.getWindow().getDecorView(), "聯發科")).isChecked());
			button(a.getWindow().getDecorView(), "聯電").performClick();
			button(a.getWindow().getDecorView(), sm.getMessage("FINISH")).performClick();
			waitFor("the list again", () -> middle().getIMyView() instanceof FinanceList7V2 && screen(a).contains("1320.00"));
			assertFalse(screen(a), screen(a).contains("聯電"));
			// Group 1 now holds the seeded 723035 and then 2454, each followed by a comma, and
			// 2303 is gone.
			assertEquals("723035,2454,", CustomListCenter.getCustomListData("1"));
		}
	}

	@Test
	public void theGroupTableTakesItsFirstRow() {
		// A null path gives an in-memory database, so the test writes no file.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(TB_CUSTOM_LIST.CREATE_TABLE);
		// The array fills the placeholders of INITIAL_TABLE in order. Only the group name is read
		// back.
		db.execSQL(TB_CUSTOM_LIST.INITIAL_TABLE, new Object[] { "自選群組一", "1", TB_CUSTOM_LIST.GROUP_TYPE_SYS, 1, "N", "device0001" });
		Cursor c = db.query(TB_CUSTOM_LIST.TABLE_NAME, null, null, null, null, null, null);
		assertEquals("自選群組一", TB_CUSTOM_LIST.getCustomListGroup(c).get(0).getGroupName());
		c.close();
		db.close();
	}

	@Test
	public void aSearchThatFailsOrTimesOutSaysSoAndEndsItsProgress() throws Exception {
		try (StandIns servers = new StandIns()) {
			logIn();
			IMyView menu = middle().getIMyView();
			// An empty search term makes the server answer 500. The dialog shows that code in
			// parentheses in front of the server's text.
			middle().changeView(I.ADD_FINANCE_LIST, "", null, menu);
			waitFor("the server's error", () -> "(500)missing KEY".equals(dialogMessage()));
			assertFalse(middle().isProgressShowing());
			dialog().dismiss();
			// A short connect timeout combined with a silent quote server sends the next search
			// down the time-out path quickly.
			middle().getNetworkHandle().setConnectTimeout(300);
			servers.quote.setSilent(true);
			middle().changeView(I.ADD_FINANCE_LIST, "23", null, menu);
			waitFor("the time-out", () -> sm.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT").equals(dialogMessage()));
			assertFalse(middle().isProgressShowing());
		}
	}
}

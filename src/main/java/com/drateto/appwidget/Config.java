/*
 * Holds app-wide display and widget settings as static fields, though the shown code fills only
 * the widget refresh rate, the manual-refresh flag and the two stock color flags. reloadWidget
 * sets both color flags to true and then calls readWidget. readWidget loads the two widget values
 * from strings stored in SQLite and uses defaults when they are absent.
 */
package com.drateto.appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drateto.utility.MyUtility;

public class Config {
	public static String lang;
	public static String mainMarket;
	public static int mainPage;
	public static long rate;
	public static int stkListStyle;
	public static boolean keepScreenOn;
	public static boolean manualRefresh;
	public static int theme;
	public static boolean themeChanged = false;

	public static long widgetRate;
	public static boolean widgetManualRefresh;

	public static boolean twStockColor;
	public static int twUpColor;
	public static int twDownColor;
	public static int twDownArrow;
	public static int twUpArrow;
	public static int twDownBgColor;
	public static int twUpBgColor;

	public static boolean intStockColor;
	public static int intUpColor;
	public static int intDownColor;
	public static int intDownArrow;
	public static int intUpArrow;
	public static int evenColor;
	public static int intDownBgColor;
	public static int intUpBgColor;
	public static int bgColor;
	public static int chartBgColor;

	public static void reloadWidget(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		twStockColor = true;
		intStockColor = true;

		Config.readWidget(context, prefs);
	}

	public static void readWidget(Context context, SharedPreferences prefs) {

		byte[] b = MyUtility.loadDataFromSQLlite("WidgetRefreshRate",
				context);
		// With no stored value the rate defaults to 30000; a stored string that is not an integer
		// makes parseInt throw NumberFormatException.
		if (b == null) {
			widgetRate = 30000;
		} else {
			String wrr = MyUtility.readString(b);
			widgetRate = Integer.parseInt(wrr);
		}

		b = MyUtility.loadDataFromSQLlite("WidgetManualRefresh", context);
		if (b == null) {
			widgetManualRefresh = false;
		} else {
			String wmr = MyUtility.readString(b);
			// Only the exact string Y turns manual refresh on; any other stored value, including
			// y, leaves it off.
			widgetManualRefresh = wmr.equals("Y") ? true : false;
		}
	}
}

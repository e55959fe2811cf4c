/*
 * Builds the widgets' request URLs as strings; nothing is sent here. Each URL is the server page
 * passed through MyUtility.getServerHost, followed by the charge and the request's own parameters.
 * Every text value is URL-encoded in UTF-8.
 */
package com.drateto.appwidget;

import com.drateto.utility.MyUtility;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The requests of the home-screen widgets to the vendor's widget data server: the quote of one
 * product, the quotes of a group (the index first) and a product's chart picture. charge is the
 * tariff the data goes through (Internet, CHT or FET). Formats: stubs/README.md.
 */
public class DratetoAppWidgetTelegram {
	private static final String SERVER = "http://waps.vendor.example/appwidget/";

	private static String url(String page, String charge) {
		return MyUtility.getServerHost(SERVER + page) + "?charge=" + encode(charge);
	}

	private static String encode(String s) {
		// A null value becomes an empty parameter instead of reaching URLEncoder.
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/** The quote of sids[0]: {"time":..., "stk":{...}}. */
	public static String buildStockInfoString(String charge, String[] sids, String[] fields) {
		// Only the first element of sids is read, and fields are joined with commas before
		// encoding, so ["a","b"] goes out as a%2Cb.
		return url("stk.asp", charge) + "&sid=" + encode(sids[0]) + "&fields=" + encode(String.join(",", fields));
	}

	/** The quotes of sids[0], a comma list: {"time":..., "stk":[{...}, ...]} in its order. */
	public static String buildStockInfoAllString(String charge, String[] sids, String[] fields) {
		return url("stks.asp", charge) + "&sids=" + encode(sids[0]) + "&fields=" + encode(String.join(",", fields));
	}

	/** The chart of sid, width x height pixels, theme 0 dark or 1 light: a PNG. */
	public static String buildWidgetChartString(String charge, String sid, int width, int height, String period,
			int theme, int type) {
		// Width, height, theme and type are numbers and are appended unencoded.
		return url("chart.asp", charge) + "&sid=" + encode(sid) + "&w=" + width + "&h=" + height + "&theme=" + theme
				+ "&type=" + type;
	}
}

/*
 * Decides from the server's strings whether a market is trading and how long until it opens; "now"
 * is always the quote's update time, never the device clock. Both methods return their neutral
 * value, false or 0, on any parse or format error.
 */
package com.drateto.appwidget;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A market's trading times, as the widget data server tells them with each quote: the hours
 * ("0900-1330"), the trading date (yyyyMMdd) and the server's time of the quote
 * (yyyyMMddHHmmss). The market trades on its trading date between those hours; after them, the
 * next session opens on the next weekday.
 */
public class WidgetMarketTT {
	private static WidgetMarketTT instance;

	public static synchronized WidgetMarketTT getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetMarketTT();
		}
		return instance;
	}

	private static Date parse(String pattern, String text) throws ParseException {
		// A new SimpleDateFormat per call, so no format instance is shared between callers;
		// parsing uses the default time zone.
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** True while the market trades at updateTime; false also when a value cannot be read. */
	public boolean isTradeTime(String sector, String tradeHour, String tradeDate, String updateTime) {
		try {
			Date now = parse("yyyyMMddHHmmss", updateTime);
			String[] hours = tradeHour.split("-");
			// Both bounds are inclusive: with "0900-1330", 09:00:00 and 13:30:00 count as trading,
			// but 13:30:30 does not.
			return !now.before(parse("yyyyMMddHHmm", tradeDate + hours[0]))
					&& !now.after(parse("yyyyMMddHHmm", tradeDate + hours[1]));
		} catch (Exception e) {
			return false;
		}
	}

	/** Minutes from updateTime to the next opening; 0 while trading or when a value cannot be read. */
	public long getNextTradeMinutes(String sector, String tradeHour, String tradeDate, String updateTime) {
		try {
			Date now = parse("yyyyMMddHHmmss", updateTime);
			String open = tradeHour.split("-")[0];
			Calendar next = Calendar.getInstance();
			next.setTime(parse("yyyyMMddHHmm", tradeDate + open));
			// A future opening on the trading date is used as it is. Otherwise the search restarts
			// from the update day's opening and moves at least one day, skipping Saturday and
			// Sunday, so a Friday afternoon leads to Monday.
			if (!next.getTime().after(now)) {
				next.setTime(parse("yyyyMMddHHmm", updateTime.substring(0, 8) + open));
				do {
					next.add(Calendar.DATE, 1);
				} while (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
						|| next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
			}
			// Rounds up to whole minutes: 61 seconds left gives 2.
			return isTradeTime(sector, tradeHour, tradeDate, updateTime) ? 0
					: (next.getTimeInMillis() - now.getTime() + 59999) / 60000;
		} catch (Exception e) {
			return 0;
		}
	}
}

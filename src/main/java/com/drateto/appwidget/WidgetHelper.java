/*
 * Gathers the static helpers the widget code shares. The database helpers open a FinanceDatabase
 * for each call. Service intents name the updater by type and carry id, type and action. Each
 * widget's PendingIntents use request code appWidgetId*16 plus a slot: actions 1 to 7 for the
 * service, 8 and 9 for taps. The drawing helpers only fill RemoteViews, which change nothing on
 * screen until the caller hands them to the widget manager.
 */
package com.drateto.appwidget;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.record.WidgetInfo;
import com.drateto.object.Logger;
import com.obreza.R;

/**
 * What the widgets share: their rows in FinanceDatabase, their updater services (types 0 and 1
 * StkGroupUpdater, 2 and 3 StkQuoteUpdater) and the service's alarms, the PendingIntents of their
 * taps, and the drawing of quotes into their RemoteViews. A service intent carries appWidgetId,
 * appWidgetType and appWidgetAction: 1 update, 2 deleted, 3 market opening, 4 check alive,
 * 6 instant refresh, 7 next page.
 */
public class WidgetHelper {
	/**
	 * The check-alive alarm repeats about every fifteen minutes, and setInexactRepeating lets the
	 * system shift it.
	 */
	private static final long CHECK_ALIVE_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	public static void Log(String msg) {
		Logger.debug(msg);
	}

	public static void Log(String msg, Exception e) {
		Logger.debug(msg, e);
	}

	// ---------------------------------------------------------------- database

	public static boolean addToDatabase(Context context, int appWidgetId, WidgetInfo info) {
		// Each helper opens its own connection and closes it in finally, also when the query
		// throws.
		FinanceDatabase db = new FinanceDatabase(context);
		try {
			return db.addWidget(appWidgetId, info);
		} finally {
			db.close();
		}
	}

	public static boolean findFromDatabase(Context context, int appWidgetId) {
		FinanceDatabase db = new FinanceDatabase(context);
		try {
			return db.findWidget(appWidgetId);
		} finally {
			db.close();
		}
	}

	public static void removeFromDatabase(Context context, int appWidgetId) {
		FinanceDatabase db = new FinanceDatabase(context);
		try {
			db.removeWidget(appWidgetId);
		} finally {
			db.close();
		}
	}

	public static WidgetInfo getInfoFromDatabase(Context context, int appWidgetId) {
		FinanceDatabase db = new FinanceDatabase(context);
		try {
			return db.getWidgetInfo(appWidgetId);
		} finally {
			db.close();
		}
	}

	/** The ids of the widgets of a type, or null when there are none. */
	public static int[] getIdsFromDatabase(Context context, int appWidgetType) {
		return new FinanceDatabase(context).getWidgetIds(appWidgetType);
	}

	// ---------------------------------------------------------------- services and alarms

	private static Intent serviceIntent(Context context, int appWidgetId, int appWidgetType, int action) {
		// Types 0 and 1 go to StkGroupUpdater; 2, 3 and any higher type go to StkQuoteUpdater.
		return new Intent(context, appWidgetType < 2 ? StkGroupUpdater.class : StkQuoteUpdater.class)
				.putExtra("appWidgetId", appWidgetId).putExtra("appWidgetType", appWidgetType)
				.putExtra("appWidgetAction", action);
	}

	/** A PendingIntent of its own for each widget and action. */
	private static PendingIntent servicePendingIntent(Context context, int appWidgetId, int appWidgetType, int action) {
		// Example: widget 5 gets request code 83 for action 3 and 86 for action 6; since slots
		// stay below 16, two widgets never share a code. FLAG_UPDATE_CURRENT replaces the extras
		// of a matching PendingIntent, and FLAG_IMMUTABLE keeps them fixed once handed out.
		return PendingIntent.getService(context, appWidgetId * 16 + action,
				serviceIntent(context, appWidgetId, appWidgetType, action),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void startService(Context context, int appWidgetId, int appWidgetType) {
		// Action 1 asks the service to update this widget.
		context.startService(serviceIntent(context, appWidgetId, appWidgetType, 1));
	}

	/** Tells the service that the widget is gone; stops it when no widget of its types is left. */
	public static void checkStopService(Context context, int appWidgetId, int appWidgetType) {
		// Example: type 3 gives first 2, so types 2 and 3 are both checked. The widget's own row
		// still counts, so it must be removed from the database first for the service to stop.
		int first = appWidgetType < 2 ? 0 : 2;
		if (getIdsFromDatabase(context, first) == null && getIdsFromDatabase(context, first + 1) == null) {
			context.stopService(serviceIntent(context, appWidgetId, appWidgetType, 2));
		} else {
			// Otherwise action 2 tells the running service which widget went away.
			context.startService(serviceIntent(context, appWidgetId, appWidgetType, 2));
		}
	}

	/** Wakes the widget's service when its market opens, milliseconds from now. */
	public static void setAlarmOpening(Context context, int appWidgetId, int appWidgetType, long milliseconds) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms are not delivered while the device sleeps and fire once it wakes; setting
		// again for the same widget replaces the earlier alarm because the PendingIntent matches.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + milliseconds,
				servicePendingIntent(context, appWidgetId, appWidgetType, 3));
	}

	public static void cancelAlarmOpening(Context context, int appWidgetId, int appWidgetType) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling needs an equal PendingIntent, which the same id, type and action rebuild.
		am.cancel(servicePendingIntent(context, appWidgetId, appWidgetType, 3));
	}

	private static PendingIntent checkAlive(Context context, Class<?> service) {
		// One alarm per service class, not per widget: request code 4 for StkGroupUpdater, 5 for
		// any other class; the intent carries action 4 but no id or type.
		return PendingIntent.getService(context, service == StkGroupUpdater.class ? 4 : 5,
				new Intent(context, service).putExtra("appWidgetAction", 4),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Starts the service now and then, so that it runs again if the system stopped it. */
	public static void setAlarmCheckAlive(Context context, Class<?> service) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run comes one interval after the call, not at once.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + CHECK_ALIVE_INTERVAL,
				CHECK_ALIVE_INTERVAL, checkAlive(context, service));
	}

	public static void cancelAlarmCheckAlive(Context context, Class<?> service) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(checkAlive(context, service));
	}

	// ---------------------------------------------------------------- taps

	/** Opens the program (its launcher) with action and extra. */
	private static PendingIntent appIntent(Context context, int requestCode, String action, String key, String value) {
		// NEW_TASK is needed to start an activity from outside one. SINGLE_TOP hands the intent to
		// the top activity when it is already this one, instead of stacking a new copy.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				.setAction(action).putExtra(key, value)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Opens the stock's screen in the program; null while the widget shows no stock. */
	public static PendingIntent getSTKDetailIntent(Context context, int appWidgetId, WidgetSTKData stk) {
		if (stk.getJsonObject() == null) {
			return null;
		}
		// Slot 8 keeps this apart from the widget's service codes; the product's whole JSON goes
		// in as text.
		return appIntent(context, appWidgetId * 16 + 8, "com.drateto.appwidget.action.STK_DETAIL", "productInfo",
				stk.getJsonObject().toString());
	}

	/** Opens the group's list in the program. */
	public static PendingIntent getCustomListIntent(Context context, int appWidgetId, WidgetGroupData group) {
		// Slot 9; the extra under the key gid is the group's position.
		return appIntent(context, appWidgetId * 16 + 9, "com.drateto.appwidget.action.GROUP_LIST", "gid",
				group.getPosition());
	}

	public static PendingIntent getInstantUpdateIntent(Context context, int appWidgetId, int appWidgetType) {
		// A tap sends action 6, the instant refresh, to the widget's updater; getNextPageIntent
		// does the same with 7.
		return servicePendingIntent(context, appWidgetId, appWidgetType, 6);
	}

	public static PendingIntent getNextPageIntent(Context context, int appWidgetId, int appWidgetType) {
		return servicePendingIntent(context, appWidgetId, appWidgetType, 7);
	}

	// ---------------------------------------------------------------- drawing

	public static boolean isSDKVersionSupported() {
		// HONEYCOMB is API level 11.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** The widget's rounded background in color, width x height pixels. */
	public static void updateBackground(Context context, RemoteViews rv, int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Corners are a tenth of the height: a 200-pixel-high background gets radius 20.
		float radius = height / 10f;
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		rv.setImageViewBitmap(R.id.body, bitmap);
	}

	/** One quote (the quote widgets): name, price, change and its percent, arrow and time. */
	public static void updateStockItem(Context context, RemoteViews rv, WidgetSTKData stk) {
		rv.setTextViewText(R.id.name01, stk.getName());
		rv.setTextColor(R.id.name01, stk.getNameColor());
		rv.setTextViewText(R.id.time, stk.getDateTime());
		rv.setTextColor(R.id.time, stk.getNameColor());
		quote(rv, R.id.price_arrow01, R.id.price01, R.id.price_change01, R.id.price_change_percent01, stk);
	}

	private static void quote(RemoteViews rv, int arrow, int price, int change, int percent, WidgetSTKData stk) {
		// Every call passes true to the stock's arrow and color getters.
		rv.setImageViewResource(arrow, stk.getPriceArrow(true));
		rv.setTextViewText(price, stk.getPrice());
		rv.setTextColor(price, stk.getPriceColor(true));
		rv.setInt(price, "setBackgroundColor", stk.getPriceBKColor(true));
		rv.setTextViewText(change, stk.getChange());
		rv.setTextColor(change, stk.getChangeColor(true));
		rv.setTextViewText(percent, stk.getChangePercentWithParentheses());
		rv.setTextColor(percent, stk.getChangeColor(true));
	}

	/**
	 * One row of a group widget. ids: row, name, arrow, price, change, percent, three change
	 * lines, option name, option name's two lines. The lines flash once after new data.
	 */
	public static void updateStockItem(Context context, RemoteViews rv, int[] ids, WidgetSTKData stk, boolean showLine) {
		rv.setViewVisibility(ids[0], View.VISIBLE);
		// The row is shown and the option name hidden; ids[10] and ids[11] are not touched here.
		rv.setViewVisibility(ids[9], View.GONE);
		rv.setTextViewText(ids[1], stk.getName());
		rv.setTextColor(ids[1], stk.getNameColor());
		quote(rv, ids[2], ids[3], ids[4], ids[5], stk);
		// The lines show only if the caller allows it and the stock still has its flag. Clearing
		// the flag makes the next draw hide them, so they show for one draw.
		boolean flash = showLine && stk.isShowLine();
		for (int i = 6; i <= 8; i++) {
			rv.setViewVisibility(ids[i], flash ? View.VISIBLE : View.INVISIBLE);
		}
		if (flash) {
			stk.setShowLine(false);
		}
	}

	public static void emptyStockItem(Context context, RemoteViews rv, int[] ids) {
		// INVISIBLE keeps the row's space, so the rows below stay in place.
		rv.setViewVisibility(ids[0], View.INVISIBLE);
	}

	/** The index line of a group widget. */
	public static void updateIndexItem(Context context, RemoteViews rv, WidgetSTKData stk) {
		rv.setTextViewText(R.id.title, stk.getName());
		rv.setTextColor(R.id.title, stk.getNameColor());
		rv.setImageViewResource(R.id.image, stk.getPriceArrow(true));
		rv.setTextViewText(R.id.value_price, stk.getPrice());
		rv.setTextColor(R.id.value_price, stk.getIndexPriceColor(true));
		rv.setTextViewText(R.id.value_updnprice, stk.getChange());
		rv.setTextColor(R.id.value_updnprice, stk.getIndexChangeColor(true));
		rv.setTextViewText(R.id.value_range, stk.getChangePercentWithParentheses());
		rv.setTextColor(R.id.value_range, stk.getIndexChangeColor(true));
	}

	/** The group's name and page, and the time of its quotes. */
	public static void updateGroupInfo(Context context, RemoteViews rv, WidgetGroupData group) {
		String time = group.getUpdateTime();
		int color = WidgetSTKData.getNameColor(group.getTheme());
		rv.setTextColor(R.id.groupText, color);
		rv.setTextColor(R.id.updatetime, color);
		rv.setTextViewText(R.id.groupText, context.getString(R.string.appwidget_stkgroup_info, group.getGroupName(),
				group.getCurrentPage(), group.getTotalPage()));
		// The time is read by position: characters 8 to 11 become HH:mm, so "0930" there shows
		// 09:30. A text shorter than 12 characters shows the loading text instead.
		rv.setTextViewText(R.id.updatetime, time.length() < 12 ? context.getString(R.string.appwidget_loading)
				: context.getString(R.string.appwidget_stkgroup_updatetime, time.substring(8, 10) + ":" + time.substring(10, 12)));
	}

	/** The chart of a quote + chart widget, once one has come. */
	public static void updateStockChart(Context context, RemoteViews rv, WidgetSTKData stk) {
		// Without a bitmap, the view keeps whatever image it had.
		if (stk.getChartBitmap() != null) {
			rv.setImageViewBitmap(R.id.chart_image, stk.getChartBitmap());
		}
	}

	/** Shows a dialog that slides in from the top. */
	public static void showDialogTopInOut(Dialog dialog) {
		// The animation is set before show so that the opening uses it.
		dialog.getWindow().setWindowAnimations(R.style.AppWidgetAnimationDialogTopInOut);
		dialog.show();
	}
}

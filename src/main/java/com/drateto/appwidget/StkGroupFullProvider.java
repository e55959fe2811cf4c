/*
 * Pushes a stock group's page into a 4x4-cell home screen widget through RemoteViews. The system
 * calls onUpdate and onDeleted to start or stop WidgetHelper's service for each widget id, passing
 * this provider's Widget_Type. updateRemoteViews receives a WidgetGroupData page and builds a
 * fresh layout: background, refresh indicator, three click targets, index row, group info, then up
 * to twelve stock rows. emptyRemoteViews swaps in the generic appwidget_layout instead.
 */
package com.drateto.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obreza.R;

public class StkGroupFullProvider extends AppWidgetProvider {
	/**
	 * Number of stock rows per page. The loop in updateRemoteViews indexes Stock_Resource_Ids with
	 * it, so the table must have at least this many rows.
	 */
	public static final int Stock_Max_Count = 12;
	private static final int Widget_Layout = R.layout.stkgroupfull_widget_layout;
	/**
	 * Passed to startService, checkStopService and the next-page and instant-update intents to
	 * tell this widget kind apart; StkGroupProvider passes 1.
	 */
	private static final int Widget_Type = 0;
	/**
	 * Row idx of this table holds the view ids for display slot idx, in the same order for every
	 * row, and the whole row goes to updateStockItem or emptyStockItem. New fields must be added
	 * at the same position in all twelve rows.
	 */
	private static final int[][] Stock_Resource_Ids = { { R.id.stkgroup_row01, R.id.name01, R.id.price_arrow01, R.id.price01, R.id.price_change01,
			R.id.price_change_percent01, R.id.price_change_line01_01, R.id.price_change_line01_02, R.id.price_change_line01_03, R.id.optionName01,
			R.id.name011, R.id.name012 }, { R.id.stkgroup_row02, R.id.name02, R.id.price_arrow02, R.id.price02, R.id.price_change02,
			R.id.price_change_percent02, R.id.price_change_line02_01, R.id.price_change_line02_02, R.id.price_change_line02_03, R.id.optionName02,
			R.id.name021, R.id.name022 }, { R.id.stkgroup_row03, R.id.name03, R.id.price_arrow03, R.id.price03, R.id.price_change03,
			R.id.price_change_percent03, R.id.price_change_line03_01, R.id.price_change_line03_02, R.id.price_change_line03_03, R.id.optionName03,
			R.id.name031, R.id.name032 }, { R.id.stkgroup_row04, R.id.name04, R.id.price_arrow04, R.id.price04, R.id.price_change04,
			R.id.price_change_percent04, R.id.price_change_line04_01, R.id.price_change_line04_02, R.id.price_change_line04_03, R.id.optionName04,
			R.id.name041, R.id.name042 }, { R.id.stkgroup_row05, R.id.name05, R.id.price_arrow05, R.id.price05, R.id.price_change05,
			R.id.price_change_percent05, R.id.price_change_line05_01, R.id.price_change_line05_02, R.id.price_change_line05_03, R.id.optionName05,
			R.id.name051, R.id.name052 }, { R.id.stkgroup_row06, R.id.name06, R.id.price_arrow06, R.id.price06, R.id.price_change06,
			R.id.price_change_percent06, R.id.price_change_line06_01, R.id.price_change_line06_02, R.id.price_change_line06_03, R.id.optionName06,
			R.id.name061, R.id.name062 },
			{ R.id.stkgroup_row07, R.id.name07, R.id.price_arrow07, R.id.price07, R.id.price_change07, R.id.price_change_percent07,
					R.id.price_change_line07_01, R.id.price_change_line07_02, R.id.price_change_line07_03, R.id.optionName07, R.id.name071,
					R.id.name072 }, { R.id.stkgroup_row08, R.id.name08, R.id.price_arrow08, R.id.price08, R.id.price_change08,
					R.id.price_change_percent08, R.id.price_change_line08_01, R.id.price_change_line08_02, R.id.price_change_line08_03,
					R.id.optionName08, R.id.name081, R.id.name082 }, { R.id.stkgroup_row09, R.id.name09, R.id.price_arrow09, R.id.price09,
					R.id.price_change09, R.id.price_change_percent09, R.id.price_change_line09_01, R.id.price_change_line09_02,
					R.id.price_change_line09_03, R.id.optionName09, R.id.name091, R.id.name092 }, { R.id.stkgroup_row10, R.id.name10,
					R.id.price_arrow10, R.id.price10, R.id.price_change10, R.id.price_change_percent10, R.id.price_change_line10_01,
					R.id.price_change_line10_02, R.id.price_change_line10_03, R.id.optionName10, R.id.name0101, R.id.name0102 }, { R.id.stkgroup_row11,
					R.id.name11, R.id.price_arrow11, R.id.price11, R.id.price_change11, R.id.price_change_percent11, R.id.price_change_line11_01,
					R.id.price_change_line11_02, R.id.price_change_line11_03, R.id.optionName11, R.id.name0111, R.id.name0112 }, { R.id.stkgroup_row12,
					R.id.name12, R.id.price_arrow12, R.id.price12, R.id.price_change12, R.id.price_change_percent12, R.id.price_change_line12_01,
					R.id.price_change_line12_02, R.id.price_change_line12_03, R.id.optionName12, R.id.name0121, R.id.name0122 } };

	/**
	 * Builds a log string such as "5,7," for ids {5,7}, trailing comma included. A service is
	 * started only for ids that findFromDatabase reports as known. A null array logs an empty
	 * list.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		StringBuilder sb = new StringBuilder();
		if (appWidgetIds != null) {
			for (int appWidgetId : appWidgetIds) {
				sb.append(String.valueOf(appWidgetId)).append(",");
				if (WidgetHelper.findFromDatabase(context, appWidgetId))
					WidgetHelper.startService(context, appWidgetId, Widget_Type);
			}
		}
		WidgetHelper.Log("StkGroupFullProvider.onUpdate appWidgetIds=" + sb.toString());
	}

	/**
	 * For each id, the database entry is removed before checkStopService runs.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		StringBuilder sb = new StringBuilder();
		if (appWidgetIds != null) {
			for (int appWidgetId : appWidgetIds) {
				sb.append(String.valueOf(appWidgetId)).append(",");
				WidgetHelper.removeFromDatabase(context, appWidgetId);
				WidgetHelper.checkStopService(context, appWidgetId, Widget_Type);
			}
		}
		WidgetHelper.Log("StkGroupFullProvider.onDeleted appWidgetIds=" + sb.toString());
	}

	/**
	 * Shows the generic layout with no click handlers in place of the group layout.
	 */
	public static void emptyRemoteViews(Context context, int appWidgetId) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, remoteView);
	}

	/**
	 * A null groupData does nothing, so the widget keeps whatever it last showed.
	 */
	public static void updateRemoteViews(Context context, int appWidgetId, WidgetGroupData groupData, boolean bTimer, boolean bLimit) {
		if (groupData != null) {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), Widget_Layout);
			// The bitmap background is sized to four cells by four cells.
			final int width = context.getResources().getDimensionPixelSize(R.dimen.appwidget_four_cell_width);
			final int height = context.getResources().getDimensionPixelSize(R.dimen.appwidget_four_cell_height);
			WidgetHelper.updateBackground(context, remoteView, groupData.getBackground(), width, height);
			// While bTimer is set, the progress bar replaces the status image. Otherwise the image
			// shows the resource id returned by getUpdateState.
			if (bTimer) {
				remoteView.setViewVisibility(R.id.progressBar1, View.VISIBLE);
				remoteView.setViewVisibility(R.id.imageView1, View.GONE);
			} else {
				remoteView.setViewVisibility(R.id.progressBar1, View.GONE);
				remoteView.setViewVisibility(R.id.imageView1, View.VISIBLE);
				remoteView.setImageViewResource(R.id.imageView1, groupData.getUpdateState());
			}
			// set pending intent
			remoteView.setOnClickPendingIntent(R.id.body_top_layout, WidgetHelper.getCustomListIntent(context, appWidgetId, groupData));
			remoteView.setOnClickPendingIntent(R.id.body_left_layout, WidgetHelper.getNextPageIntent(context, appWidgetId, Widget_Type));
			remoteView.setOnClickPendingIntent(R.id.body_right_layout, WidgetHelper.getInstantUpdateIntent(context, appWidgetId, Widget_Type));
			// update index
			WidgetSTKData indexData = groupData.getIndex();
			// With no index data, the index views keep the layout's defaults.
			if (indexData != null) {
				WidgetHelper.updateIndexItem(context, remoteView, indexData);
			}
			// update group info
			WidgetHelper.updateGroupInfo(context, remoteView, groupData);
			// update stock
			int totCount = groupData.size();
			int startPos = groupData.getStart();
			// Pages through the group starting at getStart. With start 12 and size 15, slots 0 to
			// 2 show items 12 to 14 and slots 3 to 11 are emptied.
			for (int idx = 0; idx < Stock_Max_Count; idx++) {
				WidgetSTKData stock = null;
				// The bounds check comes before get, and an in-range null item is emptied like a
				// slot past the end.
				if (startPos + idx < totCount) {
					stock = groupData.get(startPos + idx);
				}
				if (stock != null) {
					WidgetHelper.updateStockItem(context, remoteView, Stock_Resource_Ids[idx], stock, bLimit);
				} else {
					WidgetHelper.emptyStockItem(context, remoteView, Stock_Resource_Ids[idx]);
				}
			}
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(appWidgetId, remoteView);
		}
	}
}

/*
 * Same widget flow as StkGroupFullProvider, but for a 4x2-cell widget that shows four stock rows
 * per page under Widget_Type 1. onUpdate and onDeleted start or stop the service per widget id.
 * updateRemoteViews renders the current page of a WidgetGroupData.
 */
package com.drateto.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obreza.R;

public class StkGroupProvider extends AppWidgetProvider {
	/**
	 * Four rows per page, matching the four rows of Stock_Resource_Ids. The loop would overrun the
	 * table if this were raised alone.
	 */
	public static final int Stock_Max_Count = 4;
	private static final int Widget_Layout = R.layout.stkgroup_widget_layout;
	/**
	 * Sent with the service and page intents so WidgetHelper can tell these widgets from the type
	 * 0 full-size ones.
	 */
	private static final int Widget_Type = 1;
	/**
	 * Each row is one display slot's view ids, in the field order that updateStockItem and
	 * emptyStockItem expect.
	 */
	private static final int[][] Stock_Resource_Ids = { { R.id.stkgroup_row01, R.id.name01, R.id.price_arrow01, R.id.price01, R.id.price_change01,
			R.id.price_change_percent01, R.id.price_change_line01_01, R.id.price_change_line01_02, R.id.price_change_line01_03, R.id.optionName01,
			R.id.name011, R.id.name012 }, { R.id.stkgroup_row02, R.id.name02, R.id.price_arrow02, R.id.price02, R.id.price_change02,
			R.id.price_change_percent02, R.id.price_change_line02_01, R.id.price_change_line02_02, R.id.price_change_line02_03, R.id.optionName02,
			R.id.name021, R.id.name022 }, { R.id.stkgroup_row03, R.id.name03, R.id.price_arrow03, R.id.price03, R.id.price_change03,
			R.id.price_change_percent03, R.id.price_change_line03_01, R.id.price_change_line03_02, R.id.price_change_line03_03, R.id.optionName03,
			R.id.name031, R.id.name032 }, { R.id.stkgroup_row04, R.id.name04, R.id.price_arrow04, R.id.price04, R.id.price_change04,
			R.id.price_change_percent04, R.id.price_change_line04_01, R.id.price_change_line04_02, R.id.price_change_line04_03, R.id.optionName04,
			R.id.name041, R.id.name042 } };

	/**
	 * Logs the ids comma-joined with a trailing comma. A service starts only for ids that
	 * findFromDatabase finds.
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
		WidgetHelper.Log("StkGroupProvider.onUpdate appWidgetIds=" + sb.toString());
	}

	/**
	 * Each id's database entry is removed first, then checkStopService is called for it.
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
		WidgetHelper.Log("StkGroupProvider.onDeleted appWidgetIds=" + sb.toString());
	}

	public static void emptyRemoteViews(Context context, int appWidgetId) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, remoteView);
	}

	public static void updateRemoteViews(Context context, int appWidgetId, WidgetGroupData groupData, boolean bTimer, boolean bLimit) {
		if (groupData != null) {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), Widget_Layout);
			final int width = context.getResources().getDimensionPixelSize(R.dimen.appwidget_four_cell_width);
			// Uses two-cell height because this layout is half the full widget's height.
			final int height = context.getResources().getDimensionPixelSize(R.dimen.appwidget_two_cell_height);
			WidgetHelper.updateBackground(context, remoteView, groupData.getBackground(), width, height);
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
			if (indexData != null) {
				WidgetHelper.updateIndexItem(context, remoteView, indexData);
			}
			// update group info
			WidgetHelper.updateGroupInfo(context, remoteView, groupData);
			// update stock
			int totCount = groupData.size();
			int startPos = groupData.getStart();
			// With start 4 and size 6, slots 0 and 1 show items 4 and 5 and slots 2 and 3 are
			// emptied.
			for (int idx = 0; idx < Stock_Max_Count; idx++) {
				WidgetSTKData stock = null;
				if (startPos + idx < totCount) {
					stock = groupData.get(startPos + idx);
				}
				// Null items inside the range are emptied as well.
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

/*
 * Widget provider for widget type 3. It restarts update services for stored widgets, clears
 * records when widgets are removed, and builds the RemoteViews that show a stock item with its
 * chart. updateRemoteViews sets the background, switches between the progress bar and the
 * update-state icon, and binds click intents. It then fills the item and chart and pushes
 * everything in one updateAppWidget call.
 */
package com.drateto.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obreza.R;

public class StkChartProvider extends AppWidgetProvider
{
	private static final int Widget_Type = 3;
	private static final int Widget_Layout = R.layout.stkchart_widget_layout;

	/**
	 * Only widgets with a stored record get their service started, so an update for an
	 * unconfigured id is logged and otherwise ignored. The log lists ids with a trailing comma;
	 * ids 5 and 9 give 5,9,.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		StringBuilder sb = new StringBuilder();
		if (appWidgetIds != null)
		{
			for (int appWidgetId : appWidgetIds)
			{
				sb.append(String.valueOf(appWidgetId)).append(",");

				if (WidgetHelper.findFromDatabase(context, appWidgetId))
				{
					// 有在database找到該widget，自動啟動service
					WidgetHelper.startService(context, appWidgetId, Widget_Type);
				}
			}
		}
		WidgetHelper.Log("StkChartProvider.onUpdate appWidgetIds=" + sb.toString());
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		StringBuilder sb = new StringBuilder();
		if (appWidgetIds != null)
		{
			for (int appWidgetId : appWidgetIds)
			{
				sb.append(String.valueOf(appWidgetId)).append(",");

				// The record is removed before checkStopService runs, so that check runs after the
				// deleted widget's record is gone.
				WidgetHelper.removeFromDatabase(context, appWidgetId);
				WidgetHelper.checkStopService(context, appWidgetId, Widget_Type);
			}

		}
		WidgetHelper.Log("StkChartProvider.onDeleted appWidgetIds=" + sb.toString());
	}

	/**
	 * Returns {width, height} in pixels, taken from the two-cell chart width and one-cell chart
	 * height dimension resources.
	 */
	public static int[] getChartImageSize(Context context)
	{
		int mWidth = context.getResources().getDimensionPixelSize(R.dimen.appwidget_chart_two_cell_width);
		int mHeight = context.getResources().getDimensionPixelSize(R.dimen.appwidget_chart_one_cell_height);
		return new int[] { mWidth, mHeight };
	}

	/**
	 * Replaces the widget's content with the generic appwidget_layout, without any click handlers.
	 */
	public static void emptyRemoteViews(Context context, int appWidgetId)
	{
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	public static void updateRemoteViews(Context context, int appWidgetId, WidgetSTKData info, boolean isProgressBar,
			boolean isAddLine)
	{
		// A null info leaves the widget untouched.
		if (info != null)
		{
			RemoteViews rv = new RemoteViews(context.getPackageName(), Widget_Layout);

			// The background is sized from the four-cell width and one-cell height dimensions, not
			// from the chart image size.
			int mWidth = context.getResources().getDimensionPixelSize(R.dimen.appwidget_four_cell_width);
			int mHeight = context.getResources().getDimensionPixelSize(R.dimen.appwidget_one_cell_height);

			WidgetHelper.updateBackground(context, rv, info.getBackground(), mWidth, mHeight);

			// The progress bar and the update-state image share one slot, and exactly one of them
			// is visible.
			if (isProgressBar)
			{
				rv.setViewVisibility(R.id.progressBar1, View.VISIBLE);
				rv.setViewVisibility(R.id.imageView1, View.GONE);
			}
			else
			{
				rv.setViewVisibility(R.id.progressBar1, View.GONE);
				rv.setViewVisibility(R.id.imageView1, View.VISIBLE);
				rv.setImageViewResource(R.id.imageView1, info.getUpdateState());
			}

			// 若有綁定股票、指數，跳轉
			PendingIntent pendingIntent = WidgetHelper.getSTKDetailIntent(context, appWidgetId, info);
			// With no bound item the left body gets no click handler in this update.
			if (pendingIntent != null)
			{
				rv.setOnClickPendingIntent(R.id.body_left_layout, pendingIntent);

			}

			// 綁到左側進度條
			pendingIntent = WidgetHelper.getInstantUpdateIntent(context, appWidgetId, Widget_Type);
			rv.setOnClickPendingIntent(R.id.body_left_progressbar_layout, pendingIntent);
			// 綁到右側
			rv.setOnClickPendingIntent(R.id.body_right_layout, pendingIntent);

			// Item fields and chart are filled after the click handlers, and all of these changes
			// reach the widget together in the updateAppWidget call at the end.
			WidgetHelper.updateStockItem(context, rv, info);
			WidgetHelper.updateStockChart(context, rv, info);

			// 讓價格漲跌表格線條"閃"一下
			if (isAddLine && info.isShowLine())
			{
				rv.setViewVisibility(R.id.price_change_line01, View.VISIBLE);
				rv.setViewVisibility(R.id.price_change_line02, View.VISIBLE);
				rv.setViewVisibility(R.id.price_change_line03, View.VISIBLE);
				// Clearing the flag limits the lines to this one update; the next call with
				// isAddLine hides them unless showLine is set again.
				info.setShowLine(false);
			}
			else
			{
				rv.setViewVisibility(R.id.price_change_line01, View.INVISIBLE);
				rv.setViewVisibility(R.id.price_change_line02, View.INVISIBLE);
				rv.setViewVisibility(R.id.price_change_line03, View.INVISIBLE);
			}

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
	}
}

/*
 * Builds and refreshes a home-screen widget that shows one stock quote. When the system updates
 * widgets, each id that the helper finds in its database gets a helper service started with this
 * provider's type. When widgets are deleted, each id's database record is removed first and a
 * check to stop the service follows. The two static methods are the rendering side: either a blank
 * layout, or the quote layout filled from a WidgetSTKData object with progress, click targets and
 * one-shot price-change lines.
 */
package com.drateto.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obreza.R;

public class StkQuoteProvider  extends AppWidgetProvider {

	/**
	 * Passed to every service, stop-check and instant-update helper call so each receives the same
	 * value for this provider.
	 */
	private static final int Widget_Type = 2;
	private static final int Widget_Layout = R.layout.stkquote_widget_layout;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Collects ids for the log line only; ids 5 and 9 give "5,9," with a trailing comma, and a
		// null array logs an empty list.
		StringBuilder sb = new StringBuilder();
		if(appWidgetIds != null){
			for (int appWidgetId: appWidgetIds){
				sb.append(String.valueOf(appWidgetId)).append(",");
				// Ids with no database record are skipped and get no service started.
				if (WidgetHelper.findFromDatabase(context,appWidgetId)){
					WidgetHelper.startService(context,appWidgetId,Widget_Type);
				}				
			}			
		}
		WidgetHelper.Log("StkQuoteProvider.onUpdate appWidgetIds=" + sb.toString());
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		StringBuilder sb = new StringBuilder();
		if(appWidgetIds != null){
			for (int appWidgetId: appWidgetIds){
				sb.append(String.valueOf(appWidgetId)).append(",");
				// Removal runs before the stop check, so the check sees this id's record already
				// gone.
				WidgetHelper.removeFromDatabase(context,appWidgetId);
				WidgetHelper.checkStopService(context, appWidgetId,Widget_Type);
			}			
		}
		WidgetHelper.Log("StkQuoteProvider.onDeleted appWidgetIds=" + sb.toString());
	}
	
	public static void emptyRemoteViews(Context context , int appWidgetId){
		// Uses the generic appwidget_layout rather than Widget_Layout, replacing the whole widget
		// view with no click intents.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);		
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);				
	}
	
	public static void updateRemoteViews(Context context , int appWidgetId, WidgetSTKData stk, boolean showProgress,boolean showLine){		
		// A null stk pushes nothing, so the widget keeps whatever views it last showed.
		if (stk != null){		
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Widget_Layout);
			int width = context.getResources().getDimensionPixelSize(R.dimen.appwidget_two_cell_width);
			int height = context.getResources().getDimensionPixelSize(R.dimen.appwidget_one_cell_height);
			WidgetHelper.updateBackground(context, remoteViews, stk.getBackground(), width, height);
			
			// The progress bar and the update-state image are mutually exclusive.
			if (showProgress) {
				remoteViews.setViewVisibility(R.id.progressBar1, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.imageView1, View.GONE);
			}
			else
			{
				remoteViews.setViewVisibility(R.id.progressBar1, View.GONE);
				remoteViews.setViewVisibility(R.id.imageView1, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.imageView1, stk.getUpdateState());
			}
			
			PendingIntent pi = WidgetHelper.getSTKDetailIntent(context, appWidgetId, stk);
			// Without a detail intent the left area gets no click action, while the right area
			// always gets the instant-update intent.
			if(pi != null){
				remoteViews.setOnClickPendingIntent(R.id.body_left_layout, pi);
			}
			
			PendingIntent instantUpdatePI = WidgetHelper.getInstantUpdateIntent(context, appWidgetId, Widget_Type);
			remoteViews.setOnClickPendingIntent(R.id.body_right_layout, instantUpdatePI);
			
			WidgetHelper.updateStockItem(context, remoteViews, stk);
			
			// Price change lines are shown once, then cleared on the data
			if (showLine && stk.isShowLine()){
				remoteViews.setViewVisibility(R.id.price_change_line01, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.price_change_line02, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.price_change_line03, View.VISIBLE);
				stk.setShowLine(false);
			}else{
				// Lines stay hidden unless both the caller and the data ask; INVISIBLE rather than
				// GONE keeps their layout space.
				remoteViews.setViewVisibility(R.id.price_change_line01, View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.price_change_line02, View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.price_change_line03, View.INVISIBLE);
			}
			
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}	
	}
}

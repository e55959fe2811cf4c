/*
 * Configuration screen for widget type 3. It turns the first charge, stock and color choices into
 * a WidgetInfo record, stores the record, starts the widget's update service and returns the
 * widget id to the host. getWidgetInfo builds the record and done persists it. When storing fails,
 * no result is set here, and the activity finishes either way.
 */
package com.drateto.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.drateto.finance.sqlite.record.WidgetInfo;

public class StkChartConfig extends WidgetConfig
{
	private static final int Widget_Type = 3;

	public StkChartConfig()
	{
		super(Widget_Type);
	}

	@Override
	protected WidgetInfo getWidgetInfo()
	{
		DataSource info_Charge = getChargeDataSource().get(0);
		DataSource info_Stock = getStockDataSource().get(0);
		ColorPick info_Color = getColorDataSource().get(0);

		WidgetInfo info = new WidgetInfo();
		info.setId(mAppWidgetId);
		info.setType(mAppWidgetType);
		info.setStock(info_Stock.id);
		info.setBackground(info_Color.color);
		info.setTheme(info_Color.theme);
		info.setCurrent(0);
		info.setChargeID(info_Charge.id);

		return info;
	}

	@Override
	protected void done(WidgetInfo info)
	{
		if (WidgetHelper.addToDatabase(this, mAppWidgetId, info))
		{
			WidgetHelper.startService(this, mAppWidgetId, mAppWidgetType);

			// Set result
			mResultCode = RESULT_OK;
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(mResultCode, resultValue);
		}
		finish();
	}
}

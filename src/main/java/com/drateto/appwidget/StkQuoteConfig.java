/*
 * Configuration screen for widget type 2: it builds the widget's record from the first entry of
 * each choice list, saves it, starts the update service and returns the widget id as its result.
 */
package com.drateto.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.drateto.finance.sqlite.record.WidgetInfo;

public class StkQuoteConfig extends WidgetConfig {
	private static final int Widget_Type = 2;

	public StkQuoteConfig() {
		super(Widget_Type);
	}

	@Override
	protected WidgetInfo getWidgetInfo() {
		// Element 0 of each source is used, so each list needs at least one entry.
		DataSource dataCharge = this.getChargeDataSource().get(0);
		DataSource dataStock = this.getStockDataSource().get(0);
		ColorPick dataColor = this.getColorDataSource().get(0);

		WidgetInfo info = new WidgetInfo();
		info.setId(mAppWidgetId);
		info.setType(mAppWidgetType);
		info.setStock(dataStock.id);
		info.setBackground(dataColor.color);
		info.setTheme(dataColor.theme);
		info.setCurrent(0);
		info.setChargeID(dataCharge.id);
		return info;
	}

	@Override
	protected void done(WidgetInfo info) {
		// Only after a successful save is the service started and RESULT_OK returned; the activity
		// finishes either way.
		if (WidgetHelper.addToDatabase(this, mAppWidgetId, info)) {
			WidgetHelper.startService(this, mAppWidgetId, mAppWidgetType);

			mResultCode = RESULT_OK;

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(mResultCode, resultValue);
		}
		finish();
	}
}

/*
 * Reuses the bounds and canvas handling of TimeScaleDrawable, but paints the chart's value bar
 * instead of its time scale.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;

/**
 * A ChartView's value bar as a drawable, for a view of its own beside the chart.
 */
public class ValueBarDrawable extends TimeScaleDrawable {

	public ValueBarDrawable(ChartView chart) {
		super(chart);
	}

	@Override
	protected void paint(Canvas canvas, Layout layout) {
		chart.onDrawValueBar(canvas, layout);
	}
}

/*
 * Draws part of a ChartView into this drawable's bounds. draw builds a Layout whose frame and
 * inner box both equal the bounds, with no padding. It translates the canvas to the bounds' corner
 * and calls paint, which subclasses override to draw a different part of the chart. save and
 * restore undo the translation for the caller.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A ChartView's time scale as a drawable, for a view of its own beside the chart.
 */
public class TimeScaleDrawable extends Drawable {
	protected final ChartView chart;

	public TimeScaleDrawable(ChartView chart) {
		this.chart = chart;
	}

	@Override
	public void draw(Canvas canvas) {
		Layout layout = new Layout();
		// Padding stays 0 and isShow stays false in this Layout.
		layout.left = layout.frameLeft = getBounds().left;
		layout.top = layout.frameTop = getBounds().top;
		layout.width = layout.frameWidth = getBounds().width();
		layout.height = layout.frameHeight = getBounds().height();
		canvas.save();
		canvas.translate(layout.left, layout.top);
		paint(canvas, layout);
		canvas.restore();
	}

	/** Draws the chart's part in layout, the drawable's bounds. */
	protected void paint(Canvas canvas, Layout layout) {
		chart.onDrawTimeScale(canvas, layout);
	}

	/**
	 * Alpha and colour filters are ignored. getOpacity reports TRANSLUCENT, so the framework does
	 * not treat the drawable as opaque.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

/*
 * Sets out the contract for one chart layer. Data comes in through onDataInit and then
 * onDataChange with the changed index. measureValueScale fills the ValueScale that onDrawScale and
 * onDrawChart then read, and measureValueScaleWidth reports how wide the scale area must be.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;

/**
 * One layer of a ChartView: it takes the chart's data, measures the values it shows and draws
 * them in the chart area and its value scale.
 */
public abstract class Layer {
	/** The text size of the scale and value bar, in pixels. */
	protected int textSize;

	/**
	 * Subclasses read textSize when they measure and draw their scale text.
	 */
	public void setDiagramTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract void onDataInit(ChartData data);

	/**
	 * updateIndex is the index of the data entry that changed.
	 */
	public abstract void onDataChange(ChartData data, int updateIndex);

	/** Sets valueScale to the range of the values on show. */
	public abstract void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale,
			ValueScale valueScale);

	/** The width that the layer's value scale needs. */
	public abstract int measureValueScaleWidth();

	public abstract void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale);

	public abstract void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale);
}

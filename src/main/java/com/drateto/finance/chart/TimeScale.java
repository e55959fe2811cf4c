/*
 * Holds a chart's visible bar range, bar width and selected bar as public fields with a getter and
 * setter for the selection.
 */
package com.drateto.finance.chart;

/**
 * The bars a ChartView shows: the first and the last index, the width of a bar in pixels (0:
 * all bars fitted to the width) and the selected bar (-1: none).
 */
public class TimeScale {
	public int indexStart;
	public int indexEnd;
	public int unitWidth;
	/**
	 * -1 means no bar is selected.
	 */
	public int select = -1;

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}

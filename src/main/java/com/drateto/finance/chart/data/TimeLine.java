/*
 * Pairs the index of the first bar of a new period with that bar's time in milliseconds.
 */
package com.drateto.finance.chart.data;

/**
 * A line on the time scale at the bar index where a new period (hour, day, month, year) begins.
 */
public class TimeLine {
	public int index;
	public long time;

	public TimeLine(int index, long time) {
		this.index = index;
		this.time = time;
	}
}

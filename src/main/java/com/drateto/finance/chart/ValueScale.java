/*
 * Stores the value range that maps to a chart area's height.
 */
package com.drateto.finance.chart;

/**
 * The values that the chart area's height spans, from min at the bottom to max at the top.
 */
public class ValueScale {
	public double max;
	public double min;
}

/*
 * Holds a price series as parallel arrays, one entry per bar, which an IFormula receives through
 * setData; count is the number of bars.
 */
package com.drateto.finance.td;

/**
 * A price series of count bars: open, high, low, close, volume and the bars' dates and times.
 */
public class DiagramData {
	public int count;
	public double[] open;
	public double[] hi;
	public double[] low;
	public double[] close;
	public long[] volume;
	public String[] year;
	public String[] month;
	public String[] day;
	public String[] hour;
	/** One of IFormula.diagramDataType. */
	public String dataType;
}

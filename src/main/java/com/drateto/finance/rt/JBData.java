/*
 * Plain holder with public fields. Readers use only rows 0 to count - 1 of each table and take the
 * extremes as given, since nothing here computes them.
 */
package com.drateto.finance.rt;

/**
 * A market's intraday breadth (Jiang-Bo) data, one row a minute in each of its three tables:
 * number of lots, count of orders and the average lots an order. A row is { hour, minute, buy,
 * sell, buy - sell, index }; the extremes cover buy and sell (Hi, Low) and their difference
 * (DiffHi, DiffLow) of each table.
 */
public class JBData {
	/**
	 * Zero means no data: DiagramV5 then draws nothing and getLastTime returns "".
	 */
	public int count;
	public double[][] numberTick;
	public double[][] countTick;
	public double[][] averageTick;

	public double maxNumberHi, minNumberLow, maxNumberDiffHi, minNumberDiffLow;
	public double maxCountHi, minCountLow, maxCountDiffHi, minCountDiffLow;
	public double maxAverageHi, minAverageLow, maxAverageDiffHi, minAverageDiffLow;

	/** The ranges of the diagram, from the setting file. */
	public String[] dataRange;
}

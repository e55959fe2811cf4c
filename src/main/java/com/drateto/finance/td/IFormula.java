/*
 * Contract of a technical indicator. It receives a price series through setData and computes its
 * lines in calculate. getResult exposes those lines by line and by bar, and getSearchTickBarInfo
 * gives the labels for one bar. The analysis cycle and the diagram limit mode tell the diagram how
 * to build and scale the indicator's panel.
 */
package com.drateto.finance.td;

/**
 * A technical indicator computed on a price series (DiagramData) for the K-bar diagram.
 */
public interface IFormula {
	/**
	 * The kinds of series: [0] minute, [1] quarter, [2] hour, [3] day, [4] week, [5] month,
	 * [6] year, [7] and [8] the after-hours days (the diagram labels its time axis by them).
	 */
	String[] diagramDataType = { "MINUTE", "QUARTER", "HOUR", "DAY", "WEEK", "MONTH", "YEAR", "AFTER_HOURS_1",
			"AFTER_HOURS_2" };

	String getName();

	void setData(DiagramData data);

	DiagramData getData();

	/** The periods the indicator uses; null for its own. dataType 5 and 6: weekly and monthly bars. */
	void setAnalysisCycle(int dataType, int[] cycle);

	int[] getAnalysisCycle();

	/** How the diagram bounds the indicator's scale. */
	int getDiagramLimitMode();

	int getLineCount();

	/** The computed lines, [line][bar]. */
	double[][] getResult(int conditionID);

	/** The labels of the lines' values at one bar ("NO" for a line not shown). */
	String[] getSearchTickBarInfo(int tickBarIndex);

	/** Computes the lines; false when the data does not allow it. */
	boolean calculate();

	String format(double value);
}

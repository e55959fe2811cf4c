/*
 * Creates KDJ's three parameters with defaults 9, 3 and 3.
 */
package com.drateto.finance.chart.formula;

/** KDJ's window of the RSV and the smoothing of K and of D. */
public class ParamKDJ extends Param {
	public ParamKDJ() {
		super(new String[] { "RSV", "K", "D" }, 9, 3, 3);
	}
}

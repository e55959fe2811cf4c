/*
 * Creates MACD's three parameters with defaults 12, 26 and 9.
 */
package com.drateto.finance.chart.formula;

/** MACD's short and long averages and its signal line. */
public class ParamMACD extends Param {
	public ParamMACD() {
		super(new String[] { "EMA1", "EMA2", "MACD" }, 12, 26, 9);
	}
}

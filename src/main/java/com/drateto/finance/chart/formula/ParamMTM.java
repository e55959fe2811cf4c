/*
 * Creates MTM's two parameters with defaults 10 and 6.
 */
package com.drateto.finance.chart.formula;

/** MTM's lag and the average of the momentum. */
public class ParamMTM extends Param {
	public ParamMTM() {
		super(new String[] { "MTM", "MA" }, 10, 6);
	}
}

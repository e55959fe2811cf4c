/*
 * Callback that a chart popup calls with its action code and the chosen value.
 */
package com.drateto.finance.chart.widget;

/**
 * Hears the result of a chart popup: its action and what was chosen.
 */
public interface OnResultListener {
	void onResult(int action, int result);
}

/*
 * Extends a chart layer with a setter for how many dashed lines cross its real-time chart area.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Layer;

/**
 * A real-time (intraday) chart layer, with the number of dashed lines across its area.
 */
public abstract class RtFormula extends Layer {

	public abstract void setScaleLines(int scaleLines);
}

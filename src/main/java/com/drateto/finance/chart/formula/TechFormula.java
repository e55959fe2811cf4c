/*
 * Abstract base for chart indicators. A subclass keeps its periods in a Param that it sets and
 * returns. It fills the value bar by answering getAdvCount, getAdvValue, getAdvTend and
 * getColorIndex for each line index from 0 to getAdvCount() - 1.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Layer;
import com.drateto.finance.chart.TimeScale;

/**
 * A technical indicator drawn as a chart layer. Its parameters (Param) set its periods; the
 * value bar shows its lines' values (getAdvValue) at the selected bar, else at the last.
 */
public abstract class TechFormula extends Layer {
	/**
	 * Four dashed lines until setScaleLines changes it; any int is stored as given.
	 */
	private int scaleLines = 4;

	public abstract void setParam(Param param);

	public abstract Param getParam();

	/** A Param with the indicator's defaults. */
	public abstract Param newParam();

	public abstract String getName();

	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}

	/** The number of dashed lines across the chart area. */
	public int getScaleLines() {
		return scaleLines;
	}

	/** The number of values the value bar shows. */
	public abstract int getAdvCount();

	/** The label and value of line, e.g. "K:12.34". */
	public abstract String getAdvValue(int line, TimeScale timeScale);

	/** -1, 0 or 1 as line falls, holds or rises at the bar. */
	public abstract int getAdvTend(int line, TimeScale timeScale);

	/** The colour (Render.getColor) of value i of the value bar: that of line i. */
	public int getColorIndex(int i) {
		// By default value i takes colour i; a subclass overrides this when its value bar order
		// differs from its line colours.
		return i;
	}
}

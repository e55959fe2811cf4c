/*
 * Computes an ease-of-movement line that divides each bar's midpoint change by a volume-per-range
 * ratio. It starts at the bar given by the cycle, whose period defaults to 14. The results form a
 * single-line [1][bar] table that getResult and getSearchTickBarInfo read after calculate.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class EOM implements IFormula {

	private DiagramData data;
	private int[] cycle = null;
	// 0 : EOM
	private double[][] value = null;

	@Override
	public String getName() {
		return "EOM";
	}

	@Override
	public void setData(DiagramData d) {
		data = d;
	}

	@Override
	public DiagramData getData() {
		return data;
	}

	@Override
	public void setAnalysisCycle(int barType, int[] c) {
		if (c == null) {
			// A null cycle falls back to period 14, and only cycle[0] is used as the first bar
			// computed.
			cycle = new int[1];

			cycle[0] = 14;
		}
		else
			cycle = c;
	}

	@Override
	public int[] getAnalysisCycle() {
		return this.cycle;
	}

	@Override
	public int getDiagramLimitMode() {
		return 0;
	}

	@Override
	public int getLineCount() {
		return 1;
	}

	@Override
	public double[][] getResult(int resultType) {
		return this.value;
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		String[] r = new String[1];
		// pos indexes the bar, and the label is the period itself, for example "14:0.5000".
		r[0] = cycle[0]+":"+String.format("%1.4f", this.value[0][pos]);
		return r;
	}

	@Override
	public boolean calculate() {
		try {
			value = new double[1][data.count];

			// Bars before cycle[0] keep 0, and starting at or above 1 is what makes j-1 valid.
			for (int j = cycle[0]; j < data.count; j++) {
				// Example: hi 11, low 9 against previous hi 10, low 8 gives a midpoint move of
				// 10-9 = 1. A volume of 20000 gives a ratio of 20000/(10000*2) = 1, so the value
				// is 1.
				value[0][j] = ((((data.hi[j] + data.low[j]) / 2) - ((data.hi[j - 1] + data.low[j - 1]) / 2)) / (data.volume[j] / (10000 * (data.hi[j] - data.low[j]))));
			}

			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public String format(double value) {
		// If the value is 0 , return directly.
		if (value == 0) {
			return "0";
		}

		// If as a integer
		if (value - (int) value == 0)
			return Integer.toString((int) value);
		else {
			return String.format("%1.4f", value);
		}
	}
}

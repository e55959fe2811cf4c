/*
 * Computes a stochastic K and D pair over a lookback period that defaults to 9. For each bar, RSV
 * places the close within the lookback's high-low range, K smooths RSV and D smooths K, each at
 * weights of 2/3 old and 1/3 new. setData and setAnalysisCycle must run before calculate, which
 * fills the [line][bar] table read by getResult and getSearchTickBarInfo.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class KD implements IFormula {

	private DiagramData data;
	// KD cycle value.
	private int[] cycle = null;
	// 0 : K
	// 1 : D value
	private double[][] value = null;

	@Override
	public String getName() {
		return "KD";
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
		// Get KD calculate cycle from the c parameter, default 9.
		if (c == null) {
			cycle = new int[1];

			// A null cycle falls back to period 9, and only cycle[0] is read.
			cycle[0] = 9;
		}
		else
			cycle = c;
	}

	@Override
	public int[] getAnalysisCycle() {
		return cycle;
	}

	@Override
	public int getDiagramLimitMode() {
		return 0;
	}

	@Override
	public int getLineCount() {
		return 2;
	}

	@Override
	public double[][] getResult(int resultType) {
		return this.value;
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		String[] r = new String[2];
		// pos indexes the bar, with labels such as "K9:53.00".
		r[0] = "K" + cycle[0] + ":" + String.format("%1.2f", value[0][pos]);
		r[1] = "D" + cycle[0] + ":" + String.format("%1.2f", value[1][pos]);
		return r;
	}

	@Override
	public boolean calculate() {
		boolean bOK = false;
		try {
			double maxClose;
			double minClose;
			double rsv = 0;

			value = new double[getLineCount()][data.count];

			// The first full window ends at bar cycle[0]-1, and earlier bars keep 0.
			for (int i = (cycle[0] - 1); i < data.count; i++) {
				maxClose = data.hi[i];
				minClose = data.low[i];

				// Scans bars i-cycle[0]+1 through i for the highest high and lowest low.
				for (int j = i; j > (i - cycle[0]); j--) {
					if (data.hi[j] > maxClose) {
						maxClose = data.hi[j];
					}

					if (data.low[j] < minClose) {
						minClose = data.low[j];
					}
				}

				if (maxClose > minClose) {
					// RSV is the close's percentage position in that range. A flat range yields 0
					// instead of dividing by zero.
					rsv = ((data.close[i] - minClose) * 100) / (maxClose - minClose);
				}
				else {
					rsv = 0;
				}

				if (i == (cycle[0] - 1)) {
					// The seed stands in for a prior value of 33. Example: max 20, min 10 and
					// close 16 give RSV 60, so K = 33+20 = 53 and D = 33+53/3 ≈ 50.67.
					value[0][i] = 33 + (rsv / 3);
					value[1][i] = 33 + (value[0][i] / 3);
				}
				else {
					// K keeps 2/3 of the previous K and adds 1/3 of RSV. D does the same with K,
					// so K has to be computed first.
					value[0][i] = (2 * value[0][i - 1] / 3) + (rsv / 3);
					value[1][i] = (2 * value[1][i - 1] / 3) + (value[0][i] / 3);
				}
			}

			bOK = true;
		}
		catch (Exception e) {
		}
		// An exception, such as data not being set, is swallowed, and the method returns false.
		return bOK;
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
			return String.format("%1.2f", value);
		}
	}
}

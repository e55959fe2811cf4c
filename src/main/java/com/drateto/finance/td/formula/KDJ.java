/*
 * Computes stochastic K, D and J lines over a lookback period that defaults to 9. For each bar,
 * RSV places the close within the lookback's high-low range, K and D are smoothed at 2/3 old and
 * 1/3 new, and J = 3K - 2D amplifies their gap. setData and setAnalysisCycle must come before
 * calculate, which fills the three-line [line][bar] table that getResult and getSearchTickBarInfo
 * read.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class KDJ implements IFormula {

	private DiagramData data;
	// KDJ cycle value.
	private int[] cycle = null;
	// 0 : K
	// 1 : D value
	// 2 : J value
	private double[][] value = null;

	@Override
	public String getName() {
		return "KDJ";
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
		return 3;
	}

	@Override
	public double[][] getResult(int resultType) {
		return this.value;
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		String[] r = new String[3];
		// pos indexes the bar column, and each label carries the period, for example "J9:57.67".
		r[0] = "K" + cycle[0] + ":" + String.format("%1.2f", value[0][pos]);
		r[1] = "D" + cycle[0] + ":" + String.format("%1.2f", value[1][pos]);
		r[2] = "J" + cycle[0] + ":" + String.format("%1.2f", value[2][pos]);
		return r;
	}

	@Override
	public boolean calculate() {
		boolean bOK = false;
		try {
			double maxClose;
			double minClose;
			double rsv = 0;

			value = new double[3][data.count];

			// Bars before cycle[0]-1 have no full window and keep 0 in all three lines.
			for (int i = (cycle[0] - 1); i < data.count; i++) {
				maxClose = data.hi[i];
				minClose = data.low[i];

				// Collects the highest high and lowest low over the cycle[0] bars ending at i.
				for (int j = i; j > (i - cycle[0]); j--) {
					if (data.hi[j] > maxClose) {
						maxClose = data.hi[j];
					}

					if (data.low[j] < minClose) {
						minClose = data.low[j];
					}
				}

				if (maxClose > minClose) {
					// RSV is the close's percentage position in that range, and a flat range gives
					// 0.
					rsv = ((data.close[i] - minClose) * 100) / (maxClose - minClose);
				}
				else {
					rsv = 0;
				}

				if (i == (cycle[0] - 1)) {
					// Seeding uses 33 as the prior value. Example: RSV 60 gives K 53 and D ≈
					// 50.67, so J = 159 - 101.33 ≈ 57.67.
					value[0][i] = 33 + (rsv / 3);
					value[1][i] = 33 + (value[0][i] / 3);
					value[2][i] = (3 * value[0][i]) - (2 * value[1][i]);
				}
				else {
					value[0][i] = (2 * value[0][i - 1] / 3) + (rsv / 3);
					value[1][i] = (2 * value[1][i - 1] / 3) + (value[0][i] / 3);
					// J depends on the K and D of the same bar, so it must follow them. J can go
					// above 100 or below 0 when K pulls away from D.
					value[2][i] = (3 * value[0][i]) - (2 * value[1][i]);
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

/*
 * Computes the directional movement lines +DI, -DI and ADX over a period taken from the analysis
 * cycle, which defaults to 10. The period first seeds plain averages of true range and of up and
 * down moves. Later bars then smooth each average by replacing a 1/period share of the old average
 * with the current bar. setData and setAnalysisCycle must both run before calculate, and getResult
 * and getSearchTickBarInfo read the [line][bar] table that calculate fills.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class DMI implements IFormula {

	private DiagramData data;
	// DMI cycle value.
	private int[] cycle;
	// 0 : PDI
	// 1 : MDI
	// 2 : ADX
	private double[][] value = null;

	@Override
	public String getName() {
		return "DMI";
	}

	@Override
	public void setData(DiagramData data) {
		this.data = data;
	}

	@Override
	public DiagramData getData() {
		return this.data;
	}

	@Override
	public void setAnalysisCycle(int barType, int[] c) {
		if (c == null) {
			// A null cycle falls back to a one-element array with period 10, and only cycle[0] is
			// ever read.
			cycle = new int[1];

			cycle[0] = 10;
		}
		else {
			cycle = c;
		}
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
		return 3;
	}

	@Override
	public double[][] getResult(int resultType) {
		return this.value;
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		String[] r = new String[3];
		// Labels carry the period, for example "+DI10:12.345", and pos indexes the bar column of
		// each line.
		r[0] = "+DI" + this.cycle[0] + ":" + String.format("%1.3f", this.value[0][pos]);
		r[1] = "-DI" + this.cycle[0] + ":" + String.format("%1.3f", this.value[1][pos]);
		r[2] = "ADX" + this.cycle[0] + ":" + String.format("%1.3f", this.value[2][pos]);
		return r;
	}

	@Override
	public boolean calculate() {
		boolean bOK = false;
		double tr;
		try {
			// Bars before cycle[0] keep 0 for +DI and -DI, and ADX stays 0 before bar 2*cycle[0].
			value = new double[3][data.count];
			double[] dmi = new double[3];
			double[] adx = new double[2];

			// Starting at cycle[0] keeps j-1 at 0 or above in the seed window below.
			for (int i = cycle[0]; i < data.count; i++) {
				if (i == cycle[0]) {
					// Calculate the first +DI and -DI value.
					dmi[0] = dmi[1] = dmi[2] = 0;

					// The first window covers bars i down to i-cycle[0]+1, so it is bars 1 to 10
					// when the period is 10. True range is the largest of the three spreads, and
					// it is floored at 0.
					for (int j = i; j > i - cycle[0]; j--) {
						tr = 0;
						if ((data.hi[j] - data.low[j]) > tr) {
							tr = data.hi[j] - data.low[j];
						}

						if ((data.hi[j] - data.close[j]) > tr) {
							tr = data.hi[j] - data.close[j];
						}

						if ((data.close[j] - data.low[j]) > tr) {
							tr = (data.close[j] - data.low[j]);
						}

						dmi[0] += tr;

						// An up move counts only when it is positive and larger than the down
						// move, and the down move is counted symmetrically, so at most one of them
						// is added per bar.
						if ((data.hi[j] - data.hi[j - 1]) > 0 && (data.hi[j] - data.hi[j - 1]) > (data.low[j - 1] - data.low[j])) {
							dmi[1] += (data.hi[j] - data.hi[j - 1]);
						}

						if ((data.low[j - 1] - data.low[j]) > 0 && (data.hi[j] - data.hi[j - 1]) < (data.low[j - 1] - data.low[j])) {
							dmi[2] += (data.low[j - 1] - data.low[j]);
						}
					}
					// Dividing the sums turns them into the plain averages that seed the
					// smoothing.
					dmi[0] /= cycle[0];
					dmi[1] /= cycle[0];
					dmi[2] /= cycle[0];
					value[0][i] = (dmi[1] * 100) / dmi[0];
					value[1][i] = (dmi[2] * 100) / dmi[0];
				}
				else {
					// Get current tr.
					tr = 0;
					if ((data.hi[i] - data.low[i]) > tr) {
						tr = data.hi[i] - data.low[i];
					}

					if ((data.hi[i] - data.close[i - 1]) > tr) {
						tr = data.hi[i] - data.close[i - 1];
					}

					if ((data.close[i - 1] - data.low[i]) > tr) {
						tr = (data.close[i - 1] - data.low[i]);
					}

					// This is Wilder-style smoothing. Example with period 10: an average of 2.0
					// and a current tr of 3.0 give (2.0*9+3.0)/10 = 2.1.
					dmi[0] = (dmi[0] * (cycle[0] - 1) + tr) / cycle[0];

					// Get current pdm.
					if ((data.hi[i] - data.hi[i - 1]) > 0 && (data.hi[i] - data.hi[i - 1]) > (data.low[i - 1] - data.low[i])) {
						dmi[1] = (dmi[1] * (cycle[0] - 1) + (data.hi[i] - data.hi[i - 1])) / cycle[0];
					}
					else {
						dmi[1] = (dmi[1] * (cycle[0] - 1)) / cycle[0];
					}

					// Get current mdm.
					if ((data.low[i - 1] - data.low[i]) > 0 && (data.hi[i] - data.hi[i - 1]) < (data.low[i - 1] - data.low[i])) {
						dmi[2] = (dmi[2] * (cycle[0] - 1) + data.low[i - 1] - data.low[i]) / cycle[0];
					}
					else {
						dmi[2] = (dmi[2] * (cycle[0] - 1)) / cycle[0];
					}

					value[0][i] = (dmi[1] * 100) / dmi[0];
					value[1][i] = (dmi[2] * 100) / dmi[0];

					// Calculate ADX value.
					if (i == (cycle[0] * 2)) {
						// Calculate the first ADX value.
						adx[0] = 0;
						// With period 10, the first ADX at bar 20 averages |PDI-MDI|*100/(PDI+MDI)
						// over bars 11 to 20. All of those bars already have smoothed DI values.
						for (int j = i; j > (i - cycle[0]); j--) {
							adx[1] = ((value[0][j] - value[1][j]) * 100) / (value[0][j] + value[1][j]);

							if (adx[1] < 0) {
								adx[1] = -1 * adx[1];
							}

							adx[0] += adx[1];
						}
						value[2][i] = adx[0] / cycle[0];
					}
					else {
						if (i > (cycle[0] * 2)) {
							// Calculate the current ADX value
							adx[1] = ((value[0][i] - value[1][i]) * 100) / (value[0][i] + value[1][i]);

							if (adx[1] < 0) {
								adx[1] = -1 * adx[1];
							}
							// After the seed, ADX is smoothed the same way as the averages above,
							// from the previous bar's ADX.
							value[2][i] = ((value[2][i - 1] * (cycle[0] - 1)) + adx[1]) / cycle[0];
						}
					}
				}

			}

			bOK = true;
		}
		catch (Exception ex) {
		}

		// Any exception, such as data not being set, is swallowed, and the method reports it only
		// as false.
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
			// A non-integral value is shown with three decimals.
			return String.format("%1.3f", value);
		}
	}
}

/*
 * Computes pivot levels for each bar from the previous bar's high, low and close: a central CDP
 * value with two levels above it (NH, AH) and two below it (NL, AL). It then formats them as
 * tick-bar text. calculate must run after setData, and getSearchTickBarInfo reads the per-bar rows
 * that calculate fills.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class CDP implements IFormula {

	private DiagramData data;
	private int[] cycle = null;
	// 0 : AL
	// 1 : NL
	// 2 : CDP
	// 3 : NH
	// 4 : AH
	private double[][] value = null;
	
	@Override
	public String getName() {
		return "CDP";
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
		return 0;
	}

	@Override
	public double[][] getResult(int resultType) {
		return null;
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		// Before calculate runs, there are no rows, so no text is produced.
		if ((value == null) || (value.length <= 0))
			return null;

		String[] r = new String[5];
		// Rows are indexed by bar and columns follow the AL, NL, CDP, NH, AH order, so pos must be
		// a bar index below data.count.
		r[0] = "CDP:" + String.format("%1.2f", value[pos][2]);
		r[1] = "AH:" + String.format("%1.2f", value[pos][4]);
		r[2] = "NH:" + String.format("%1.2f", value[pos][3]);
		r[3] = "NL:" + String.format("%1.2f", value[pos][1]);
		r[4] = "AL:" + String.format("%1.2f", value[pos][0]);

		return r;
	}

	@Override
	public boolean calculate() {
		try {
			// The table is laid out as [bar][level], and row 0 stays all zeros because bar 0 has
			// no previous bar.
			value = new double[data.count][5];

			for(int i = 0; i < (data.count - 1); i++) {
				// Example: previous hi 12, low 8, close 10 gives CDP (12+8+20)/4 = 10, AH 10+4 =
				// 14, NH 20-8 = 12, NL 20-12 = 8 and AL 10-4 = 6.
				value[i + 1][2] = ((data.hi[i] + data.low[i]) + data.close[i] * 2)/4;
				value[i + 1][4] = value[i + 1][2] + (data.hi[i] - data.low[i]);
				value[i + 1][3] = value[i + 1][2] * 2 - data.low[i];
				value[i + 1][1] = value[i + 1][2] * 2 - data.hi[i];
				value[i + 1][0] = value[i + 1][2] - (data.hi[i] - data.low[i]);
			}
			
			return true;
		}
		catch(Exception ex) {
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
			// A non-integral value is rounded to two decimals, so 3.456 becomes "3.46"; an
			// integral value such as 3.0 is printed as "3".
			return String.format("%1.2f", value);
		}
	}
}

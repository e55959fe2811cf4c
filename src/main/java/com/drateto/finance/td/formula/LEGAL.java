/*
 * Builds an oscillator from a weighted price (high + low + 2*close)/4. Fast and slow exponential
 * averages of it give dif, an exponential signal line of dif gives value, and osc is their
 * difference, with fixed periods 35, 120 and 15. getResult exposes the three arrays by type, and
 * getSearchTickBarInfo reports osc as "DM" after calculate has run.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class LEGAL implements IFormula {

	private DiagramData data;
	/**
	 * Holds the fast, slow and signal periods, which setAnalysisCycle leaves unchanged.
	 */
	private int[] cycle = { 35, 120, 15 };
	// 0 : MACD
	private double[][] value = null;

	private double[][] dif = null;
	private double[][] osc = null;
	
	@Override
	public String getName() {
		return "LEGAL";
	}

	@Override
	public void setData(DiagramData data) {
		this.data = data;
	}

	@Override
	public DiagramData getData() {
		return data;
	}

	@Override
	public void setAnalysisCycle(int barType, int[] c) {
	}

	@Override
	public int getLineCount() {
		return 2;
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
	public double[][] getResult(int resultType) {
		// Type 0 returns the signal line, 1 returns dif, 2 returns osc, and any other type returns
		// null.
		if(resultType == 0){
			return value;
		}else if(1 == resultType) {
			return dif;
		}else if(2 == resultType){
			return osc;
		}else{
			return null;
		}
	}

	@Override
	public String[] getSearchTickBarInfo(int pos) {
		// Positions outside the osc array, or an osc array that is not yet computed, produce null
		// instead of an exception.
		if(osc != null && osc.length > 0 && pos >= 0 && pos < osc[0].length){
			String[] r = new String[1];
			r[0] = "DM:" + String.format("%1.2f", osc[0][pos]);
			return r;
		}else{
			return null;
		}
	}

	@Override
	public boolean calculate() {
		if(this.data != null && this.data.count != 0){
			boolean bOK = false;
			
			try {
				// Both averages live only for this call: row 0 uses period 35 and row 1 uses
				// period 120.
				double[][] ema = new double[2][data.count];
				dif = new double[1][data.count];
				value = new double[1][data.count];
				osc = new double[1][data.count];
				
				for (int i = 0; i < data.count; i++) {
					double CDP = (data.hi[i] + data.low[i] + 2 * data.close[i]) / 4;
					for (int k = 0; k < 2; k++) {
						int c = cycle[k];
						
						if (i < c) {
							// Until a bar reaches the period, the average equals that bar's
							// weighted price, which seeds the recursion.
							ema[k][i] = CDP;
						} else {
							// Example with c = 120: a previous average of 10 and a price of 22.1
							// give 10 + 2*12.1/121 = 10.2.
							ema[k][i] = ema[k][i - 1] + ((2 * ((CDP) - ema[k][i - 1]) / (c + 1)));
						}
					}

					dif[0][i] = ema[0][i] - ema[1][i];
					
					if (i == 0)
						value[0][0] = 0;
					else {
						// Calc MACD
						value[0][i] = value[0][i - 1]
								+ ((dif[0][i] - value[0][i - 1]) * 2 / (cycle[2] + 1));
					}
					
					// osc is what getSearchTickBarInfo shows. The signal starts at 0 and moves
					// 2/16 toward dif on each bar, so a dif of 0.8 gives a signal of 0.1 and an
					// osc of 0.7.
					osc[0][i] = dif[0][i] - value[0][i];
				}
				
				bOK = true;
			} catch (Exception e) {
			}
			
			return bOK;
		}else{
			// With no data, value is cleared but dif and osc keep their previous arrays, and true
			// is returned.
			value = null;
			return true;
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
			// A non-integral value is shown with three decimals, while an integral value prints
			// with no decimal part.
			return String.format("%1.3f", value);
		}
	}
}

/*
 * Builds synthetic price series and runs each named indicator from FormulaFactory over them. It
 * checks result lengths, limits on steady trends and a few values worked out by hand. series makes
 * bars whose close moves by step plus a 0, 1, 2 ripple; closes makes flat bars at given prices.
 * compute fetches an indicator, gives it the data and a cycle, and requires calculate to succeed.
 */
package com.drateto.finance.td;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The indicators of the K-bar diagram, computed on a price series. */
public class FormulaTest {
	private static final String[] NAMES = { "AD", "ADV", "AFTER_HOURS_1", "AFTER_HOURS_2", "AR", "BBI", "BIAS", "BR",
			"CCI", "CDP", "DMI", "EOM", "INVESTORS", "KD", "KDJ", "LEGAL", "MACD", "MTM", "NVI", "OBV", "PSY", "PVI",
			"ROC", "RSI", "VAO", "VOL", "VR", "WC", "WMSR" };

	/** count bars whose close rises by step each bar (falls when step < 0), volume growing. */
	static DiagramData series(int count, double step) {
		DiagramData d = new DiagramData();
		d.count = count;
		d.open = new double[count];
		d.hi = new double[count];
		d.low = new double[count];
		d.close = new double[count];
		d.volume = new long[count];
		d.year = new String[count];
		d.month = new String[count];
		d.day = new String[count];
		d.hour = new String[count];
		for (int i = 0; i < count; i++) {
			// The ripple i % 3 keeps the closes off a straight line. With step 0.5, bar 4 closes
			// at 100 + 2 + 1 = 103 and opens at 102.75.
			d.close[i] = 100 + step * i + (i % 3);
			d.open[i] = d.close[i] - step / 2;
			d.hi[i] = Math.max(d.open[i], d.close[i]) + 1;
			d.low[i] = Math.min(d.open[i], d.close[i]) - 1;
			// Volume grows by 10 a bar, which the OBV check below sums.
			d.volume[i] = 1000 + 10 * i;
			d.year[i] = "2026";
			d.month[i] = Integer.toString(1 + i % 12);
			d.day[i] = Integer.toString(1 + i % 28);
			d.hour[i] = "1030";
		}
		d.dataType = IFormula.diagramDataType[3];
		return d;
	}

	/** Bars that open, trade and close at one price each. */
	static DiagramData closes(double... prices) {
		DiagramData d = series(prices.length, 0);
		for (int i = 0; i < prices.length; i++) {
			// All four prices equal the given one, so each bar's typical price is that price too.
			d.open[i] = d.hi[i] = d.low[i] = d.close[i] = prices[i];
		}
		return d;
	}

	private static IFormula compute(String name, DiagramData d) {
		return compute(name, null, d);
	}

	private static IFormula compute(String name, int[] cycle, DiagramData d) {
		IFormula f = FormulaFactory.getInstance(name);
		assertNotNull(name, f);
		f.setData(d);
		f.setAnalysisCycle(3, cycle);
		assertTrue(name, f.calculate());
		return f;
	}

	@Test
	public void everyIndicatorComputesItsLines() {
		DiagramData d = series(80, 0.5);
		for (String name : NAMES) {
			IFormula f = compute(name, d);
			assertEquals(name, name, f.getName());
			double[][] lines = f.getResult(0);
			// An indicator may return no lines from getResult(0). When it does return lines, the
			// first one has one value per bar.
			if (lines != null) {
				assertEquals(name, d.count, lines[0].length);
			}
			// This is called on the last bar only to see that it runs without throwing.
			f.getSearchTickBarInfo(d.count - 1);
		}
		assertNull(FormulaFactory.getInstance("NONE"));
	}

	@Test
	public void theRulesHoldOnRisingAndFallingSeries() {
		double[][] rsiUp = compute("RSI", series(60, 2)).getResult(0);
		double[][] rsiDown = compute("RSI", series(60, -2)).getResult(0);
		assertTrue(rsiUp[0][59] > 70);
		assertTrue(rsiDown[0][59] < 30);
		// In series(10, 5) the closes run 100, 106, 112, 115. Bars 1 to 3 all rise, so OBV adds
		// their volumes 1010, 1020 and 1030.
		double[][] obv = compute("OBV", series(10, 5)).getResult(0);
		assertEquals(1010 + 1020 + 1030, obv[0][3] - obv[0][0], 0.001);
		double[][] kd = compute("KD", series(60, -1)).getResult(0);
		// The first bars are skipped; from index 9 on, K must stay within 0 to 100 on a falling
		// series.
		for (int i = 9; i < 60; i++) {
			assertTrue(kd[0][i] >= 0 && kd[0][i] <= 100);
		}
	}

	@Test
	public void theIndicatorsFollowTheirDefinitions() {
		// With a three-bar cycle, CCI at bar 2 is (3 - 2) / (0.015 × 2/3) = 100. RSI at bar 3,
		// with gains 2 and loss 1, is 100 - 100 / (1 + 2) ≈ 66.67.
		int[] three = { 3, 3, 3 };
		// CCI: the mean deviation of the typical prices 1, 2, 3 from their mean 2 is 2/3
		assertEquals(100, compute("CCI", three, closes(1, 2, 3)).getResult(0)[0][2], 1e-9);
		// RSI: the first value counts the three changes +1, +1 and -1
		assertEquals(100 - 100 / 3.0, compute("RSI", three, closes(10, 11, 12, 11, 11)).getResult(0)[0][3], 1e-9);
		// MACD: on a flat price both averages start at the price, so DIF is 0
		double[] flat = new double[40];
		java.util.Arrays.fill(flat, 100);
		// Index 25 is well past the start of the longer average, yet DIF stays 0 because both
		// averages never leave 100.
		assertEquals(0, compute("MACD", null, closes(flat)).getResult(1)[0][25], 1e-9);
		// VR: a window of rises only has no value
		assertEquals(0, compute("VR", three, closes(10, 9, 9, 10, 11, 12)).getResult(0)[0][5], 1e-9);
	}
}

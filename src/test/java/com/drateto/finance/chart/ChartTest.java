/*
 * Tests the chart view and its technical layers on day bars made in code: bars() gives a wavy
 * trend and speeding() gives a price whose daily change grows steadily. The first test stacks
 * three ChartViews, one each for KDJ, MACD and MTM, and lays them out at 480 by 600. It checks
 * where the window ends, the value-bar texts, the value scale's range, which bar a touch picks,
 * moving the window, and new data and parameters. It then draws the screen and looks for layer
 * colour 1. The second test calls the layers directly: how MACD's averages and signal start, the
 * scale of a falling market, the default style, touches in a later section, and that a removed
 * layer is no longer read.
 */
package com.drateto.finance.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.drateto.finance.chart.data.TradeData;
import com.drateto.finance.chart.formula.KDJ;
import com.drateto.finance.chart.formula.MACD;
import com.drateto.finance.chart.formula.MTM;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.TechFormula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Calendar;

/** The layered chart with its KDJ, MACD and MTM layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

	/** count day bars from 2026-10-01 that wave around a trend of step a day. */
	static TradeData bars(int count, double step) {
		TradeData data = new TradeData(ChartData.Frequency.Day);
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.OCTOBER, 1, 13, 30);
		for (int i = 0; i < count; i++) {
			// For example, with step 0.4 bar 0 closes at 100, and bar 3 closes at 100 + 1.2 +
			// 6·sin(1), about 106.25.
			double close = 100 + step * i + 6 * Math.sin(i / 3.0);
			double open = close - 1.5 * Math.cos(i / 2.0);
			// High and low sit one point outside the larger and the smaller of open and close, so
			// every bar spans at least 2.
			data.add(day.getTimeInMillis(), open, Math.max(open, close) + 1, Math.min(open, close) - 1, close);
			day.add(Calendar.DATE, 1);
		}
		return data;
	}

	/** count day bars from 2026-10-01 whose price moves by step times the day's number a day, each bar two points high. */
	static TradeData speeding(int count, double step) {
		TradeData data = new TradeData(ChartData.Frequency.Day);
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.OCTOBER, 1, 13, 30);
		for (int i = 0; i < count; i++) {
			// The change from day to day is step·i. With step -0.1, day 10 closes at 300 - 5.5 =
			// 294.5, which is 1.0 below day 9's 295.5.
			double close = 300 + step * i * (i + 1) / 2;
			data.add(day.getTimeInMillis(), close, close + 1, close - 1, close);
			day.add(Calendar.DATE, 1);
		}
		return data;
	}

	private static double value(TechFormula layer, int line, TimeScale scale) {
		// getAdvValue returns a name and a value separated by a colon, and the number is
		// everything after the first colon.
		String text = layer.getAdvValue(line, scale);
		return Double.parseDouble(text.substring(text.indexOf(':') + 1));
	}

	@Test
	public void theLayersComputeFromTheDataAndTheChartFollowsTouchesAndMoves() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout screen = new LinearLayout(a);
		screen.setOrientation(LinearLayout.VERTICAL);
		TechFormula[] layers = { new KDJ(), new MACD(), new MTM() };
		ChartView[] charts = new ChartView[3];
		TradeData data = bars(60, 0.4);
		for (int i = 0; i < 3; i++) {
			// Built with the chart style attribute, so it gets the same sizes as a chart inflated
			// from a layout.
			charts[i] = new ChartView(a, Robolectric.buildAttributeSet().setStyleAttribute("@style/style_chart_view").build());
			charts[i].addLayer(layers[i]);
			charts[i].onDataInit(data);
			screen.addView(charts[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 600);
		ChartView kdj = charts[0];
		TimeScale scale = kdj.getTimeScale();

		// the window ends at the last bar; the value bar shows its values
		assertEquals(59, scale.indexEnd);
		assertTrue(layers[0].getAdvValue(0, scale), layers[0].getAdvValue(0, scale).matches("K:\\d+\\.\\d\\d"));
		assertTrue(layers[1].getAdvValue(0, scale).startsWith("DIF26:") && layers[2].getAdvValue(1, scale).startsWith("MA6:"));

		// the value scale spans the values on show
		Layout area = new Layout();
		// The layer measures its scale over an area as wide as the chart minus its value scale.
		area.width = 480 - kdj.getWidthValueScale();
		ValueScale range = new ValueScale();
		layers[0].measureValueScale(area, area, scale, range);
		double max = -1, min = 101;
		// Selects every bar on show in turn so that getAdvValue reads that bar, and keeps the
		// highest and lowest values across the three lines.
		for (int i = Math.max(scale.indexStart, 0); i <= scale.indexEnd; i++) {
			kdj.setSelect(i);
			for (int line = 0; line < 3; line++) {
				max = Math.max(max, value(layers[0], line, scale));
				min = Math.min(min, value(layers[0], line, scale));
			}
		}
		assertEquals(max, range.max, 0.01);
		assertEquals(min, range.min, 0.01);

		// a touch selects the bar under it; moves shift the window
		int x = 2 * (int) a.getResources().getDisplayMetrics().density + 5 * scale.unitWidth + scale.unitWidth / 2;
		assertEquals(scale.indexStart + 5, kdj.calculateDataIndex(x, 10));
		int start = kdj.getIndexStart();
		// moveBy(-3) moves the start of the window three bars earlier.
		kdj.moveBy(-3);
		assertEquals(start - 3, kdj.getIndexStart());
		kdj.setSelect(40);
		assertEquals(40, kdj.getSelect());
		String at40 = layers[0].getAdvValue(0, scale);
		// -1 clears the selection, and K no longer reads the value it showed for bar 40.
		kdj.setSelect(-1);
		assertNotEquals(at40, layers[0].getAdvValue(0, scale));

		// another series and other parameters give other values
		String mtm = layers[2].getAdvValue(0, charts[2].getTimeScale());
		charts[2].onDataChange(bars(60, -0.4), 59);
		assertNotEquals(mtm, layers[2].getAdvValue(0, charts[2].getTimeScale()));
		Param param = layers[2].getParam();
		// setValue reports whether the text was accepted: 5 is taken and an empty text is refused.
		// That is why the line names change to MTM5 while MA6 keeps its old parameter.
		assertTrue(param.setValue(0, "5"));
		assertFalse(param.setValue(1, ""));
		layers[2].setParam(param);
		// Integer.MAX_VALUE moves the window to the end of the data.
		charts[2].moveTo(Integer.MAX_VALUE);
		assertTrue(layers[2].getAdvValue(0, charts[2].getTimeScale()).startsWith("MTM5:"));
		assertTrue(layers[2].getAdvValue(1, charts[2].getTimeScale()).startsWith("MA6:"));

		Bitmap picture = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// target/chart.png is kept so the picture can be looked at. FileOutputStream throws if the
		// target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/chart.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		boolean line = false;
		// Scans the top 200 rows, which is the KDJ chart's third of the 600-pixel screen, for a
		// pixel in layer colour 1.
		for (int y = 0; y < 200 && !line; y++) {
			for (int i = 0; i < 400 && !line; i++) {
				line = picture.getPixel(i, y) == Render.getColor(1);
			}
		}
		assertTrue("the D line is drawn", line);
	}

	@Test
	public void theLayersAverageScaleAndMapAsTheyDraw() throws Exception {
		// MACD: on a flat price both averages start at the price, so DIF is 0
		MACD macd = new MACD();
		macd.onDataInit(speeding(60, 0));
		TimeScale at = new TimeScale();
		at.select = 25;
		assertEquals(0, value(macd, 0, at), 0.001);
		// the first signal value comes with as many DIF values as its period, and is their mean
		macd.onDataInit(bars(60, 0.4));
		Param param = macd.getParam();
		// Parameter 2 is the signal period, here 12. DIF values are counted from bar 26, so the
		// signal stays 0 up to bar 36, and its first value, at 26 + 12 - 1 = 37, is the mean of
		// bars 26 to 37.
		assertTrue(param.setValue(2, "12"));
		macd.setParam(param);
		at.select = 36;
		assertEquals(0, value(macd, 1, at), 0.001);
		double sum = 0;
		for (at.select = 26; at.select <= 37; at.select++) {
			sum += value(macd, 0, at);
		}
		at.select = 37;
		// The values are read back from text, so the check allows about a hundredth of difference
		// for rounding.
		assertEquals(sum / 12, value(macd, 1, at), 0.011);

		// a market falling faster and faster has all its values below 0, and so has the scale's top
		Layout area = new Layout();
		area.width = 80;
		// A window starting at bar 40, with 8-pixel units in an 80-pixel area, covers the ten bars
		// from 40 to 49.
		TimeScale window = new TimeScale();
		window.indexStart = 40;
		window.unitWidth = 8;
		for (TechFormula layer : new TechFormula[] { new MACD(), new MTM() }) {
			layer.onDataInit(speeding(60, -0.1));
			ValueScale range = new ValueScale();
			layer.measureValueScale(area, area, window, range);
			assertTrue(layer.getAdvValue(0, window), range.max < 0);
		}

		// without attributes the chart takes its style
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ChartView chart = new ChartView(a);
		// A chart made with no attributes gets units 8 dp wide, cut to whole pixels.
		assertEquals((int) (8 * a.getResources().getDisplayMetrics().density), chart.getTimeScale().unitWidth);

		// a touch on the second of two sections selects the bar under it
		TradeData sections = bars(300, 0.1);
		// Two sections of 150 bars each split the 300 bars. Once the window lies in the second
		// section, the same x as before must still pick the sixth bar on show.
		sections.addSection(0, 150, 0, 0);
		sections.addSection(150, 150, 0, 0);
		boolean[] asked = new boolean[1];
		// This subclass marks any getAdvValue call, so the test can tell whether the layer is
		// still read after it is removed.
		MACD removed = new MACD() {
			@Override
			public String getAdvValue(int line, TimeScale scale) {
				asked[0] = true;
				return super.getAdvValue(line, scale);
			}
		};
		chart.addLayer(removed);
		chart.addLayer(new KDJ());
		chart.onDataInit(sections);
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 200);
		chart.moveTo(Integer.MAX_VALUE);
		TimeScale scale = chart.getTimeScale();
		assertTrue(scale.indexStart > 150);
		int x = 2 * (int) a.getResources().getDisplayMetrics().density + 5 * scale.unitWidth + scale.unitWidth / 2;
		assertEquals(scale.indexStart + 5, chart.calculateDataIndex(x, 10));

		// a removed layer leaves the value bar
		chart.removeLayer(0);
		chart.draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)));
		assertFalse(asked[0]);
	}
}

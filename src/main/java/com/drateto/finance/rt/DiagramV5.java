/*
 * A View that draws JBData: setData stores the data, and dataChanged schedules a redraw from any
 * thread. onDraw picks the table and its extremes by dataType, maps each row's minute to x across
 * the session, and maps its buy, sell and difference to y. isIncreased and getLastTime read the
 * last row of that same table.
 */
package com.drateto.finance.rt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One table of a market's breadth data (JBData) over the trading day: the buy line (red) and
 * the sell line (green) in the upper part, their difference as bars around zero below.
 * Data type 0: lots, 1: orders, 2: lots an order.
 */
public class DiagramV5 extends View {
	/**
	 * Minutes since midnight: 9:00 is 540 and 13:30 is 810, so the x axis spans 270 minutes.
	 */
	private static final int START = 9 * 60, END = 13 * 60 + 30;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private JBData data;
	private int dataType;
	private boolean indexMode;

	/** listener would take the diagram's wishes to turn the screen; this diagram makes none. */
	public DiagramV5(Context context, IDiagramV1EventListener listener) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setMinimumHeight(200);
	}

	public void setData(JBData data) {
		// Only stores the data; the view redraws after dataChanged.
		this.data = data;
	}

	public JBData getData() {
		return data;
	}

	public void setDataType(int type) {
		dataType = type;
	}

	/** True for an index's breadth (the whole market), false for one product's. */
	public void setDataMode(boolean index) {
		indexMode = index;
	}

	/** The data changed: draw again. */
	public void dataChanged() {
		postInvalidate();
	}

	private double[][] ticks() {
		return dataType == 0 ? data.numberTick : dataType == 1 ? data.countTick : data.averageTick;
	}

	/** True when buying outweighs selling at the last minute. */
	public boolean isIncreased() {
		return data != null && data.count > 0 && ticks()[data.count - 1][4] >= 0;
	}

	/** The last minute held, HHmm, or "" when there is none. */
	public String getLastTime() {
		if (data == null || data.count == 0) {
			return "";
		}
		double[] last = ticks()[data.count - 1];
		return String.format("%02d%02d", (int) last[0], (int) last[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.count == 0) {
			return;
		}
		double hi = dataType == 0 ? data.maxNumberHi : dataType == 1 ? data.maxCountHi : data.maxAverageHi;
		double low = dataType == 0 ? data.minNumberLow : dataType == 1 ? data.minCountLow : data.minAverageLow;
		double diffHi = dataType == 0 ? data.maxNumberDiffHi : dataType == 1 ? data.maxCountDiffHi : data.maxAverageDiffHi;
		double diffLow = dataType == 0 ? data.minNumberDiffLow : dataType == 1 ? data.minCountDiffLow : data.minAverageDiffLow;
		// At least 1, so a table whose differences are all zero never divides by zero.
		double diffSize = Math.max(Math.max(Math.abs(diffHi), Math.abs(diffLow)), 1);
		// Lines use the top 65% of the height, and bars use the part below 70%, centred on zero.
		// At h = 300, lineH = 195, barTop = 210 and zero = 255, so a bar reaches at most 45 px
		// each way.
		float w = getWidth(), h = getHeight(), lineH = h * 0.65f, barTop = h * 0.7f, zero = barTop + (h - barTop) / 2;
		double[][] t = ticks();
		paint.setStrokeWidth(2);
		float lastX = -1, lastBuy = 0, lastSell = 0;
		for (int i = 0; i < data.count; i++) {
			// A row at 10:30 is 630 - 540 = 90 minutes in, so x = 90 * w / 270 = w / 3.
			float x = (float) ((t[i][0] * 60 + t[i][1] - START) * w / (END - START));
			// The range is floored at 1; low maps to lineH and hi maps to the top of the view.
			float buy = (float) (lineH - (t[i][2] - low) * lineH / Math.max(hi - low, 1));
			float sell = (float) (lineH - (t[i][3] - low) * lineH / Math.max(hi - low, 1));
			// Segments begin at the second row, each joining a row to the one before it.
			if (lastX >= 0) {
				paint.setColor(Color.RED);
				canvas.drawLine(lastX, lastBuy, x, buy, paint);
				paint.setColor(Color.GREEN);
				canvas.drawLine(lastX, lastSell, x, sell, paint);
			}
			// A difference equal to diffSize fills half the lower area. Red bars rise for zero or
			// more, and green bars drop below zero.
			float bar = (float) (t[i][4] * (h - barTop) / 2 / diffSize);
			paint.setColor(t[i][4] >= 0 ? Color.RED : Color.GREEN);
			canvas.drawLine(x, zero, x, zero - bar, paint);
			lastX = x;
			lastBuy = buy;
			lastSell = sell;
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, zero, w, zero, paint);
	}
}

/*
 * Gives static drawing helpers shared by chart layers. Private x maps a bar index to the pixel
 * centre of its unit, and private y maps a value to a pixel row between valueScale.max at the top
 * and valueScale.min at the bottom. The scale labels, value lines and mid bars are all placed with
 * these two mappings.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;

/**
 * Drawing that the layers share: the line colours, the value scale, a value line and bars
 * around a middle value.
 */
public class Render {
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFF8000 };

	/** The colour of line i. */
	public static int getColor(int i) {
		return COLORS[i % COLORS.length];
	}

	private static float y(double value, int height, ValueScale valueScale) {
		// max maps to row 0 and min to row height-1. With max 110, min 90 and height 201, the
		// value 100 lands at 10*200/20 = 100.
		return (float) ((valueScale.max - value) * (height - 1) / (valueScale.max - valueScale.min));
	}

	private static float x(int index, TimeScale timeScale) {
		// This gives the centre of the bar's unit. With unitWidth 5 and indexStart 10, index 12
		// gives 2*5 + 2 = 12.
		return (index - timeScale.indexStart) * timeScale.unitWidth + (timeScale.unitWidth - 1) / 2f;
	}

	/** Labels the value scale: the top, the bottom and the lines between, right of its left edge. */
	public static void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale,
			int textSize, int lines, DecimalFormat format) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		for (int i = 0; i <= lines + 1; i++) {
			double value = valueScale.max - (valueScale.max - valueScale.min) * i / (lines + 1);
			// Each label's centre is clamped half a text height inside the scale area, so the top
			// and bottom labels are not cut off.
			float y = Math.max(textSize / 2f, Math.min(y(value, layoutScale.height, valueScale), layoutScale.height - textSize / 2f));
			Utility.drawText(canvas, paint, 0, 0xFFCCCCCC, 0, format.format(value), 1, 4, 0, y);
		}
	}

	/** Joins values from index skip on with a line of color. */
	public static void drawLine(Canvas canvas, int color, int width, int height, TimeScale timeScale,
			ValueScale valueScale, double[] values, int skip) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The negative bound keeps the start index at 0 or above.
		int from = Math.max(Math.max(skip, timeScale.indexStart), 0);
		// Segments run from i to i+1, so the loop stops at length-1 to keep i+1 in range. It goes
		// one bar past indexEnd so the line reaches the edge of the view.
		int to = Math.min(timeScale.indexEnd + 1, values.length - 1);
		for (int i = from; i < to; i++) {
			canvas.drawLine(x(i, timeScale), y(values[i], height, valueScale), x(i + 1, timeScale),
					y(values[i + 1], height, valueScale), paint);
		}
	}

	/** Bars from the middle value to each value from index skip on, red above it, green below. */
	public static void drawMidBar(Canvas canvas, int width, int height, TimeScale timeScale, ValueScale valueScale,
			double[] values, double mid, int skip) {
		Paint paint = new Paint();
		float base = y(mid, height, valueScale);
		int from = Math.max(Math.max(skip, timeScale.indexStart), 0);
		// Unlike drawLine, the end here is inclusive, because each bar stands alone.
		int to = Math.min(timeScale.indexEnd, values.length - 1);
		for (int i = from; i <= to; i++) {
			paint.setColor(values[i] >= mid ? 0xFFFF3030 : 0xFF30C030);
			float x = x(i, timeScale), y = y(values[i], height, valueScale);
			// A bar is unitWidth/2 + 1 pixels wide, centred on x. With unitWidth 8 it spans x-2 to
			// x+3, running from the mid value's row to the value's row.
			canvas.drawRect(x - timeScale.unitWidth / 4f, Math.min(y, base), x + timeScale.unitWidth / 4f + 1,
					Math.max(y, base) + 1, paint);
		}
	}
}

/*
 * Draws a text box onto a canvas. The box size comes from the measured text width and the font's
 * ascent-to-descent height, each plus padding on both sides. Alignment and an optional clip place
 * the box, then the optional background and the text are drawn. The shorter overload draws without
 * a clip.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text drawing for the charts.
 */
public class Utility {

	public static Rect drawText(Canvas canvas, Paint paint, int padding, int color, int background, String text,
			int hAlign, float x, int vAlign, float y) {
		// Passing no clip lets the box go outside any area.
		return drawText(canvas, paint, padding, color, background, text, hAlign, x, vAlign, y, null);
	}

	/**
	 * Draws text at (x, y), padding around it on a background (0: none), and returns the box it
	 * took. hAlign: 0 centred on x, 1 from x, 2 up to x; vAlign: 0 centred on y, 2 up to y. A
	 * clip keeps the box inside it.
	 */
	public static Rect drawText(Canvas canvas, Paint paint, int padding, int color, int background, String text,
			int hAlign, float x, int vAlign, float y, Rect clip) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = (int) paint.measureText(text) + padding * 2;
		int height = (int) (fm.descent - fm.ascent) + padding * 2;
		int left = (int) (hAlign == 0 ? x - width / 2f : hAlign == 2 ? x - width : x);
		// Any vAlign other than 0 or 2, such as 1, puts the box's top at y.
		int top = (int) (vAlign == 0 ? y - height / 2f : vAlign == 2 ? y - height : y);
		if (clip != null) {
			// max is applied last, so a box wider than the clip keeps its left edge at clip.left.
			// For a clip of 0 to 100 and a width of 30, a left of 90 becomes 70.
			left = Math.max(clip.left, Math.min(left, clip.right - width));
			top = Math.max(clip.top, Math.min(top, clip.bottom - height));
		}
		Rect box = new Rect(left, top, left + width, top + height);
		// A background of 0 means none, so a fully transparent colour cannot be used as a
		// background.
		if (background != 0) {
			paint.setColor(background);
			canvas.drawRect(box, paint);
		}
		// The caller's paint keeps this text colour after the call.
		paint.setColor(color);
		// The ascent is negative, so subtracting it moves the baseline down far enough for the
		// glyph tops to sit at top + padding.
		canvas.drawText(text, left + padding, top + padding - fm.ascent, paint);
		return box;
	}
}

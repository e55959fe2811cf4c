/*
 * Describes one chart area as plain public fields. The frame values are the outer box, and the
 * left, top, width and height values are the drawing area inside the padding.
 */
package com.drateto.finance.chart;

/**
 * One area of a ChartView: its frame (left, top, width, height) and, inside the frame's padding,
 * the area drawn in; isShow tells whether the area is shown.
 */
public class Layout {
	public int left, top, width, height;
	public int frameLeft, frameTop, frameWidth, frameHeight;
	public int paddingLeft, paddingRight, paddingTop, paddingBottom;
	public boolean isShow;
}

// Stand-in for the Google Maps v1 library (com.google.android.maps). The map itself (its tiles)
// is not fetched or drawn: the view is a plain area centred on a point at a zoom, where the
// children stand by their points (MapView.LayoutParams) and the overlays are drawn and told of
// taps.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	/** A child placed at a point: its alignment (Gravity) against the point, moved by x and y. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		final int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * These three settings have empty bodies in this stub, unlike the Maps library, which switches
	 * to satellite tiles, shows street view coverage or shows zoom buttons.
	 */
	public void setSatellite(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Pixels per millionth of a degree: 256 pixels round the earth at zoom 0, twice as many a level. */
	private double scale() {
		return 256.0 * (1 << zoom) / 360e6;
	}

	/** Where a point stands in the view. */
	Point toPixels(GeoPoint p) {
		// Latitude maps linearly to pixels here, whereas the Maps library uses a Mercator
		// projection, so points far from the equator stand elsewhere than on the real map.
		return new Point((int) Math.round(getWidth() / 2.0 + (p.longitudeE6 - center.longitudeE6) * scale()),
				(int) Math.round(getHeight() / 2.0 - (p.latitudeE6 - center.latitudeE6) * scale()));
	}

	private GeoPoint fromPixels(float x, float y) {
		return new GeoPoint((int) (center.latitudeE6 - (y - getHeight() / 2.0) / scale()),
				(int) (center.longitudeE6 + (x - getWidth() / 2.0) / scale()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = toPixels(lp.point);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = p.x + lp.x - (horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0);
			int top = p.y + lp.y - (vertical == Gravity.BOTTOM ? h : vertical == Gravity.CENTER_VERTICAL ? h / 2 : 0);
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Only the non-shadow pass runs here; the Maps library first calls each overlay with
			// shadow true, then with false.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
			requestLayout();
		}
		return true;
	}
}

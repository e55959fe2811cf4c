/*
 * Builds a screen as a vertical LinearLayout: setContentView inflates the layout into it and hands
 * it to Middle. initialView then puts Middle's title bar at its top, and initialBottomView appends
 * the bottom bar. findViewById searches only that frame. content is null until setContentView
 * runs, so both bar methods must come after it.
 */
package com.drateto.finance.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;

/**
 * Shows a layout as a screen's content, with the program's title and bottom bars, and finds its
 * views.
 */
public class ContentViewHelper {
	private final Middle middle;
	private ViewGroup content;

	/** A view the layout does not hold. */
	public static class ViewNotFoundException extends RuntimeException {
		public ViewNotFoundException(int id) {
			super("no view " + Integer.toHexString(id));
		}
	}

	public ContentViewHelper(Middle middle) {
		this.middle = middle;
	}

	/** Shows the layout, under a vertical frame that the bars join. */
	public void setContentView(int layout) {
		LinearLayout frame = new LinearLayout(middle.getMyActivity());
		frame.setOrientation(LinearLayout.VERTICAL);
		View.inflate(middle.getMyActivity(), layout, frame);
		content = frame;
		middle.setContentView(frame);
	}

	/** Shows the layout; mode 0: the title bar of initialView goes above it. */
	public void setContentView(int layout, int mode) {
		// Passes on to setContentView(layout); the title bar still comes only from a later
		// initialView call.
		setContentView(layout);
	}

	/** The title bar above the content, with a left and a right button where they have a text. */
	public void initialView(String left, String title, String right) {
		// Index 0 puts the bar above the inflated layout. The flags are 1 for a left button and 2
		// for a right one, so a left text with no right gives 1 and both give 3.
		content.addView(middle.showTop(title, (left != null ? 1 : 0) | (right != null ? 2 : 0)), 0);
		if (left != null) {
			middle.setTopBarIcon(I.LEFT_ICON, left);
		}
		if (right != null) {
			middle.setTopBarIcon(I.RIGHT_ICON, right);
		}
	}

	/** The bottom bar under the content. */
	public void initialBottomView() {
		content.addView(middle.showButtom(null, null));
	}

	public View findViewById(int id) {
		View v = content.findViewById(id);
		// Throws rather than returning null, so a wrong id fails here, with the id in hex, instead
		// of later.
		if (v == null) {
			throw new ViewNotFoundException(id);
		}
		return v;
	}

	/** Makes a list inside a scrolling layout as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Each row is measured with no limit, to get the height it wants.
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 40 px with 1 px dividers give 120
		// + 2 = 122. The list must already have layout params.
		params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		list.setLayoutParams(params);
	}

	/** A size given for a screen 320 pixels wide, for a screen screenWidth pixels wide. */
	public static int getScreenPercentWidth(int size, int screenWidth) {
		// Scales by width and truncates: 10 at 480 wide gives 10 * 480 / 320 = 15, and 16 at 720
		// gives 36.
		return size * screenWidth / 320;
	}
}

package com.drateto.finance.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drateto.finance.Middle;

/**
 * Shows a layout as a screen's content, with the program's bottom bar, and finds its views.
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

	/** The bottom bar under the content. */
	public void initialBottomView() {
		content.addView(middle.showButtom(null, null));
	}

	public View findViewById(int id) {
		View v = content.findViewById(id);
		if (v == null) {
			throw new ViewNotFoundException(id);
		}
		return v;
	}
}

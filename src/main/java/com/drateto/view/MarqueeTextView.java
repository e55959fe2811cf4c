/*
 * A TextView that runs its text as a marquee. setContent only stores the text; startMarquee shows
 * it and starts the scroll, so call setContent before startMarquee or renewAndRun.
 */
package com.drateto.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text that runs its content across as a ticker. duration: how long a run of the
 * content lasts, in milliseconds.
 */
public class MarqueeTextView extends TextView {
	public int duration = 20000;
	private String content = "";

	public MarqueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat forever.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** Shows the content and starts running it. */
	public void startMarquee() {
		setText(content);
		// A TextView's marquee runs only while the view is selected, so setting it selected is
		// what starts the scroll.
		setSelected(true);
	}

	/** Shows the new content and runs it from the start. */
	public void renewAndRun() {
		// Clearing the selection first stops the current run, so the new text scrolls from its
		// start.
		setSelected(false);
		startMarquee();
	}
}

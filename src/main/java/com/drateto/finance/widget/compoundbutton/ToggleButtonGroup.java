/*
 * Makes its child buttons act as a single choice. Each child's click calls setCheckedIndex, which
 * sets every child's checked state from the index and calls the listener only when the index
 * changes. checkedIndex starts at -1, meaning nothing has been chosen yet.
 */
package com.drateto.finance.widget.compoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of toggle buttons of which one is on: pressing one turns the others off and tells the
 * listener its id and index.
 */
public class ToggleButtonGroup extends LinearLayout {
	private int checkedIndex = -1;
	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(ToggleButtonGroup group, int checkedId, int index);
	}

	public ToggleButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the children present when inflation finishes get a click listener; children added
		// later do not.
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCheckedIndex(index);
				}
			});
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	/** Turns the button at index on and the others off; the listener hears a change. */
	public void setCheckedIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((CompoundButton) getChildAt(i)).setChecked(i == index);
		}
		// Pressing the button that is already on re-applies the states but does not call the
		// listener.
		boolean changed = index != checkedIndex;
		checkedIndex = index;
		if (changed && listener != null) {
			listener.onCheckedChanged(this, getChildAt(index).getId(), index);
		}
	}
}

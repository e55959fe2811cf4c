/*
 * Reads up to four background drawables and a text colour from the layout attributes. Once
 * inflation ends, every child button gets the background of its position and the shared text
 * colour. Backgrounds are set only in changeButtonsImages, so call it again after adding or
 * removing buttons.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drateto.finance.chart.R;

/**
 * Radio buttons joined as one segmented control: the first button takes the left background,
 * the last the right one, those between the middle one, a single button the one alone
 * (attributes segLeftButton, segMiddleButton, segRightButton, segOneButton, segTextColor).
 */
public class SegmentedRadioGroup extends RadioGroup {
	private final Drawable[] backgrounds = new Drawable[4];
	private int textColor;

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegRadioGroup);
		// Attribute indices 0 to 3 fill backgrounds, and changeButtonsImages indexes backgrounds
		// with the styleable constants, so the four button attributes must sit at those first four
		// indices.
		for (int i = 0; i < 4; i++) {
			backgrounds[i] = a.getDrawable(i);
		}
		// White when segTextColor is absent.
		textColor = a.getColor(R.styleable.SegRadioGroup_segTextColor, 0xFFFFFFFF);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	/** Gives each button the background of its place. */
	public void changeButtonsImages() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int place = count == 1 ? R.styleable.SegRadioGroup_segOneButton : i == 0 ? R.styleable.SegRadioGroup_segLeftButton
					: i == count - 1 ? R.styleable.SegRadioGroup_segRightButton : R.styleable.SegRadioGroup_segMiddleButton;
			if (backgrounds[place] != null) {
				// Each button gets a fresh Drawable from the shared constant state, since one
				// Drawable instance keeps a single set of bounds and state and cannot back two
				// views.
				getChildAt(i).setBackground(backgrounds[place].getConstantState().newDrawable());
			}
			((RadioButton) getChildAt(i)).setTextColor(textColor);
		}
	}

	/** Checks the button at index. */
	public void setSelection(int index) {
		check(getChildAt(index).getId());
	}
}

/*
 * Draws a row of small dot indicators, one per page, inside a LinearLayout. One dot shows the
 * active color and the rest show the inactive color, both taken from the theme's secondary text
 * colors. A build runs initialDrawable, then setPages, then setCurrentIndicator. The code-only
 * constructor builds at once, while the attribute constructor reads pages and indicatorIndex from
 * XML and leaves the build to onFinishInflate. Tapping a dot reports its position to the
 * OnIndicatorClickListener; moving the highlight is left to the caller through
 * setCurrentIndicator.
 */
package com.drateto.finance.invest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obreza.R;

import java.util.ArrayList;

public class PageContorller extends LinearLayout {

	private static final int INDICATOR_SIZE = 7;
	private Context mContext;
	private int mIndicatorSize = INDICATOR_SIZE;
	private ArrayList<ImageView> mIndicators = new ArrayList<ImageView>();
	private int mPages = 1;
	/**
	 * Index of the dot now drawn active; setCurrentIndicator uses it to switch that dot off before
	 * highlighting another.
	 */
	private int mIndicatorIndex = 0;

	/**
	 * One pair of drawables serves as the background of every dot, so swapping backgrounds is all
	 * that changes a dot's state.
	 */
	private Drawable activeDrawable;
	private Drawable inactiveDrawable;

	private OnIndicatorClickListener onIndicatorClickListener;

	/**
	 * Each dot gets its own handler holding its fixed position, so the listener learns which dot
	 * was tapped.
	 */
	class OnIndicatorClickEventhandler implements View.OnClickListener {

		private int position;

		public OnIndicatorClickEventhandler(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			if (onIndicatorClickListener != null) {
				onIndicatorClickListener.OnClick(v, position);
			}
		}
	}

	public PageContorller(Context context) {
		super(context);
		this.mContext = context;
		initialization();
	}

	public PageContorller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.PageController);
		this.mPages = ta.getInt(R.styleable.PageController_pages, 1);
		this.mIndicatorIndex = ta.getInt(R.styleable.PageController_indicatorIndex, 0);

		ta.recycle();
	}

	/**
	 * Rebuilds the dots for the current page count and highlights the first one.
	 */
	public void resetDefault() {
		this.mIndicatorIndex = 0;
		initialization();
	}

	@Override
	protected void onFinishInflate() {
		initialization();
	}

	private void initialization() {
		initialDrawable();
		setPages(mPages);
		setCurrentIndicator(mIndicatorIndex);
	}

	private void initialDrawable() {
		// Each build scales the size anew, so a reset keeps the first build's size.
		mIndicatorSize = INDICATOR_SIZE;
		activeDrawable = new ShapeDrawable();
		inactiveDrawable = new ShapeDrawable();

		activeDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);
		inactiveDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);

		Shape active = new OvalShape();
		active.resize(mIndicatorSize, mIndicatorSize);
		Shape inactive = new OvalShape();
		inactive.resize(mIndicatorSize, mIndicatorSize);

		int[] colorStyles = new int[] { android.R.attr.textColorSecondary,
				android.R.attr.textColorSecondaryInverse };
		TypedArray ta = mContext.getTheme()
				.obtainStyledAttributes(colorStyles);

		((ShapeDrawable) activeDrawable).getPaint().setColor(
				ta.getColor(0, 0xFF444444));
		((ShapeDrawable) inactiveDrawable).getPaint().setColor(
				ta.getColor(1, 0xFFCCCCCC));
		ta.recycle();

		((ShapeDrawable) activeDrawable).setShape(active);
		((ShapeDrawable) inactiveDrawable).setShape(inactive);

		// Converts the size to pixels for the margins. Example at density 2: the size becomes 14
		// and the margins 7, while the layout width and height become 28, because measureWidth and
		// measureHeight multiply by density again.
		mIndicatorSize = (int) (mIndicatorSize * getResources()
				.getDisplayMetrics().density);
	}

	private int measureHeight(int height) {
		return (int) (height * getResources().getDisplayMetrics().density);
	}

	private int measureWidth(int width) {
		return (int) (width * getResources().getDisplayMetrics().density);
	}

	/**
	 * Only a positive count clears and refills mIndicators; setPages has already removed the old
	 * views from the layout.
	 */
	private void createIndicatorDrawable(int pages) {
		if (pages > 0) {
			mIndicators.clear();
			for (int i = 0; i < pages; i++) {
				ImageView indicator = new ImageView(mContext);
				LayoutParams params = new LinearLayout.LayoutParams(
						measureWidth(mIndicatorSize),
						measureHeight(mIndicatorSize));
				params.gravity = Gravity.CENTER;
				params.setMargins(mIndicatorSize / 2, mIndicatorSize / 2,
						mIndicatorSize / 2, mIndicatorSize / 2);
				indicator.setLayoutParams(params);
				indicator.setBackgroundDrawable(inactiveDrawable);
				indicator.setOnClickListener(new OnIndicatorClickEventhandler(
						i));
				addView(indicator);
				mIndicators.add(indicator);
			}
		}
	}

	/**
	 * An index at or beyond the indicator count is ignored. The previously active dot, if it is
	 * still there, is switched off before the new one is switched on.
	 */
	public void setCurrentIndicator(int index) {
		if (index < mIndicators.size()) {
			if (mIndicatorIndex < mIndicators.size())
				mIndicators.get(mIndicatorIndex)
						.setBackgroundDrawable(inactiveDrawable);
			mIndicators.get(index).setBackgroundDrawable(activeDrawable);
			mIndicatorIndex = index;
		}
	}

	/**
	 * removeAllViewsInLayout drops the old dots without requesting a layout pass; the addView
	 * calls that follow request one.
	 */
	public void setPages(int pages) {
		removeAllViewsInLayout();
		mPages = pages;
		createIndicatorDrawable(mPages);
	}

	public int getPages() {
		return mPages;
	}

	public int getIndicatorIndex() {
		return mIndicatorIndex;
	}

	/**
	 * The index is stored even when setCurrentIndicator ignored it as out of range, so
	 * getIndicatorIndex returns the requested value.
	 */
	public void setIndicatorIndex(int index) {
		setCurrentIndicator(index);
		this.mIndicatorIndex = index;
	}

	public interface OnIndicatorClickListener {
		public void OnClick(View v, int position);
	}

	public void setOnIndicatorClickListener(
			OnIndicatorClickListener onIndicatorClickListener) {
		this.onIndicatorClickListener = onIndicatorClickListener;
	}

}

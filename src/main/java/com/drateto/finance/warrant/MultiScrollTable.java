/*
 * Builds a table with fixed headers for a warrant list: a top-left title cell, a column of warrant
 * names on the left, a row of column titles on top and a grid of WarrantRow rows on the right, all
 * inflated from one layout. Each scroll view would otherwise move on its own, so the widget takes
 * every touch in dispatchTouchEvent and scrolls or flings all of them together. This keeps the
 * names aligned vertically with the grid and the titles aligned horizontally with it.
 * initWithWarrantList must run after construction, before the table shows anything or handles
 * touches.
 */
package com.drateto.finance.warrant;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obreza.R;

public class MultiScrollTable extends FrameLayout {
	
	/**
	 * These sizes are in dip and are converted to pixels for the screen density; both tables use
	 * ROW_HEIGHT, so left and right rows line up.
	 */
	private static final int RIGHT_ROW_WIDTH = 100;
	private static final int LEFT_ROW_WIDTH = 60;
	private static final int ROW_HEIGHT = 50;
	private static final int TITLE_COLOR = 0xFF444444;
	private static final int DEFAULT_FONT_SIZE = 18;
	/**
	 * Works out to rgb(116, 121, 114), the stripe color of even rows.
	 */
	private static final int GRAY_COLOR = Color.rgb(61 + 55 , 64 + 57, 57 + 57);
	/**
	 * Right margin in raw pixels, passed to setMargins without density conversion.
	 */
	private static final int MARGIN_SIZE = 2;
	
	private ScrollView mLeftScrollView;
	private ScrollView mRightScrollView;
	private HorizontalScrollView mRightHorizontalScrollView;
	private HorizontalScrollView mTopRightHorizontalScrollView;

	private TableLayout mTopLeftTable;
	private TableLayout mLeftTable;
	private TableLayout mRightTable;
	
	private TableRow.LayoutParams mLeftTabRowParams;
	private TableRow.LayoutParams mRightTabRowParams;
	
	private TableRow mTopLeftRow;
	private TextView mTopLeftLabel;
	private TableRow mTopRightRow;

	private WarrantList mWarrantList;
	private Context mContext;
	private int fontSize;
	private RelativeLayout mLayout;
	
	
	/**
	 * Created on the first touch and recycled on ACTION_UP; it follows the whole gesture to
	 * measure fling speed.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Last touch position, used to turn each move into a scroll delta.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	
	
	public MultiScrollTable (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		mContext = context;
	}
	
	public MultiScrollTable (Context context)
	{
		this (context, null);
	}
	
	public void initWithWarrantList (WarrantList warrantList)
	{
		// Inflated with no parent, then added as a child of this frame at the end.
		mLayout = (RelativeLayout)((LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).
				inflate(R.layout.multi_scroll_table_layout, null);
		// Row params and font size are set before any labels are created, because setupView and
		// the label helpers read them.
		mRightTabRowParams = getRightTableRowParams ();
		mLeftTabRowParams = getLeftTableRowParams ();
		fontSize = getDefaultFontSize ();
		mWarrantList = warrantList;

		mTopLeftRow = new TableRow (mContext);
		mTopLeftLabel = new TextView (mContext);
		mTopLeftTable = (TableLayout)mLayout.findViewById(R.id.top_left_table);
		mLeftTable = (TableLayout) mLayout.findViewById(R.id.left_table );
		mRightTable = (TableLayout) mLayout.findViewById(R.id.right_table );
		mTopRightRow = (TableRow) mLayout.findViewById(R.id.top_right_row );
		mTopRightHorizontalScrollView = (HorizontalScrollView) mLayout.findViewById(R.id.top_right_scroll_view );
		mRightHorizontalScrollView = (HorizontalScrollView)mLayout.findViewById(R.id.right_horizontal_scroll_view );
		mLeftScrollView = (ScrollView) mLayout.findViewById(R.id.left_scroll_view);
		mRightScrollView = (ScrollView) mLayout.findViewById(R.id.right_scroll_view);

		mLeftScrollView.setVerticalScrollBarEnabled(false);
		mRightScrollView.setVerticalScrollBarEnabled(false);
		mRightHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		mTopRightHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		mTopLeftRow.setGravity(Gravity.CENTER);
		mTopLeftLabel.setGravity(Gravity.CENTER);
		mTopLeftLabel.setBackgroundColor(TITLE_COLOR);
		// The top-left cell uses the left column's width, so it sits over the name column.
		mTopLeftRow.addView(mTopLeftLabel, mLeftTabRowParams);
		mTopLeftTable.addView(mTopLeftRow);

		// Each call inflates and adds a fresh layout as another child.
		addView(mLayout);

		setupView (warrantList);
	}
	
	private void setupView (WarrantList warrantList)
	{
		String[] titleItems = new String[] {
			mContext.getString(R.string.warrant_title_warrant_type),
			mContext.getString(R.string.warrant_title_warrant_price_for_now),
			mContext.getString(R.string.warrant_title_warrant_product_name),
			mContext.getString(R.string.warrant_title_warrant_product_name),
			mContext.getString(R.string.warrant_title_warrant_product_price),
			mContext.getString(R.string.warrant_title_warrant_excercise_price),
			mContext.getString(R.string.warrant_title_warrant_exercise_ratio),
			mContext.getString(R.string.warrant_title_warrant_price_level),
			mContext.getString(R.string.warrant_title_warrant_last_trading_day),
			mContext.getString(R.string.warrant_title_warrant_remaining_days)
		};
		setTopLeftLabel ("商品名稱");
		// Names and grid rows both come from the same list, so they must be in the same order for
		// rows to match.
		setLeftLabels (warrantList.getWarrantNameList ());
		setTopRightLabels (titleItems);
		setRightTableRows (warrantList);
	}
	
	private void setTopLeftLabel (String content)
	{
		if (mTopLeftLabel != null)
		{
			mTopLeftLabel.setText (content);
			mTopLeftLabel.setTextSize (fontSize);
		}
	}
	
	/**
	 * Even rows are gray and odd rows black, the same pattern setRightTableRows uses, so each name
	 * shares its stripe with its grid row.
	 */
	private void setLeftLabels (String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			TextView label = new TextView (mContext);
			TableRow row = new TableRow (mContext);
			label.setText (names[i]);
			label.setTextSize (fontSize);
			label.setGravity ( Gravity.CENTER );
			
			row.addView (label, mLeftTabRowParams);
			row.setGravity ( Gravity.CENTER );

			if (i % 2 == 0)
				row.setBackgroundColor (GRAY_COLOR);
			else
				row.setBackgroundColor (Color.BLACK);
			
			mLeftTable.addView (row);
		}
	}
	
	private void setTopRightLabels (String[] titleNames)
	{
		for (int i = 0; i < titleNames.length; i++)
		{
			TextView label = new TextView (mContext);
			label.setTextSize (fontSize);
			label.setText (titleNames[i]);
			label.setGravity ( Gravity.CENTER );
			label.setBackgroundColor( TITLE_COLOR );
			
			// Every title cell gets the right column width, matching the grid cells below it.
			mTopRightRow.addView(label, mRightTabRowParams);
		}
	}
	
	private void setRightTableRows (WarrantList warrantList)
	{
		for (int i = 0; i < warrantList.getSize (); i++)
		{
			// Each row is built from the context alone; only its stripe color depends on the
			// index.
			WarrantRow row = new WarrantRow(mContext);
			if (i % 2 == 0)
				row.setBackgroundColor (GRAY_COLOR);
			else
				row.setBackgroundColor (Color.BLACK);
			
			mRightTable.addView(row);
		}
	}
	
	private int convertsDipToPix (final int dip)
	{
		// The cast truncates rather than rounds: 50 dip gives 75 px at density 1.5 and 66 px at
		// density 1.33.
		final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				mContext.getResources().getDisplayMetrics());
		
		return (int) px;
	}
	
	private TableRow.LayoutParams getRightTableRowParams ()
	{
		TableRow.LayoutParams params = new TableRow.LayoutParams (
				convertsDipToPix (RIGHT_ROW_WIDTH),
				convertsDipToPix (ROW_HEIGHT));
		params.setMargins (0, 0, MARGIN_SIZE, 0);
		return params;
	}
	
	private TableRow.LayoutParams getLeftTableRowParams ()
	{
		TableRow.LayoutParams params = new TableRow.LayoutParams (
				convertsDipToPix (LEFT_ROW_WIDTH),
				convertsDipToPix (ROW_HEIGHT));
		params.setMargins (0, 0, MARGIN_SIZE, 0);
		return params;
	}
	
	// in scaled points, the unit of TextView.setTextSize
	private int getDefaultFontSize ()
	{
		return DEFAULT_FONT_SIZE;
	}
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent event)
	{
		// Every event goes into the tracker, so the velocity read at ACTION_UP covers the whole
		// gesture from ACTION_DOWN.
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain ();
		mVelocityTracker.addMovement (event);
		
		final int action = event.getAction ();
		final float x = event.getX ();
		final float y = event.getY ();

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta is old position minus new: a finger moving left from x 200 to 180 gives +20,
			// which scrolls 20 px toward the columns further right.
			int deltaX = (int)(mLastMotionX - x);
			int deltaY = (int)(mLastMotionY - y);
			mLastMotionX = x;
			mLastMotionY = y;

			// All four views get the same delta so the headers stay aligned with the grid; the
			// left column and the top row each move only along their own axis.
			mRightHorizontalScrollView.scrollBy (deltaX, 0);
			mRightScrollView.scrollBy (0, deltaY);
			mLeftScrollView.scrollBy (0, deltaY);
			mTopRightHorizontalScrollView.scrollBy( deltaX, 0 );
			break;

		case MotionEvent.ACTION_UP:
		
			final VelocityTracker velocityTracker = mVelocityTracker;
			// A unit of 1000 gives pixels per second, the unit that fling and
			// getScaledMinimumFlingVelocity use.
			velocityTracker.computeCurrentVelocity(1000);
			int initialVelocityX = (int) velocityTracker.getXVelocity();
			int initialVelocityY = (int) velocityTracker.getYVelocity();

			// Either speed starts the flings of both directions.
			int minimumVelocity = ViewConfiguration.get(mContext).getScaledMinimumFlingVelocity();
			if ((Math.abs(initialVelocityX) > minimumVelocity || Math.abs(initialVelocityY) > minimumVelocity)
					&& getChildCount() > 0)
			{
				// Velocity is negated because a finger moving right has positive speed, while the
				// content must then scroll toward smaller offsets.
				mRightHorizontalScrollView.fling (-initialVelocityX);
				mRightScrollView.fling (-initialVelocityY);
				mLeftScrollView.fling (-initialVelocityY);
				mTopRightHorizontalScrollView.fling (-initialVelocityX);
			}

			// The tracker is released at the end of each gesture, and the next gesture's first
			// event obtains a new one.
			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			invalidate();
			break;
		}
		
		// super.dispatchTouchEvent is never called, so children never receive touches and every
		// event is consumed here.
		return true;
	}
}

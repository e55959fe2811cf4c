/*
 * Draws a horizontal bar in two colours: the left part covers the stored fraction of the width and
 * the right colour fills the rest.
 */
package com.drateto.finance.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class InOutBar extends View{
	
	private float inPercent;
	private Paint myPaint = new Paint();
	private int mLeftColor = Color.GREEN;
	private int mRightColor = Color.RED;
	private float inLenth = -1;

	public InOutBar(Context context) {
		this(context, null);
	}

	public InOutBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		myPaint.setStyle(Paint.Style.FILL);
	}

	public InOutBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		myPaint.setStyle(Paint.Style.FILL);
	}

	@Override
    protected void onDraw(Canvas canvas)
    {
		inLenth = getWidth() * inPercent;
		
		// At 0 the left part is skipped, and at 1 the right part; width 200 and 0.25 give left 0
		// to 50 and right 50 to 200.
		if (inPercent != 0)
		{
			myPaint.setColor(mLeftColor);
			canvas.drawRect(0, 0, inLenth, getHeight(), myPaint);
		}
		
		if (inPercent != 1)
		{
			myPaint.setColor(mRightColor);
			canvas.drawRect(inLenth, 0, getWidth(), getHeight(), myPaint);
		}
    }
	
	public void setData(float inPercent)
	{
		// Values outside 0 to 1 are clamped; NaN fails both tests and is stored unchanged.
		if (inPercent < 0)
			inPercent = 0;
		else if (inPercent > 1)
			inPercent = 1;
		this.inPercent = inPercent;
		invalidate();
	}
	
	public void setColorLeft(int color)
	{
		setColor(color, mRightColor);
	}
	
	public void setColorRight(int color)
	{
		setColor(mLeftColor, color);
	}
	
	public void setColor(int colorLeft, int colorRight)
	{
		mLeftColor = colorLeft;
		mRightColor = colorRight;
		
		invalidate();
	}
}

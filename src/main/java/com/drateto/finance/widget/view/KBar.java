/*
 * Draws one candlestick from open, price (the close), high and low, placed relative to the
 * previous close yclose at the view's vertical centre. setData stores the values and redraws.
 * onDraw takes its vertical scale from up and down when both are positive, and otherwise from a
 * range built around yclose and cached in the virtual fields. That cache outlives setData calls
 * and only grows when a new high or low breaks it. The colour is red when price is above open,
 * green when below and white when equal.
 */
package com.drateto.finance.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class KBar extends View{
	private Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float open = 0;
	private float price = 0;
	private float high = 0;
	private float low = 0;
	private float yclose = 0;
	private float up = 0;
	private float down = 0;
	/**
	 * Cached scale for the fallback mode: a range symmetric about yclose and the extremes it came
	 * from. All start at 0, so the first draw with a positive high fills them.
	 */
	private float virtualUp = 0;
	private float virtualDown = 0;
	private float virtualHigh = 0;
	private float virtualLow = 0;
	
	public KBar(Context context) 
	{
        this(context, null);
    }

    public KBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setStrokeWidth(1);
    }

    public KBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setStrokeWidth(1);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	int h = getHeight();
        int w = getWidth();
        int centertX = w / 2;
        int centertY = h / 2;
        
        // Nothing is drawn unless open, price, high and low are all non-zero; unparsable strings
        // become 0 and so hide the bar.
        if(open != 0 && price != 0 && high != 0 && low != 0)
        {
        	// This writes the field, so the substitute stays until the next setData.
        	if (yclose == 0)
        		yclose = open;
        	if (price > open)
              myPaint.setColor(Color.RED);
        	else if (price < open)
              myPaint.setColor(Color.GREEN);
        	else
              myPaint.setColor(Color.WHITE);
        	
        	// Up maps to the top edge and down to the bottom when they sit evenly around yclose;
        	// height 100, yclose 10, up 11, down 9 give base 2, so high 11 lands at y 0 and low 9
        	// at y 100.
        	if(up > 0 && down > 0)
        	{
        		
        		float	    base = (up - down);
        	    float	    adjust = h;
        	    
        		float 	    openY;
        		float 	    highY;
        		float 	    lowY;
        		float 	    closeY;
        		
        		openY = centertY - ((open - yclose) / base) * adjust;
        		highY = centertY - ((high - yclose) / base) * adjust;
                lowY = centertY - ((low - yclose) / base) * adjust;
                // Below, a zero-height wick becomes a 1-pixel stub and the body spans centertX -
                // (w - 2) / 2 to centertX + (w - 2) / 2; w 11 gives x 1 to 9.
                closeY = centertY - ((price - yclose) / base) * adjust;
                            
                // 畫High-Low
                if (Math.abs(highY - lowY) == 0)
                    canvas.drawLine(centertX, highY, centertX, highY + 1, myPaint);
                else
                    canvas.drawLine(centertX, highY, centertX, lowY, myPaint);
                
                // 畫Open-Close
                if (openY > closeY)
                    canvas.drawRect(centertX - (w - 2) / 2, closeY, centertX + (w - 2) / 2, openY, myPaint);
                else if(openY < closeY)
                    canvas.drawRect(centertX - (w - 2) / 2, openY, centertX + (w - 2) / 2, closeY, myPaint);
                else
					canvas.drawLine(centertX - (w - 2) / 2, closeY, centertX + (w - 2) / 2, closeY, myPaint);
        	}
        	else
        	{
        		// Builds the range from the larger move away from yclose plus a quarter more;
        		// yclose 100, high 104, low 98 give diff 0.04 + 0.01, so the range is 95 to 105.
        		if (high > virtualHigh || low < virtualLow)
    			{
    				if(high - yclose > yclose - low)
    				{
                		float 	    diff = ((high - yclose) / yclose);
    					float f = diff / 4;
    					diff += f;
    					
    	        		virtualUp = yclose + yclose * diff;
    	        		virtualDown = yclose - yclose * diff;
    					virtualHigh = high;
                		virtualLow = low;
    				}
    				else
    				{
    					float diff = ((yclose - low) / yclose);
    					float f = diff / 4;
    					diff += f;
    					
    					virtualUp = yclose + yclose * diff;
    					virtualDown = yclose - yclose * diff;
                		virtualHigh = high;
                		virtualLow = low;
    				}
    			}
        		
        		float	    base = (virtualUp - virtualDown);
        	    float	    adjust = h;
        	    
        		float 	    openY;
        		float 	    highY;
        		float 	    lowY;
        		float 	    closeY;
        		
        		openY = centertY - ((open - yclose) / base) * adjust;
        		// The wick ends use the cached extremes, not the current high and low.
        		highY = centertY - ((virtualHigh - yclose) / base) * adjust;
                lowY = centertY - ((virtualLow - yclose) / base) * adjust;
                // Here a wick under 1 pixel becomes a 1-pixel stub, and the body's right edge uses
                // w / 2, giving x 1 to 10 for w 11.
                closeY = centertY - ((price - yclose) / base) * adjust;
                            
                // 畫High-Low
                if (Math.abs(highY - lowY) < 1)
                    canvas.drawLine(centertX, highY, centertX, highY + 1, myPaint);
                else
                    canvas.drawLine(centertX, highY, centertX, lowY, myPaint);
                
                // 畫Open-Close
                if (openY > closeY)
                    canvas.drawRect(centertX - (w - 2) / 2, closeY, centertX + w / 2, openY, myPaint);
                else if(openY < closeY)
                	canvas.drawRect(centertX - (w - 2) / 2, openY, centertX + w / 2, closeY, myPaint);
                else
					canvas.drawLine(centertX - (w - 2) / 2, closeY, centertX + (w - 2) / 2, closeY, myPaint);
			}
        }
        
    }
	
	/**
	 * Each value is parsed separately; any that fails, null included, becomes 0.
	 */
	public void setData(String open, String price, String high, String low, String yclose, String up, String down)
	{
		try
		{
			this.open = Float.parseFloat(open);
		}
		catch(Exception ex)
		{
			this.open = 0;
		}
		
		try
		{
			this.price = Float.parseFloat(price);
		}
		catch(Exception ex)
		{
			this.price = 0;
		}
		
		try
		{
			this.high = Float.parseFloat(high);
		}
		catch(Exception ex)
		{
			this.high = 0;
		}
		
		try
		{
			this.low = Float.parseFloat(low);
		}
		catch(Exception ex)
		{
			this.low = 0;
		}
		
		try
		{
			this.yclose = Float.parseFloat(yclose);
		}
		catch(Exception ex)
		{
			this.yclose = 0;
		}
		
		try
		{
			this.up = Float.parseFloat(up);
		}
		catch(Exception ex)
		{
			this.up = 0;
		}
		
		try
		{
			this.down = Float.parseFloat(down);
		}
		catch(Exception ex)
		{
			this.down = 0;
		}
		
		invalidate();
	}
	
	/**
	 * Stores the values as given; a 0 yclose is replaced by open only when drawn.
	 */
	public void setData(float open, float price, float high, float low, float yclose, float up, float down)
	{
		this.open = open;
		this.price = price;
		this.high = high;
		this.low = low;
		this.yclose = yclose;
		this.up = up;
		this.down = down;
		
		invalidate();
	}
}

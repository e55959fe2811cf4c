/*
 * Computes the KDJ stochastic indicator from the high, low and close series of TradeData and draws
 * its three lines in a chart panel. Both the data callbacks and setParam run calculate, which
 * rebuilds valueLine from scratch, so the stored values follow the latest data and parameters.
 * measureValueScale fits the vertical range to the bars on screen, onDrawChart and onDrawScale
 * paint the grid, the lines and the selection marker, and getAdvValue and getAdvTend report the
 * value and its direction at the selected bar or, with no selection, the last bar.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class KDJ extends TechFormula {
	public static final int LayerId = 215;
	
	public static String name = "KDJ";
		
	private TradeData data = null;	
	
	private ParamKDJ param; 
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
		
	/**
	 * Rows 0, 1 and 2 hold K, D and J per bar; entries below index duration-1 are never written
	 * and stay 0.
	 */
	private double [][] valueLine;
	
	private int size;
	
	private int duration;
	
	/**
	 * Smoothing divisors for K and D, taken from param values[1] and values[2].
	 */
	private int[] factor = new int[2];
	
	private int lines = 3;
	
	private Paint paint = new Paint();
	
	private int scaleLines = 4;
	
	public KDJ()	{
		super();
		// No data is attached yet, so this calculate only resets size to 0.
		setParam(new ParamKDJ());		
	}
	/**
	 * For each bar, takes the highest high and lowest low of the last duration bars and places the
	 * close within that range as a 0 to 100 RSV.
	 */
	private void calculate()	{
		size = 0;
		if(data != null)	{
			
			size = data.size();
			valueLine = new double[3][size];
			// K and D are seeded at 50, so with factor[0] 3 and a first RSV of 80 the first K is
			// 80/3 + 2*50/3 = 60.
			double k_last = 50;
			double d_last = 50;
			double hi,low;
			double max , min;
			double rsv, k, d;
			
			// Starting at duration-1 keeps i-j at 0 or above; with duration 9 the first value
			// lands at index 8 and uses bars 0 to 8.
			for(int i = duration-1; i<size;i++)	{
				
				max= Double.MIN_VALUE;
				min = Double.MAX_VALUE;					
				for(int j = 0; j<duration; ++j)	{
					hi = data.getHi(i-j);
					low = data.getLow(i-j);
					if(max < hi)
						max= hi;
					if(min>low)
						min = low;
				}
				// When the window's high equals its low, RSV stays 0 rather than dividing by zero.
				rsv = 0;					
				if(max> min)
					rsv = ((data.getClose(i) - min) * 100) / (max-min);
				// K and D are RSV smoothed by factor[0] and factor[1]; J = 3D - 2K
				k = rsv/factor[0] + (factor[0]-1) * k_last/factor[0];
				d = k/factor[1] + (factor[1]-1) * d_last/factor[1];
				
				valueLine[0][i] = k;
				valueLine[1][i] = d;
				valueLine[2][i] = 3*d - 2*k;
				// The previous bar's K and D feed the smoothing of the next bar.
				k_last = k;
				d_last = d;
			}
		}
	}
	
	@Override
	public void setParam(Param value) {
		this.param = (ParamKDJ)value;
		// These fields must be set before calculate, which reads them.
		this.duration = this.param.values[0];
		factor[0] = this.param.values[1];
		factor[1] = this.param.values[2];
		calculate();			
	}
	
	@Override
	public int measureValueScaleWidth() {		
		this.paint.reset();
		this.paint.setTextSize(this.textSize);
		
		// Reserves the width of the label "100.00" plus 4 pixels of padding on each side.
		return (int)(this.paint.measureText("100.00") + 2*4);
	}
	
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
		if(data == null || size <=0)	{
			return;
		}
		
		int start = Math.max(0, timeScale.indexStart);
		// The visible range ends one bar past what fits in the width and is clamped to the last
		// bar; indexStart 10, width 300 and unitWidth 6 give min(size-1, 61).
		int end = Math.min(this.size-1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth +1) ;
		
		valueScale.max = Double.MIN_VALUE;
		valueScale.min = Double.MAX_VALUE;
		
		// K, D and J are all scanned so the three lines share one scale.
		for(int i=0;i<this.lines;i++)
			for (int j=start; j<=end; j++) {				
				valueScale.max = Math.max(valueScale.max, this.valueLine[i][j]);
				valueScale.min = Math.min(valueScale.min, this.valueLine[i][j]);
			}	
		
		// If no value was taken in, the scale falls back to 0 to 100.
		if (valueScale.max == Double.MIN_VALUE)
			valueScale.max = 100;    
		if (valueScale.min == Double.MAX_VALUE)
			valueScale.min = 0;
	}


	@Override
	public int getScaleLines() {
		return this.scaleLines;
	}

	@Override
	public Param getParam() {
		return this.param;
	}

	@Override
	public Param newParam() {
		return new ParamKDJ();
	}
	
	@Override
	public void onDataChange(ChartData cd, int updateIndex) {
		if(cd instanceof TradeData)	{
			this.data = (TradeData)cd;
			calculate();		
		}	
	}

	@Override
	public void onDataInit(ChartData cd) {
		if(cd instanceof TradeData)	{
			this.data = (TradeData)cd;
			calculate();		
		}
	}	
	
	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,TimeScale timeScale, ValueScale valueScale) {
		if(this.data!=null)	{
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines,	df_float);
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		this.paint.reset();
		this.paint.setColor(0xFF3A3A3A);
		this.paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, this.paint);
		
		
		this.paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		float dis_height = (layoutChart.height -1)/(this.scaleLines+1) ;  
													
		for (int i=1; i<=this.scaleLines; i++)	{
			canvas.drawLine(0, i * dis_height, layoutChart.width, i * dis_height, this.paint);
		}
		
		if(this.data == null || size<=0)
			return;
		
		this.paint.reset();
				
		// Each row is passed with duration, since values below index duration-1 were never
		// computed.
		for(int i=0;i<this.lines;i++)
			Render.drawLine(canvas, Render.getColor(i), layoutChart.width,
					layoutChart.height, timeScale, valueScale, valueLine[i], duration);
		
		// -1 means nothing is selected
		if(timeScale.select != -1)	{
			int offset = timeScale.select - timeScale.indexStart;
			// The x position is the centre of the selected bar's slot; unitWidth 6 and offset 3
			// give (36 + 5) / 2 = 20 by integer division.
			float x =  (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1)/2;	
			this.paint.setColor(0xFFF06400);
			canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		}
		
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		int index = 0;
		if (this.data == null || size <= 0)
			return index;
		
		int sid = timeScale.select;
		// With no selection, the last bar is used.
		if(sid == -1)
			sid = size -1;		
		
		double curr = this.valueLine[line][sid];
		// Returns 1 if the line rose from the previous bar, -1 if it fell, and 0 if it is flat or
		// at bar 0, which has no predecessor.
		if (sid > 0) {	
			double last = this.valueLine[line][sid-1];
			if (last > curr)
				index = -1;
			else if(last < curr)
				index = 1;
		}
		return index;		
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		
		int sid = timeScale.select;
		if(sid == -1)
			sid = size -1;
		
		StringBuffer sb = new StringBuffer();
		// Line numbers other than 0 to 2 get no prefix.
		switch (line) {
		case 0:
			sb.append("K:");
			break;
		case 1:
			sb.append("D:");
			break;
			
		case 2:
			sb.append("J:");
			break;
		}
		
		// Without data only the label is returned.
		if (this.data != null && size > 0)	{				
			double curr = this.valueLine[line][sid];
			sb.append(df_float.format(curr));					
		}		
		return sb.toString();
	}

	@Override
	public int getAdvCount() {
		return this.lines;
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setScaleLines(int value) {
		this.scaleLines = value;
	}
}

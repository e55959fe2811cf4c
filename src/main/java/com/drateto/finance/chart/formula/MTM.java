/*
 * Computes momentum, the close minus the close duration[0] bars earlier, and its duration[1]-bar
 * simple average from TradeData, and draws both as lines. calculate reruns on setParam and on both
 * data callbacks and rewrites the values table. measureValueScaleWidth sizes the labels from the
 * extremes of the whole series, while measureValueScale uses only the bars on screen. getAdvValue
 * and getAdvTend report each line at the selected or last bar.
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

public class MTM extends TechFormula {
	public static final int LayerId = 210;
	
	public static String name = "MTM";	
	
	private TradeData data = null;
	
	private ParamMTM param; 
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
	
	private double [][] values;
	
	private int size;
	
	/**
	 * The number of rows that are scaled, drawn and reported; setParam sets it to 2.
	 */
	private int lines = 2;
		
	private int[] duration;
	
	private Paint paint = new Paint();
	
	private int scaleLines = 4;
	
	public MTM()	{
		super();
		setParam(new ParamMTM());		
	}
	
	private void calculate()	{
		size = 0;
		if(data != null)	{
			
			size = data.size();
			// Row 0 stays 0 below index duration[0], and row 1 stays 0 below index
			// duration[0]+duration[1].
			values = new double[3][size];
			
			double  tmp;			
			
			// momentum: close minus close duration[0] bars earlier
			for(int i = duration[0]; i<size;i++)	{
				// With duration[0] 12, a close of 105 at bar 20 and 100 at bar 8 give a momentum
				// of 5.
				values[0][i] = data.getClose(i) - data.getClose(i-duration[0]);
			}
			
			// simple moving average of the momentum over duration[1] bars
			for(int i = (duration[0]+duration[1]); i<size;i++)	{
				tmp = 0;
				for(int k = 0; k< duration[1]; k++)
					tmp += values[0][i-k];
				values[1][i] = tmp/duration[1];
			}
		}
	}

	@Override
	public void setParam(Param value) {
		this.param = (ParamMTM)value;
		this.lines = 2;
		this.duration = this.param.values;
		
		calculate();		
	}
	
	@Override
	public int measureValueScaleWidth() {	
		
		// With no data, no label width is reserved.
		if(this.data == null || this.size <=0)	{
			return 0;
		}
		
		this.paint.reset();
		this.paint.setTextSize(this.textSize);
		
		// Max and min start at 0, so 0 is always inside the measured range.
		double max= 0;
		double min= 0;
		double value;
		for(int i=0;i<this.lines;i++)
			for(int j=0;j<this.size;j++)	{
				value = this.values[i][j];
				if(max < value)
					max = value;
				if(min> value)
					min = value;
			}
		// The width fits the wider of the formatted max and min labels, for example "-12.50", plus
		// 4 pixels on each side.
		return (int)Math.max((this.paint.measureText(df_float.format(max))+2*4),
				this.paint.measureText(df_float.format(min))+2*4);
	}
	
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
		if(this.data == null || size <=0)	{
			return;
		}
		
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(this.size-1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth +1) ;
		
		valueScale.max = -Double.MAX_VALUE;
		valueScale.min = Double.MAX_VALUE;
												
		for(int i=0;i<this.lines;i++)
			for (int j=start; j<=end; j++) {				
				valueScale.max = Math.max(valueScale.max, this.values[i][j]);
				valueScale.min = Math.min(valueScale.min, this.values[i][j]);
			}	
		
		// With nothing in range, the scale falls back to 0 to 100.
		if (valueScale.max == -Double.MAX_VALUE)
			valueScale.max = 100;    
		if (valueScale.min == Double.MAX_VALUE)
			valueScale.min = 0;
		
	}

	@Override
	public Param getParam() {
		return this.param;
	}

	@Override
	public Param newParam() {
		return new ParamMTM();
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
		if(this.data != null)	{
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		this.paint.reset();
		this.paint.setColor(0xFF3A3A3A);
		this.paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1,this.paint);
				
		this.paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		float dis_height = (layoutChart.height -1)/ (this.scaleLines+1);		
		for (int i=1; i<=this.scaleLines; i++) {
			canvas.drawLine(0, i * dis_height, layoutChart.width, i * dis_height, this.paint);
		}
		
		if(this.data == null || size<=0)
			return;
		
		this.paint.reset();
				
		// The start indices match the first computed bar of each row: duration[0] for momentum and
		// duration[0]+duration[1] for the average.
		Render.drawLine(canvas, Render.getColor(0), layoutChart.width,layoutChart.height, timeScale, valueScale, this.values[0], duration[0]);
				
		Render.drawLine(canvas, Render.getColor(1), layoutChart.width,layoutChart.height, timeScale, valueScale, this.values[1], duration[0] + duration[1]);	
		
		// -1 means nothing is selected
		if(timeScale.select != -1)	{
			int offset = timeScale.select - timeScale.indexStart;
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
		
		double curr = this.values[line][sid];
		// Bar 0 has no predecessor, so it reports 0; other bars report 1 for a rise and -1 for a
		// fall.
		if (sid > 0) {			
			double last = this.values[line][sid-1];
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
		switch (line) {
		case 0:
			sb.append("MTM");
			break;
		case 1:
			sb.append("MA");
			break;
		}
		
		// Appends that line's length, giving labels such as "MTM12:" or "MA6:".
		sb.append(duration[line]);
		sb.append(":");
		
		if (this.data != null && size > 0)	{				
			double curr = this.values[line][sid];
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

/*
 * Computes MACD from the weighted price (high + low + 2*close)/4. It takes two EMAs of lengths
 * duration[0] and duration[1], their difference DIF, a signal line over duration[2] bars, and DIF
 * minus signal as a bar series. calculate rebuilds the values table whenever data or parameters
 * change. measureValueScale sizes the axis to the DIF, signal and difference rows over the visible
 * bars, onDrawChart draws the difference as bars around zero with the two lines over them, and
 * getAdvValue and getAdvTend report rows 2 to 4 at the selected or last bar.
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

public class MACD extends TechFormula {
	public static final int LayerId = 203;
	
	public static String name = "MACD";	
	
	/**
	 * Row indices into values: the two EMAs, DIF, the signal line stored under MACD, and the DIF
	 * minus signal difference.
	 */
	private static final int EMA1 = 0;
	
	private static final int EMA2 = 1;
	
	private static final int DIF = 2;
	
	private static final int MACD = 3;
	
	private static final int DIF_MACD = 4;
	
	/**
	 * Refers to the same array as param.values: [0] and [1] are the EMA lengths and [2] is the
	 * signal length.
	 */
	private int [] duration;
	
	private TradeData data = null;
	
	private ParamMACD param; 
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
	
	private double [][] values;
	
	private Paint paint = new Paint();
	
	private int size;	
	
	private int scaleLines = 4;
	
	public MACD()	{
		super();
		setParam(new ParamMACD());		
	}

	private void calculate() {
		size = 0;
		if(this.data != null)	{
			size = data.size();
			this.values = new double[5][size];
			
			// t1 is the next DIF slot and t2 the next signal slot. t2 starts duration[2] bars after
			// t1, so the first signal value averages the DIF entries from the second on.
			int t1 = duration[1] - 1, t2 = duration[1] + duration[2] - 1;
			double hlc3=0;			
			// For each bar, EMA1 is updated before EMA2, and DIF is written in the EMA2 pass, so
			// DIF always reads the EMA1 value just computed for bar i.
			for (int i = duration[0] - 1; i< size; i++) {				
				for (int k=0; k< 2; k++) {
					// price used is (high + low + 2 * close) / 4
					if (i == duration[k] - 1) {
						// The seed is the sum of the price over bars i down to 0, divided by
						// duration[k].
						for (int j = i; j >= 0; j--) { 
							hlc3 = (data.getHi(j) + data.getLow(j) + 2 * data.getClose(j) ) / 4;
							values[k][i] += hlc3;
						}
						// Because i equals duration[k]-1 here, the loop adds exactly duration[k]
						// prices, so the seed is their simple average.
						values[k][i] = values[k][i] / duration[k];
						
					} else {
						if (k == EMA1) { 
							hlc3 = (data.getHi(i) + data.getLow(i) + 2 * data.getClose(i)) / 4;
							// EMA step with weight 2/(n+1); with n 12, a previous value of 10 and
							// a price of 10.13, the result is 10 + 2*0.13/13 = 10.02.
							values[EMA1][i] = values[EMA1][i - 1] + 2 * (hlc3 - values[EMA1][i - 1])/ (duration[k] + 1);
						} else {
							// EMA2 is only stepped after its own seed bar; before that its entries
							// stay 0.
							if(i > duration[1] - 1){
								hlc3 = (data.getHi(i) + data.getLow(i) + 2 * data.getClose(i)) / 4;								
								values[EMA2][i] = values[EMA2][i - 1] + 2 * (hlc3 - values[EMA2][i - 1]) / (duration[k] + 1);								
							}
						}						
					}
					
					// DIF starts once EMA2 is seeded, at i = duration[1]-1; when duration[0] <=
					// duration[1], t1 equals i on every pass.
					if (k == EMA2 && i > (duration[1]-2)) {
						values[DIF][t1] = values[EMA1][i] - values[EMA2][i];
						if(t1 > t2 -1){
							if (t1 == t2)
							{
								// The first signal value is the plain average of the last
								// duration[2] DIF entries, from t1 back to t1-duration[2]+1.
								for (int j = 0; j < duration[2]; j++) {
									values[MACD][t2] += values[DIF][t1-j];
								}
								values[MACD][t2] = values[MACD][t2] / duration[2];
							}else
							{
								// After the seed, the signal is an EMA of DIF with weight
								// 2/(duration[2]+1).
								values[MACD][t2] = values[MACD][t2 - 1] + 2 * (values[DIF][t1] - values[MACD][t2 - 1]) / (duration[2] + 1);
							}
							values[DIF_MACD][i] = values[DIF][i] - values[MACD][i];
							t2++;
						}
						t1++;
					}
				}
			}
		}
	}

	@Override
	public void setParam(Param value) {
		this.param = (ParamMACD)value;
		this.duration = this.param.values;
		calculate();		
	}
	
	@Override
	public int measureValueScaleWidth() {		
		this.paint.reset();
		this.paint.setTextSize(this.textSize);
		return (int)(this.paint.measureText("100.00") + 2*4);
	}
	
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
		
		if(this.data == null || size <=0)	{
			return;
		}
		
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(this.size-1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth +1) ;
		
		// The maximum starts at -Double.MAX_VALUE because every row can be negative.
		valueScale.max = -Double.MAX_VALUE;
		valueScale.min = Double.MAX_VALUE;
												
		// Only rows 2 to 4 are shown, so the two EMA rows do not widen the scale.
		for(int i=2;i<5;i++)
			for (int j=start; j<=end; j++) {				
				valueScale.max = Math.max(valueScale.max, this.values[i][j]);
				valueScale.min = Math.min(valueScale.min, this.values[i][j]);
			}	
		
		// With nothing in range, the scale falls back to -1 to 1.
		if (valueScale.max == -Double.MAX_VALUE)
			valueScale.max = 1;    
		if (valueScale.min == Double.MAX_VALUE)
			valueScale.min = -1;
		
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
		return new ParamMACD();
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
		float dis_height = (layoutChart.height - 1) / (this.scaleLines + 1);		
		for (int i=1; i<=this.scaleLines; i++) {
			canvas.drawLine(0, i * dis_height, layoutChart.width, i * dis_height, this.paint);
		}
		
		if(this.data == null || size<=0)
			return;
		
		this.paint.reset();
		// Start indices passed to Render: DIF after the longer EMA length, and the signal and
		// difference rows after duration[2] more bars; with 12, 26 and 9 these are 26 and 35.
		int skip_1 = Math.max(duration[0], duration[1]);
		int skip_2 = skip_1 + duration[2];
		
		// The bars are drawn first with a baseline of 0.0, so the two lines drawn after them paint
		// on top.
		Render.drawMidBar(canvas,layoutChart.width, layoutChart.height, timeScale,valueScale, this.values[4], 0.0, skip_2);			
		
		Render.drawLine(canvas, Render.getColor(0), layoutChart.width,	layoutChart.height, timeScale, valueScale, this.values[2], skip_1); 
		
		Render.drawLine(canvas, Render.getColor(1), layoutChart.width,	layoutChart.height, timeScale, valueScale, this.values[3], skip_2);
				
		// -1 means nothing is selected
		if(timeScale.select != -1)	{
			int offset = timeScale.select - timeScale.indexStart;
			float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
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
		if(sid == -1)
			sid = size -1;		
		
		double curr = this.values[line +DIF][sid];
		if (sid > 0) {
			
			double last = this.values[line +DIF][sid-1];
			if (last > curr)
				index = -1;
			else if(last < curr)
				index = 1;
		}
		return index;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {		
		StringBuffer sb = new StringBuffer();
		switch (line) {
		case 0:
			sb.append("DIF");
			// The label carries the longer EMA length, for example "DIF26:".
			sb.append(Math.max(duration[0], duration[1]));
			sb.append(":");
			break;
		case 1:
			sb.append("MACD");
			sb.append(duration[2]);
			sb.append(":");
			break;
		case 2:
			sb.append("DIF-MACD:");
			break;
		}	
		
		if (this.data != null && size > 0)	{	
			int sid = timeScale.select;
			if(sid == -1)
				sid = size -1;			
			
			int linesub = line + 2;
						
			double curr = this.values[linesub][sid];				
			sb.append(df_float.format(curr));								
		}
		return sb.toString();
	}

	@Override
	public int getAdvCount() {
		// Three reported lines: DIF, signal and difference.
		return 3;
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

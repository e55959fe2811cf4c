/*
 * Computes two AR lines. Each is 100 times the sum of (high - open) over the sum of (open - low)
 * across a trailing window, with one window length per entry of cycle. setAnalysisCycle fills
 * cycle (13 and 26 when null, whatever the mode) and must run before calculate.
 * getSearchTickBarInfo then formats the rows with three decimals and pads a third label.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

/*
 * ( High - Open ) / ( Open - Low)
 * value[][] 存放緩存資料, cycle[] 存放計算緩存資料的週期
 * 
 * 1.AR : ＝AR(M1 , M2) 
 * 
 *   個別週期的值 = 100 * [ Σ ( High - Open ) / Σ ( Open - Low ) ]
 */
public class AR implements IFormula
{
	private DiagramData data;
	private double[][] value;
	private int[] cycle;

	public AR()
	{
	}

	public String getName()
	{
		return "AR";
	}

	public void setData(DiagramData data)
	{
		this.data = data;
	}

	public DiagramData getData()
	{
		return data;
	}

	public void setAnalysisCycle(int mode, int[] cycle)
	{
		if (cycle == null)
		{
			this.cycle = new int[]{13, 26};
		}
		else
			this.cycle = cycle;
	}

	public int getLineCount()
	{
		return 2;
	}
	
	public int[] getAnalysisCycle()
	{
		return this.cycle;
	}

	public int getDiagramLimitMode()
	{
		return 0;
	}

	public double[][] getResult(int type)
	{
		return value;
	}

	public String[] getSearchTickBarInfo(int index)
	{
		String[] ret = new String[3];
		ret[0] =cycle[0]+":"+String.format("%1.3f", value[0][index]);
		ret[1] =cycle[1]+":"+String.format("%1.3f", value[1][index]);
		//因為要有3格, 所以第3格沒資料
		ret[2] ="NO";
		return ret;
	}

	public boolean calculate()
	{
		try
		{
			// The rows are re-created on every run, so indexes before each window's end read 0.
			value = (double[][]) Array.newInstance(double.class, new int[] { this.getLineCount(), this.data.count});

			//for計算 line 的數量, 範例: 2條, 3條, 4條均線
			for(int line = 0; line < this.getLineCount(); line++)
			{				
				// 起始位置, 使用期數-1是起始位置						
				int i = this.cycle[line] - 1;
				if(i > 0)
				{
					//計算每一個時間的資料
					for(; i < this.data.count; i++)
					{
						double denomenator = 0;	// 分母
						double numerator = 0;	// 分子
						
						//計算每一條線的資料
						for(int j = 0; j < this.cycle[line]; j++)
						{
							// 分子 : Σ[High-Open]
							numerator = numerator + (data.hi[i - j] - data.open[i - j]);
							// 分母 : Σ[Open - Low]
							denomenator = denomenator + (data.open[i - j] - data.low[i - j]);
						}
						// A zero denominator, for example when every bar in the window opens at
						// its low, yields 0 instead of a division by zero.
						if(denomenator == 0)
						{
							this.value[line][i] = 0;
						}
						else
						{
							// Example with period 2: highs-minus-opens of 3 and 1 and
							// opens-minus-lows of 2 and 2 give 100 * 4 / 4 = 100.
							this.value[line][i] = 100 * numerator / denomenator;
						}
					}
				}
			}
									
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	public String format(double value)
	{
		return (value == 0) ? "0" : (value - (int) value == 0) ? Integer.toString((int) value) : String.format("%1.3f", value);
	}
}

/*
 * Computes two BR lines that compare each bar's high and low against the previous close over
 * trailing windows. setAnalysisCycle provides the periods (13 and 26 when null) and must run
 * before calculate, which writes one row per entry of cycle into a two-row array.
 * getSearchTickBarInfo formats both rows and fills a third slot with "NO".
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

/*
 * (High - PrevClose) / (PrevClose - Low)
 * value[][] 存放緩存資料, cycle[] 存放計算緩存資料的週期
 */
public class BR implements IFormula
{
	private DiagramData data;
	private double[][] value;
	private int[] cycle;
	
	public String getName()
	{
		return "BR";
	}
	
	public void setData(DiagramData data)
	{
		this.data=data;
	}
	
	public DiagramData getData()
	{
		return data;
	}
	
	public void setAnalysisCycle(int mode, int[] cycle)
	{
		if(cycle==null)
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
		ret[0] = cycle[0]+":"+String.format("%1.3f", value[0][index]);
		ret[1] = cycle[1]+":"+String.format("%1.3f", value[1][index]);
		//因為要有3格, 所以第3格沒資料
		ret[2] = "NO";
		return ret;
	}
    
    public boolean calculate()
    {
    	try 
    	{
    		this.value=(double[][])Array.newInstance(double.class, new int[]{2, data.count});
    		double[] sum=new double[2];

    		// 算幾條均線
    		for(int k=0; k<this.cycle.length; k++)
    		{
    			// + 1 應該是因為(HIGH - PrevClose)
				for(int i = this.cycle[k] + 1; i < this.data.count; i++)
				{
					// Both sums are reset for each bar, so one window's totals never carry into
					// the next.
					sum[0] = 0;
					sum[1] = 0;
					// The window covers bars i - period + 1 through i and reads close[j - 1].
					// Starting at i = period + 1 means the lowest j reached is 2.
					for(int j = i; j > i - this.cycle[k]; j--)
					{
						sum[0] += this.data.hi[j] - this.data.close[j - 1];	// t日最高價和t-1日收盤價之差
						sum[1] += this.data.close[j - 1] - this.data.low[j];	// t-1日收盤價和t日最低價之差
					}

					// 不能除以零
					if(sum[1] == 0)
					{
						this.value[k][i] = 0;
					}
					else
					{
						// The ratio is not multiplied by 100; for example, sums of 6 and 3 store
						// 2.
						this.value[k][i] = sum[0] / sum[1];
					}
				}
			}
    		
    		return true;
    	} 
    	catch (Exception e)
    	{
    		return false;
    	}
    }
    
	public String format(double value)
	{
		return (value == 0) ? "0" : (value - (int) value == 0) ? Integer.toString((int) value) : String.format("%1.3f", value);
	}
}

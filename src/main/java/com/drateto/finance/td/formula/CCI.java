/*
 * Computes three commodity channel index lines from the typical price, (high + low + close) / 3.
 * For each period, calculate first fills MA with the trailing average typical price. A second pass
 * uses that MA to get the mean absolute deviation MD and then the index. setAnalysisCycle must
 * supply the periods beforehand (10, 20, 30 when null).
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

/**
 *商品路徑指標(Commodity Channel Index)，簡稱CCI
 */ 
public class CCI implements IFormula 
{
	private DiagramData data;
	private double[][] value;
	private int[] cycle;
	
	public CCI() 
	{}

	public String getName()
	{
		return "CCI";
	}
	
	public void setData(DiagramData dd) 
	{
		this.data = dd;
	}

	public DiagramData getData() 
	{
		return data;
	}

	public void setAnalysisCycle(int mode, int[] cycle) 
	{
		if (cycle == null)
		{
			this.cycle = new int[] {10,20,30};
		}
		else
			this.cycle = cycle;
	}

	public int[] getAnalysisCycle() 
	{
		return this.cycle;
	}

	public int getDiagramLimitMode() 
	{
		return 0;
	}
	
	public int getLineCount() 
	{
		return 3;
	}

	public double[][] getResult(int line) 
	{
		return this.value;
	}
	
	// 單格選到的單條均線數字
	public String[] getSearchTickBarInfo(int index)
	{
		// Each label is the period followed by the value at two decimals, e.g. "10:83.33".
		String ret1=String.format(cycle[0] + ":" + "%1.2f", value[0][index]);
		String ret2=String.format(cycle[1] + ":" + "%1.2f", value[1][index]);
		String ret3=String.format(cycle[2] + ":" + "%1.2f", value[2][index]);		
		return new String[]{ret1, ret2, ret3};    	
	}
	
    public boolean calculate() 
    {
    	try 
    	{
    		this.value=(double[][]) Array.newInstance(double.class, this.getLineCount(),this.data.count);
    		// MA and MD are local scratch arrays, rebuilt on each call. They start at 0, so they
    		// can be accumulated in place.
    		double[][] MA=(double[][]) Array.newInstance(double.class, this.getLineCount(),this.data.count);
    		double[][] MD=(double[][]) Array.newInstance(double.class, this.getLineCount(),this.data.count);
    									
    		// 計算典型價格的 MA
    		for(int line=0; line<this.getLineCount(); line++)
    		{
    			for(int i=0;i<this.data.count;i++)
        		{
        			// i > period - 2 means i >= period - 1, the first index with a full window;
        			// earlier entries stay 0.
        			if(i>cycle[line]-2)
        			{
        				int c=cycle[line];
        				for(int j=0;j<c;j++)
        				{
        					MA[line][i]+=(this.data.hi[i-j]+this.data.low[i-j]+this.data.close[i-j])/3;
        				}
        				MA[line][i]=MA[line][i]/cycle[line];
        			}
        		}
    		}
    		
    		// 多條均線
    		for(int line=0; line<this.getLineCount(); line++)
    		{   			
        		for(int i=0;i<this.data.count;i++)
        		{
        			if(i>cycle[line]-2)	// 至少要有一個週期的資料
        			{
        				int c=cycle[line];
        				for(int j=0;j<c;j++)
        				{
        					// Each bar's typical price in the window is compared with the MA at i,
        					// which the MA pass before this one has filled.
        					MD[line][i]+=Math.abs(MA[line][i]-(this.data.hi[i-j]+this.data.low[i-j]+this.data.close[i-j])/3);
        				}
        				MD[line][i]=MD[line][i]/cycle[line];
        				
        				// The index is the distance of the current typical price from its average,
        				// divided by 0.015 times the mean deviation. Example: typical price 105,
        				// MA 100 and MD 4 give 5 / 0.06 ≈ 83.33.
        				this.value[line][i]=((this.data.hi[i]+this.data.low[i]+this.data.close[i])/3-MA[line][i])/(0.015*MD[line][i]);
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
		return (value == 0) ? "0" : (value - (int)value == 0) ? Integer.toString((int)value) : String.format("%1.2f", value);
	}
}

/*
 * Computes three simple moving averages of closing prices, with periods from setAnalysisCycle, and
 * exposes them as one three-row array. setAnalysisCycle must come before calculate. With a null
 * period array, mode 5 gives 4, 8, 13, mode 6 gives 3, 6, 12 and any other mode gives 5, 10, 22.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

public class AFTER_HOURS_1 implements IFormula
{
	// 盤後  MA
	private int[] cycle;
	private DiagramData data;
	
	private double data_value[][];
	
	public String getName() 
	{
		return "AFTER_HOURS_1";
	}
	
	public void setData(DiagramData dd) 
	{
		this.data=dd;
	}

	public DiagramData getData() 
	{
		return data;
	}

	public void setAnalysisCycle(int mode, int[] cycle) 
	{
		if(cycle==null)
		{
			if(mode==5)
			{
				this.cycle = new int[]{4, 8, 13};
			}
			else if(mode==6)
			{
				this.cycle = new int[]{3, 6, 12};
			}
			else
			{
				this.cycle = new int[]{5, 10, 22};
			}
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
		return data_value;
	}

	
	public String[] getSearchTickBarInfo(int selectIndex)
	{
		String str[] = new String[getLineCount()];
		
		for (int i=0; i<str.length; ++i)
		{
			// Labels read like "5T:12.34". format always rounds to two decimals, so whole numbers
			// keep their .00.
			str[i] = String.format(cycle[i] + "T:" + format(data_value[i][selectIndex]));
		}
		
		return str;
	}

    public boolean calculate()
    {
    	try
    	{
    		data_value=(double[][]) Array.newInstance(double.class, 3,this.data.count);
    		
    		for(int line = 0; line<getLineCount(); line++)
    		{
    			// Example: period 5 starts at index 4 and averages close[0] through close[4];
    			// entries before it stay 0.
    			int i=this.cycle[line]-1;
    			if(i>0)
    			{
    				for(;i<this.data.count;i++)
    				{
    					// Summing in float trims precision before the division.
    					float sum=0;
    					
    					for (int j=0; j<this.cycle[line]; j++) 
    					{
    						sum +=this.data.close[i-j];
    					}
    					
    					data_value[line][i]=(sum/this.cycle[line]);
    				}
    			}
    		}
    		
    		return true;
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return false;
    	}
    }
    
    public String format(double value)
	{
    	return String.format("%1.2f", value);
	}
}

/*
 * Computes three bias lines, each the percentage gap between a bar's close and the moving average
 * of closes ending at that bar. setAnalysisCycle supplies the periods (5, 10, 20 when null) and
 * must be called first. calculate loops over cycle.length entries into a three-row array, and
 * getSearchTickBarInfo prints the first three with three decimals.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

public class BIAS implements IFormula 
{
	private DiagramData data;
	private double[][] value;
	private int[] cycle;
	
	public BIAS()
	{
	}

	public String getName()
	{
		return "BIAS";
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
			this.cycle = new int[]{5, 10, 20};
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

	public double[][] getResult(int type)
	{
		return value;
	}

    public boolean calculate() 
    {
    	try
    	{
			this.value=(double[][]) Array.newInstance(double.class, new int[]{3,this.data.count});
    		
			for(int k=0;k<this.cycle.length;k++)
    		{
        		// Starting at i = period rather than period - 1 leaves the first period entries at
        		// 0.
        		for(int i=this.cycle[k];i<this.data.count;i++)
        		{
        			double ave=0;
        			for(int j=i;j>i-this.cycle[k];j--)
        				ave+=this.data.close[j];

        			ave/=this.cycle[k];
        			// A zero average would make the percentage divide by zero, so 0 is stored
        			// instead.
        			if(ave==0)
        				this.value[k][i]=0;
        			else
        				this.value[k][i]=100*(this.data.close[i]-ave)/ave;
        		}
    		}
    		
    		return true;
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    }
    
	public String[] getSearchTickBarInfo(int index)
	{
		String[] ret = new String[3];
		ret[0] =cycle[0]+":"+String.format("%1.3f", value[0][index]);
		ret[1] =cycle[1]+":"+String.format("%1.3f", value[1][index]);
		ret[2] =cycle[2]+":"+String.format("%1.3f", value[2][index]);
		return ret;
	}
	
    public String format(double value)
	{
		return (value == 0) ? "0" : (value - (int)value == 0) ? Integer.toString((int)value) : String.format("%1.3f", value);
	}
}

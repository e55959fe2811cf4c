/*
 * Builds one cumulative accumulation/distribution line. For each bar, the close's position within
 * its high-low range, from -1 to 1, is multiplied by volume and added to the running total.
 * calculate must run after setData and before getResult or getSearchTickBarInfo, which read the
 * array it fills.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

/*
 * Chaikin A/D
 */
public class AD implements IFormula
{
	private DiagramData data;
	private double[][] value;
	
	public AD()
	{
	}
	
	public String getName()
	{
		return "AD";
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
	}

	public int[] getAnalysisCycle()
	{
		return null;
	}

	public int getDiagramLimitMode()
	{
		return 0;
	}

	public int getLineCount()
	{
		return 1;
	}

	public double[][] getResult(int line)
	{
		return value;
	}

	public String[] getSearchTickBarInfo(int index)
	{
		String[] ret = new String[1];
		ret[0] = "AD:" + String.format("%1.2f", value[0][index]);
		return ret;
	}

    public boolean calculate() 
    {
    	try 
    	{
        	double cv;
			value = (double[][]) Array.newInstance(double.class, new int[]{1, data.count});
			for(int j=0; j<data.count; j++)
    		{
    			// A bar with no range counts as zero, so it adds nothing and avoids dividing by
    			// zero.
    			if(data.hi[j] == data.low[j])
    				cv = 0;
    			else
    				cv = (2*data.close[j] - data.hi[j] - data.low[j]) / (data.hi[j] - data.low[j]);
    			if(j == 0)
    				value[0][j] = cv * (double)data.volume[j];
    			else
    				value[0][j] = value[0][j-1] + cv * (double)data.volume[j];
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

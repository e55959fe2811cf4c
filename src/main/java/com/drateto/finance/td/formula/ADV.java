/*
 * Computes three simple moving averages of closing prices, one per period in cycle, into the rows
 * of value. setAnalysisCycle must be called before calculate, because calculate and
 * getSearchTickBarInfo both read cycle. When the periods are null, mode 5 picks 4, 8, 13, mode 6
 * picks 3, 6, 12 and any other mode uses 5, 10, 22.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

public class ADV implements IFormula{
	private DiagramData data;
	private double[][] value;
	private int[] cycle;
	public ADV() {
	}
	
	public String getName() {
		return "ADV";
	}
	
	public void setData(DiagramData dd) {
		this.data=dd;
	}

	public DiagramData getData() {
		return data;
	}

	public void setAnalysisCycle(int mode, int[] cycle) {
		if(cycle==null){
			if(mode==5){
				this.cycle = new int[]{4, 8, 13};
			}else if(mode==6){
				this.cycle = new int[]{3, 6, 12};
			}else{
				this.cycle = new int[]{5, 10, 22};
			}
		}else
			this.cycle = cycle;
	}

	public int[] getAnalysisCycle() {
		return this.cycle;
	}
	
	public int getDiagramLimitMode() {
		return 0;
	}

	public int getLineCount() {
		return 3;
	}

	public double[][] getResult(int line) {
		return this.value;
	}

	public String[] getSearchTickBarInfo(int index) {
		String ret1=String.format(cycle[0] + "T:" + "%1.2f", value[0][index]);
		String ret2=String.format(cycle[1] + "T:" + "%1.2f", value[1][index]);
		String ret3=String.format(cycle[2] + "T:" + "%1.2f", value[2][index]);
		
		return new String[]{ret1, ret2, ret3};
	}
    
    public boolean calculate() {
    	try {
    		value=(double[][]) Array.newInstance(double.class, this.getLineCount(),this.data.count);
    		for(int line = 0; line<this.getLineCount(); line++){
    			
    			// The first full window ends at index period - 1, and earlier entries stay 0. A
    			// period of 1 or less leaves the whole row at 0 because of the check below.
    			int i=this.cycle[line]-1;
    			if(i>0){
    				for(; i<this.data.count; i++){
    					// The sum is kept as a float, so the average has float precision before it
    					// is stored as a double.
    					float sum=0;
    					
    					for (int j=0; j<this.cycle[line]; j++) {
    						sum +=this.data.close[i-j];
    					}
    					
    					// Example: period 3 with closes 10, 11, 12 stores 11 at index 2.
    					this.value[line][i]=(sum/this.cycle[line]);
    				}
    			}
    		}
    		
    		return true;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
	public String format(double value)
	{
		return (value == 0) ? "0" : (value - (int)value == 0) ? Integer.toString((int)value) : String.format("%1.2f", value);
	}
}

/*
 * Computes simple moving averages of volume for three periods. When no periods are given,
 * setAnalysisCycle picks defaults by dataType. setData supplies the bars, and calculate fills one
 * row per period, read through getResult and getSearchTickBarInfo.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class VOL implements IFormula {
	
	private double[][] value;
	private int[] cycle;
	
	private DiagramData data;

	public String getName(){
		return "VOL";
	}
	/**
	 * 設定圖表資料
	 */
	public void setData(DiagramData data){
		this.data = data;
	}
	/**
	 * 取得圖表資料
	 */
	public DiagramData getData(){
		return data;
	}
	/**
	 * 設定計算週期
	 */
	public void setAnalysisCycle(int dataType, int[] cycle){
		if( cycle == null ){
			/*依資料型態決定預設週期*/
			if( dataType == 5){
				this.cycle = new int[]{4, 8, 13};
			}
			else if( dataType== 6){
				this.cycle = new int[]{3, 6, 12};
			}else
				this.cycle = new int[]{5, 10, 22};
		}
		else{
			this.cycle = cycle;
		}
	}
	/**
	 * 傳回設定的週期
	 */
	public int[] getAnalysisCycle(){
		return cycle;
	}
	/**
	 * 計算完成後顯示
	 */
	public int getDiagramLimitMode(){
		return 2;
	}
	/**
	 * 指標曲線數量
	 */
	public int getLineCount(){
		return 3;
	}

	public double[][] getResult(int conditionID){
		return  value;
	}

	public String[] getSearchTickBarInfo(int tickBarIndex) {
		String[] info = new String[]{cycle[0]+"T:"+String.format("%1.2f", value[0][tickBarIndex]),
				cycle[1]+"T:"+String.format("%1.2f", value[1][tickBarIndex]),
				cycle[2]+"T:"+String.format("%1.2f", value[2][tickBarIndex])};
		return info;
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			value = new double[3][data.count];
			// The loop runs getLineCount times, so the cycle array needs at least three entries or
			// calculate returns false.
			for(int line=0;line<getLineCount();line++){
				int init = cycle[line]-1;
				// A period of 1 or less leaves its row at 0; for larger N, values start at index
				// N-1.
				if(init>0){
					for(int i=init;i<data.count;i++){
						float volSum = 0;
						// Averages volume[i-N+1] through volume[i], with the sum kept in float.
						// For example, with N = 5, the value at index 4 is the mean of volume[0]
						// through volume[4].
						for(int j=0;j<cycle[line];j++){
							volSum += (float) data.volume[i-j];
						}
						value[line][i] = volSum/cycle[line];
					}
				}
			}
			return true;
		} catch (Exception e){
			return false;
		}
	}

	public String format(double value) {
		// Truncates the averages toward zero for display.
		return Integer.toString( (int) value );
	}
}

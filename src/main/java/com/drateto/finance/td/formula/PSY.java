/*
 * Computes a psychological line: for each period N, the percentage of the last N bars whose close
 * rose over the bar before. Periods come from setAnalysisCycle (default 12 and 24) and bars from
 * setData. calculate fills one row per period for getResult and getSearchTickBarInfo.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class PSY implements IFormula {
	/**
	 * 記錄psy的值
	 */
	private double[][] value;
	
	private int []cycle;
	
	private DiagramData data;
	
	public String getName(){
		return "PSY";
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
			this.cycle = new int[]{12, 24};
		}
		else{
			this.cycle = cycle;
		}
	}
	/**
	 * 指標曲線數量
	 */
	public int getLineCount(){
		return 2;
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
		return 0;
	}

	public double[][] getResult(int conditionID){
		return  value;
	}

	public String[] getSearchTickBarInfo(int tickBarIndex) {
		String[] info = new String[]{cycle[0]+":"+String.format("%1.3f", value[0][tickBarIndex]),
				cycle[1]+":"+String.format("%1.3f", value[1][tickBarIndex]),"NO"};
		return info;
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			value = new double[2][data.count];
			for(int j=0;j<cycle.length;j++){
				// Starting at N keeps close[k-1] in range, and earlier bars stay 0. A third period
				// goes past the two-row array, so calculate returns false.
				for(int i=cycle[j];i<data.count;i++){
					float UD = 0;   //週期內上漲的天數
					// The window covers indices i-N+1 through i, each compared with its
					// predecessor. Equal closes do not count as rises.
					for(int k=i;k>i-cycle[j];k--){
						if(data.close[k]>data.close[k-1]){
							UD += 1;
						}
					}
					// For example, N = 12 with 9 rises gives 100*9/12 = 75.
					value[j][i] = 100*UD/cycle[j];
				}
			}
			return true;
		} catch (Exception e){
			return false;
		}
	}

	public String format(double value) {
		/* 數字分為三種顯示方式，
		* 1. 為0，顯示為0。
		* 2. 為整數，顯示為整數。
		* 3. 為小數，顯示至小數點後三位。*/

		String fValue = "";
		if( value == 0.0 )
			fValue = Integer.toString( (int) value );
		else if( value - (int) value == 0.0 )
			fValue = Integer.toString( (int) value );
		else {
			fValue = String.format("%1.3f", value);
		}

		return fValue;
	}
}

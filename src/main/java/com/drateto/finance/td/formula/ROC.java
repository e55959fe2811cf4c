/*
 * Computes rate of change: each bar's close as a percentage change from the close N bars earlier,
 * using only the first configured period (default 12). setAnalysisCycle and setData must both
 * precede calculate, which fills a single row for getResult.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class ROC implements IFormula {
	
	private double[][] value;
	private int[] cycle;
	private DiagramData data;
	
	public String getName(){
		return "ROC";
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
			this.cycle = new int[]{12};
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
		return 0;
	}
	/**
	 * 指標曲線數量
	 */
	public int getLineCount(){
		return 1;
	}

	public double[][] getResult(int conditionID){
		return  value;
	}

	public String[] getSearchTickBarInfo(int tickBarIndex) {
		return new String[]{cycle[0]+":"+String.format("%1.2f", value[0][tickBarIndex])};
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			// The row count follows getLineCount, so only cycle[0] is used, and bars before index
			// N stay 0.
			value = new double[getLineCount()][data.count];
			for(int i=cycle[0];i<data.count;i++){
				// For example, with N = 12, a close of 110 now and 100 twelve bars back gives
				// (110-100)*100/100 = 10.
				value[0][i] = (data.close[i]-data.close[i-cycle[0]])*100/data.close[i-cycle[0]];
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
		* 3. 為小數，顯示至小數點後兩位。*/

		String fValue = "";
		if( value == 0.0 )
			fValue = Integer.toString( (int) value );
		else if( value - (int) value == 0.0 )
			fValue = Integer.toString( (int) value );
		else {
			fValue = String.format("%1.2f", value);
		}

		return fValue;
	}
}

/*
 * Computes a positive-volume index: starting at 100, the line follows the percentage change of
 * close only on bars whose volume rose above the bar before, and stays flat otherwise. It uses no
 * period. setData must be called before calculate, and getResult returns the single row.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class PVI implements IFormula {
	private double[][] value;
	private DiagramData data;
	
	public String getName(){
		return "PVI";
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
	}
	/**
	 * 指標曲線數量
	 */
	public int getLineCount(){
		return 1;
	}
	/**
	 * 傳回設定的週期
	 */
	public int[] getAnalysisCycle(){
		return null;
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
		return new String[]{"PVI:"+String.format("%1.2f", value[0][tickBarIndex])};
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			value = new double[1][data.count];
			if(data.count>0){
				// Sets the base of 100 at the first bar; an empty series leaves an empty row.
				value[0][0] = 100;
			}
			for(int i=1;i<data.count;i++){
				// Equal volumes take the else branch and carry the value forward.
				if(data.volume[i-1]<data.volume[i]){   //昨日量小於今日(量增)
					// From 100, a close moving from 40 to 38 on rising volume gives 95.
					value[0][i] = value[0][i-1]+(data.close[i]-data.close[i-1])*value[0][i-1]/data.close[i-1];
				} else{
					value[0][i] = value[0][i-1];  //今日量小於昨日(量縮)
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

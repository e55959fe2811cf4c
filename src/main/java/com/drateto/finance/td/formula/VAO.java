/*
 * Computes a per-bar volume accumulation value: volume weighted by where the close sits in the
 * bar's high-low range, from -1 at the low to +1 at the high. It uses no period. setData must
 * precede calculate, which fills one row for getResult.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class VAO implements IFormula {

	private double[][] value;
	private DiagramData data;
	
	public String getName(){
		return "VAO";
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
		return new String[]{"VAO:"+String.format("%1.2f", value[0][tickBarIndex])};
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			value = new double[getLineCount()][data.count];
			for(int i=0;i<data.count;i++){
				// For example, high 12, low 8, close 11 and volume 1000 give (22-8-12)/(12-8) =
				// 0.5, times 1000 = 500. A close at the midpoint gives 0.
				value[0][i] = ((2*data.close[i]-data.low[i]-data.hi[i])/(data.hi[i]-data.low[i]))*(data.volume[i]);
			}
			return true;
		} catch (Exception e){
			return false;
		}
	}

	/**
	 * Whole values print as integers and others with two decimals; for example, 500.0 gives "500".
	 */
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

/*
 * Computes on-balance volume: a running total that adds a bar's volume when its close rises over
 * the previous close, subtracts it when the close falls, and carries it when unchanged. The total
 * starts at 0 on the first bar, and setData must precede calculate.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class OBV implements IFormula {
	private double[][] value;
	private DiagramData data;
	
	public String getName(){
		return "OBV";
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
		// The second and third entries are the literal "NO".
		return new String[]{"OBV:"+format(value[0][tickBarIndex]),"NO","NO"};
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			//計算OBV
			value = new double[1][data.count];
			// Starting at 1 keeps value[0][0] at 0 as the base. For example, closes 10, 11, 9 with
			// volumes 5, 3, 4 give 0, 3, -1.
			for(int i=1;i<data.count;i++){
				if(data.close[i]>data.close[i-1]){     //該日收盤價大於昨日收盤價
					value[0][i] = value[0][i-1]+data.volume[i];
				} else if(data.close[i]<data.close[i-1]){   //該日收盤價小於昨日收盤價
					value[0][i] = value[0][i-1]-data.volume[i];
				} else if(data.close[i]==data.close[i-1]){   //該日收盤價等於昨日收盤價
					value[0][i] = value[0][i-1];
				}
			}
			return true;
		} catch (Exception e){
			return false;
		}
	}

	public String format(double value) {
		// Truncates toward zero, dropping any fraction.
		return Integer.toString((int) value);
	}
}

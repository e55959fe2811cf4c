/*
 * Computes relative strength index lines for up to three periods (default 6, 12, 24). For each
 * period N, the first value, at index N, comes from total gains and losses over the first N
 * changes. Later values update the average gain and loss by weighted smoothing. setAnalysisCycle
 * and setData must precede calculate, and getResult returns all rows.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class RSI implements IFormula {

	private double[][] value;
	private int[] cycle;
	private DiagramData data;
	
	public String getName(){
		return "RSI";
	}
	
	/**
	 * 設定計算週期
	 */
	public void setAnalysisCycle(int dataType, int[] cycle){
		if( cycle == null ){
			this.cycle = new int[]{6, 12, 24};
		}
		else{
			this.cycle = cycle;
		}
	}
	/**
	 * 指標曲線數量
	 */
	public int getLineCount(){
		return 3;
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
	
	public double[][] getResult(int conditionID){
		return  value;
	}

	public String[] getSearchTickBarInfo(int tickBarIndex) {
		String[] info = new String[]{cycle[0]+":"+String.format("%1.3f", value[0][tickBarIndex]),
				cycle[1]+":"+String.format("%1.3f", value[1][tickBarIndex]),
				cycle[2]+":"+String.format("%1.3f", value[2][tickBarIndex])};
		return info;
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			// There are three rows, so more than three periods throws and calculate returns false.
			value = new double[3][data.count];
			for(int k=0;k<cycle.length;k++){
				// A period not shorter than the bar count is skipped and its row stays all 0.
				// Values before index N are left at 0.
				if(cycle[k]<data.count){
					double UR = 0;
					double DR = 0;
					// Reads closes 0 through N, giving N changes; with N = 6 it reads close[0]
					// through close[6].
					for(int i=0;i<cycle[k];i++){     //先求出N日的漲跌幅
						if(data.close[i+1]>data.close[i]){
							UR += data.close[i+1]-data.close[i];
						} else if(data.close[i+1]<data.close[i]){
							DR += data.close[i]-data.close[i+1];
						}     //平盤不在此值內
					}
					// A window with no gains gives 0 even when it also had no losses, because this
					// test comes first.
					if(UR==0){                     //UR=0表示沒有上漲
						value[k][cycle[k]] = 0;
					} else if(DR==0){              //DR=0表示全部為多頭行進
						value[k][cycle[k]] = 100;
					} else{                        //計算第一個RSI ,公式:100-(100/(1+RS))
						// This equals 100*UR/(UR+DR); for example, gains of 6 and losses of 2 give
						// 75.
						value[k][cycle[k]] = 100-100/(UR/DR+1);
					}
					
					UR = UR/cycle[k]; //N日UR的平均
					DR = DR/cycle[k]; //N日DR的平均
					for(int i=cycle[k]+1;i<data.count;i++){ //接下來求第N+1的股價漲或跌?
						if(data.close[i]>data.close[i-1]){
							// Each average keeps (N-1)/N of its old weight plus 1/N of today's
							// move. A rise adds only to UR, and a fall or unchanged close adds
							// only to DR, where an unchanged close adds 0.
							UR = (((cycle[k]-1)*UR)+(data.close[i]-data.close[i-1]))/cycle[k];
						    DR = ((cycle[k]-1)*DR)/cycle[k];
						}
						else{
							UR = ((cycle[k]-1)*UR)/cycle[k];
							DR = (((cycle[k]-1)*DR)+(data.close[i-1]-data.close[i]))/cycle[k];
						}
						if(UR+DR==0){
							value[k][i] = 50;               //UR+DR=0表示為一條水平直線
						} else{
							value[k][i] = 100*UR/(UR+DR);
						}
					}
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

/*
 * Computes a MACD-style indicator from a typical price, (high + low + 2×close)/4. It builds a
 * short and a long exponential average, their difference (DIF), a nine-bar smoothing of DIF, and
 * the gap between DIF and that smoothing (osc). The period pair comes from setAnalysisCycle and
 * the bars from setData. Both must be set before calculate, which fills the three arrays that
 * getResult and getSearchTickBarInfo then read. Bars without enough history stay 0.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class MACD implements IFormula {
	/**
	 * 0: EMA; 1: DIF; 2:Osc
	 */
	private double[][] value, dif, osc;	
	//預設為 12, 26
	private int[] cycle;
	private DiagramData data;
	
	public String getName(){
		return "MACD";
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
			this.cycle = new int[]{12, 26};
		}
		else{
			this.cycle = cycle;
		}
	}
	/**
	 * 指標曲線數量(macd signal line, osc)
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

	/**
	 * Any id other than 0, 1 or 2 yields null, and all three arrays are null until calculate has
	 * run.
	 */
	public double[][] getResult(int conditionID){
		/*0:EMA, 1:DIF, 2:OSC*/
		return  (conditionID == 0)?value:
			(1 == conditionID)?dif:(2 == conditionID)?osc:null;
	}

	public String[] getSearchTickBarInfo(int tickBarIndex) {
		String[] info = new String[]{"DIF:"+String.format("%1.3f", dif[0][tickBarIndex]),
				"MACD:"+String.format("%1.3f", value[0][tickBarIndex]),"NO"};
		return info;
	}

	/**
	 * 完成指標計算
	 * @return true:計算完成 , false:計算未完成
	 */
	public boolean calculate(){
		try{
			int difStart,start;
			// With the default 12 and 26, DIF begins at index 25 and the first smoothed value at
			// index 34, the ninth DIF. From then on, difStart and start both equal i on every
			// pass.
			difStart = cycle[1] - 1;
			start = cycle[1] + 8 ;

			double[][] ema;
			ema = new double[2][data.count];
			dif = new double[1][data.count];
			value = new double[1][data.count];
			osc = new double[1][data.count];

			for(int i=cycle[0]-1;i<data.count;i++){
				for(int j=0;j<2;j++){
					// The seed averages the first cycle[j] typical prices, indices 0 to
					// cycle[j]-1. The outer loop begins at cycle[0]-1, so the long seed is only
					// reached when cycle[1] is not below cycle[0].
					if(i==cycle[j]-1){
						for(int k=i;k>=0;k--){    //第一次指數平滑移動平均線，以簡單移動平均線代之
							double TR = (data.hi[k]+data.low[k]+2*data.close[k])/4;
							ema[j][i] += TR;
						}
						ema[j][i] = ema[j][i]/cycle[j];   //反求平均值當初值
					} else{                         //指數平滑移動平均線公式：今日EMA＝（2×當日收盤價＋(N-1)×昨日EMA）／(N+1)
						if(j==0){
							double TP = (data.hi[i]+data.low[i]+2*data.close[i])/4;
							// The smoothing factor is 2/(N+1), so for N = 12 each step moves the
							// average 2/13 of the way toward today's typical price.
							ema[0][i] = ema[0][i-1]+2*(TP-ema[0][i-1])/(cycle[j]+1);
						}
						else if(i>cycle[1]-1){
							double TP = (data.hi[i]+data.low[i]+2*data.close[i])/4;
							ema[1][i] = ema[1][i-1]+2*(TP-ema[1][i-1])/(cycle[j]+1);
						}
					}
					if(j==1 && i>cycle[1]-2){
						dif[0][difStart] = ema[0][i]-ema[1][i];   //DIF
						if(difStart>start-1){
							if(difStart==start){
								for(int k=0;k<9;k++){
									value[0][start] += dif[0][difStart-k];
								}
								value[0][start] = value[0][start]/9;
							} else{
								// Later values smooth DIF with the factor 2/10, the weight of a
								// nine-period EMA.
								value[0][start] = value[0][start-1]+2*(dif[0][difStart]-value[0][start-1])/10;
							}
							osc[0][i] = dif[0][i]-value[0][i];    //osc
							start++;
						}
						difStart++;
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
		// Zero and whole numbers print without decimals through an int cast; others get three
		// decimals. For example, 2.0 gives "2" and 0.12345 gives "0.123".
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

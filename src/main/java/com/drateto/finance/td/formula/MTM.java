/*
 * Computes momentum lines: for each configured period N, each bar's close minus the close N bars
 * earlier. setAnalysisCycle supplies up to three periods (default 10, 20, 30) and setData the
 * bars. calculate then fills one row per period, which getResult and getSearchTickBarInfo read.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

public class MTM implements IFormula {
	private double[][] value;
	private int[] cycle;
	private DiagramData data;

	public String getName(){
		return "MTM";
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
			this.cycle = new int[]{10, 20, 30};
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
		return 0;
	}

	public double[][] getResult(int conditionID){
		return  value;
	}

	/**
	 * Expects three periods and a completed calculate, and labels each value with its period.
	 */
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
			value = new double[3][data.count];
			// value has three rows, so a cycle array longer than three throws and calculate
			// returns false. Bars before index N stay 0.
			for(int j=0;j<cycle.length;j++){
				for(int i=cycle[j];i<data.count;i++){
					// For example, with N = 10, value[0][15] = close[15] - close[5].
					value[j][i] = data.close[i] - data.close[i-cycle[j]];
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

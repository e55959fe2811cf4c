/*
 * Draws a scrollable candlestick chart with up to three technical lines, a price scale on the
 * right, time separators along the bottom and an optional crosshair, and lets the user move
 * through the data with D-pad keys and touch drags. After setData and setBarSize, onDrawCalculate
 * fits as many bars as the chart width allows, anchors that window at the newest data and runs the
 * formula. onDraw then paints only the indices from start up to end. The key and touch handlers
 * shift that window and the cursor column col, then call postInvalidate so the next draw follows
 * them.
 */
package com.drateto.finance.td;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.utility.MyUtility;
import com.drateto.view.UIFace;

public class KBarView2 extends View {
	/**
	 * Created as the "ADV" instance in the constructor; it supplies the technical line values, the
	 * info-bar strings, the line count and the price formatting used by onDraw.
	 */
	private IFormula formula;
	private DiagramData diagramData;
	private IKBarViewEventListener kBarViewEventListener;
	
	/**
	 * diagramY is the top of the plot area: 0, or the font height when the analysis info bar takes
	 * the top row.
	 */
	private int diagramY,barSize;

	private boolean showAnalysisInfoBar,showTimeInfoBar,searchLineOn;

	private int diagramFontSize, halfBarSize;
	/**
	 * start (inclusive) and end (exclusive) bound the visible data indices, and screenCount is
	 * their difference. col is the cursor's offset inside that window, so start+col is the
	 * selected bar. beforeTimeXPoint is the x of the last time label drawn.
	 */
	private int screenCount,start,end,col=0,beforeTimeXPoint;
	private int[] lineColor ={0xFF009999,0xFF990099,0xFF999900};//技術線顏色
	private int touchFirstPoint;//觸控的第一個點
	private boolean landscapeMode;
	/**
	 * Price range of the visible window, recomputed on every draw from highs, lows and positive
	 * line values.
	 */
	private double topValue,bottomValue;
	private int[] lineInfoLocation;
	/**
	 * Set once the three info-text columns are laid out; cleared on orientation change so they are
	 * recomputed for the new width.
	 */
	private boolean lineInfoLocationFlag;
	
	public KBarView2(Context context,IKBarViewEventListener kBarViewEventListener) {
		super(context);
		this.kBarViewEventListener=kBarViewEventListener;
		formula=FormulaFactory.getInstance("ADV");
	}
	public IFormula getFormula() {
		return formula;
	}
	public DiagramData getData(){
		return diagramData;
	}
	public void setData(DiagramData data){
		diagramData=data;
	}
	public void showAnalysisInfoBar(boolean showAnalysisInfoBar){
		this.showAnalysisInfoBar = showAnalysisInfoBar;
	}
	public void showTimeInfoBar(boolean showTimeInfoBar){
		this.showTimeInfoBar = showTimeInfoBar;
	}
	public void setBarSize(int size){
		barSize = size;
		// Offset from a bar's left edge to its wick: barSize 11 gives 4, so the wick sits at x+5,
		// the middle of the body drawn from x+1 to x+9.
		halfBarSize = (barSize-3)/2;
	}
	public void setAnalysisCycle(int baseAnalysisCycle,int[] lineCycle){
		formula.setAnalysisCycle(baseAnalysisCycle,lineCycle);
	}
	public void setSearchLineStatus(boolean searchLineOn){
		this.searchLineOn=searchLineOn;
	}
	/**
	 * Forgets the cached info-text columns and puts the cursor on the first visible bar; landscape
	 * also turns the crosshair on.
	 */
	public boolean screenOrientationChanged(int screenOrientation) {
		lineInfoLocationFlag=false;
		col=0;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			landscapeMode = false;
		} else {
			searchLineOn=true;
			landscapeMode = true;
		}
		return true;
	}
	
	private int getDiagramWidth(){
		int screenType = 1;
		if (landscapeMode)
			screenType = 2;

		float screenW = UIFace.getScreenSize(getContext(), UIFace.ScreenType.WIDTH, screenType);
		//預留顯示値的位置
		float textW = MyUtility.getTextWidth("-123456.00", UIFace.zoomPixelSizeForScreen(getContext(), screenType, 10));
		
		// Screen width minus room for a price label as wide as "-123456.00", which is left for the
		// right-hand price panel.
		return (int)(screenW-textW); 
	}
	
	public void onDrawCalculate(){
		// barSize must be set first, since a zero size throws here. Example: width 600, barSize 10
		// gives 60 bars; with 100 data points start is 40, end 100, screenCount 60 and col 59, the
		// newest bar.
		int barCount = getDiagramWidth() / barSize;
		if(barCount < diagramData.count){//資料量大於條數
			start = diagramData.count - barCount;
		} else {
			start = 0;
		}
		end = diagramData.count;
		screenCount = end - start;
		col = screenCount-1;
		formula.setData(diagramData);
		formula.calculate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		
		//圖表字型大小
		diagramFontSize = (int) UIFace.zoomPixelSizeForScreen(getContext(),
				landscapeMode ? 0 : 1, 14);
		diagramY = 0;
		int diagramH = getHeight() - diagramFontSize;
		int diagramW = getDiagramWidth();
		//沒有資料則不畫
		if(!(diagramData!=null && diagramData.count>0)){
			return;
		}

		if(!landscapeMode){//直屏預留底部高度
			diagramH -= 50;
		}
		//時間區域底色
		if (showTimeInfoBar) {
			diagramH -= diagramFontSize;// 扣除時間區域高度
			paint.setColor(0xff3a3a3a);
			canvas.drawRect(0, getHeight() - diagramFontSize, getWidth(), getHeight(), paint);
		}
		
		if (showAnalysisInfoBar) { // 技術線資訊列
			diagramY = diagramFontSize;
			paint.setTextSize(diagramFontSize);
			paint.setColor(Color.WHITE);
			RectF rect = new RectF(0, 0, getWidth(), diagramFontSize);
			canvas.drawRoundRect(rect, 6.0F, 6.0F, paint);
			
			if(!lineInfoLocationFlag){
				// Splits the top row into three equal columns after a 4-pixel margin: width 608
				// gives x positions 4, 204 and 404.
				int s = (getWidth() - 8)/3;
				lineInfoLocation = new int[3];
				lineInfoLocation[0] = 4;
				lineInfoLocation[1] = lineInfoLocation[0] + s;
				lineInfoLocation[2] = lineInfoLocation[1] + s;
				lineInfoLocationFlag = true;
			}
			
			String[] lineInfo = formula.getSearchTickBarInfo(start + col);
			for (int i = 0; i < lineInfo.length; i++) {
				// An entry equal to "NO" leaves its column blank; each drawn entry takes the
				// colour of its line.
				if(!lineInfo[i].equals("NO")){
					paint.setColor(lineColor[i]);
					canvas.drawText(lineInfo[i], lineInfoLocation[i], diagramFontSize - 2, paint);
				}
			}
		}
		
		double[][] lineData = formula.getResult(0);
	
		if (lineData != null && lineData.length > 0) {
			//先找圖表中最大與最小值
			for (int i = start; i < end; i++) {
				if (i == start) {//第一筆找最大與最小
					topValue = diagramData.hi[i];
					bottomValue = diagramData.low[i];
				}
				//歷遍所有值與最大與最小比較
				if (diagramData.hi[i] > topValue) {
					topValue = diagramData.hi[i];
				}
				if (diagramData.low[i] < bottomValue) {
					bottomValue = diagramData.low[i];
				}
				// Lines can raise the top, but only values above zero can lower the bottom, so
				// zero or negative entries do not stretch the scale.
				for (int j = 0; j < formula.getLineCount(); j++) {
					if (lineData[j][i] > topValue)
						topValue = lineData[j][i];
					//技術線資料大於零才是實際資料
					if (lineData[j][i] < bottomValue && lineData[j][i]>0)
						bottomValue = lineData[j][i];
				}
			}
			//沒有價格變化畫不出來所以改變一下最大最小值
			if (topValue == bottomValue) {
				if (topValue > 0) {
					bottomValue = 0;
				} else if (topValue == 0) {
					bottomValue = topValue = 0;
				} else {
					topValue = 0;
				}
			}

			// 価錢區域黑色塊
			float zoomNumSize = UIFace.zoomPixelSizeForScreen(getContext(),
					landscapeMode ? 0 : 1, 10);
			paint.setColor(Color.BLACK);
			int precentFinalY = getHeight();
			if (showTimeInfoBar) {
				precentFinalY -= diagramFontSize;
			}
			// Black panel right of the chart that holds the price labels, starting below the top
			// row and stopping above the time bar when it is shown.
			RectF rect = new RectF(diagramW + 1, diagramFontSize + 1,
					getWidth(), precentFinalY);
			canvas.drawRoundRect(rect, 6.0F, 6.0F, paint);
			paint.setTextSize(zoomNumSize);
			paint.setColor(Color.WHITE);
			canvas.drawText(formula.format(topValue), diagramW + 2, 2 + 2 * zoomNumSize, paint);

			if (!landscapeMode) {
				paint.setColor(Color.WHITE);
				UIFace.drawDashLine(canvas, 0xff3a3a3a, 0, diagramY + diagramH - 2, diagramW, diagramY + diagramH - 1);
				canvas.drawText(formula.format(bottomValue), diagramW + 2, diagramY + diagramH - 2, paint);
			} else {
				canvas.drawText(formula.format(bottomValue), diagramW + 2, diagramY + diagramH - 2, paint);
			}
			
			//最大值與最小值的差額
			double ruleValue = (topValue - bottomValue);
			//價格分段線一段的高度
			int ruleLineHDiv = diagramH / 4;
			double tmp=topValue;
			//畫橫向分段線與右方顯示的價格
			for (int i = 1; i < 4; i++) { // draw diagram rule line
				int ruleLineY = diagramY + i * ruleLineHDiv;
				tmp = tmp - (ruleValue / 4);
				paint.setColor(Color.WHITE);
				canvas.drawText(formula.format(tmp), diagramW + 2, ruleLineY + zoomNumSize / 2.0f, paint);
				UIFace.drawDashLine(canvas, 0xff3a3a3a, 0, ruleLineY, diagramW, ruleLineY+1);
			}
			
			//右方上下三角形的寬度
			int ltRectW = (getWidth() - (diagramW + 1)) / 6;
			//三角形中心的Y軸
			int ltRectY = diagramY + ruleLineHDiv / 2;
			//三角形右側頂點的X軸
			int rtRectX = (diagramW + 1) + ltRectW * 6;
			paint.setColor(0x96cccccc);
			Path lt_path = new Path(); 
			lt_path.moveTo(rtRectX, ltRectY - ltRectW / 2);
			lt_path.lineTo(diagramW + 1 + ltRectW * 5, ltRectY);
			lt_path.lineTo(rtRectX, ltRectY + ltRectW / 2);
			lt_path.close();
			canvas.drawPath(lt_path, paint);
			
			ltRectY = diagramY + ruleLineHDiv * 3 + ruleLineHDiv / 2;
			lt_path.reset();
			lt_path.moveTo(rtRectX, ltRectY - ltRectW / 2);
			lt_path.lineTo(diagramW + 1 + ltRectW * 5, ltRectY);
			lt_path.lineTo(rtRectX, ltRectY + ltRectW / 2);
			lt_path.close();
			canvas.drawPath(lt_path, paint);
			
			paint.setTextSize(diagramFontSize);
			int startPointX = 0;
			// Reset so the label spacing check in drawBottomTime starts again from the left edge
			// on each draw.
			beforeTimeXPoint=0;
			//畫K棒
			for (int i = start; i < end; i++) {// draw kbar
				//畫下面的時間
				drawBottomTime(canvas, paint, i, startPointX + halfBarSize+1, diagramY + diagramH + 50);

				if (diagramData.open[i] > diagramData.close[i]) {// 开>收,綠
					paint.setColor(0xFF00CC00);
				} else if (diagramData.open[i] < diagramData.close[i]) {// 开<收,紅
					paint.setColor(0xFFCC0000);
				} else {//开=收,黃
					paint.setColor(Color.YELLOW);
				} // 轉換成畫面座標
				// Distance below topValue, scaled to the plot height, becomes the y offset; the
				// body spans from openY to closeY whichever is lower.
				int openY = diagramY + getTechAreaY(ruleValue, (topValue - diagramData.open[i]), diagramH);
				int closeY = diagramY + getTechAreaY(ruleValue, (topValue - diagramData.close[i]), diagramH);
				paint.setStyle(Paint.Style.FILL);
				if (openY != closeY) {
					canvas.drawRect(startPointX + 1, closeY>openY?openY:closeY, startPointX + barSize - 2, closeY > openY ? closeY : openY, paint);
				} else {
					canvas.drawRect(startPointX + 1, closeY, startPointX + barSize - 2, closeY + 1, paint);
				}
				//畫上下縱列的線
				if (diagramData.hi[i] != diagramData.low[i]) {
					canvas.drawRect(startPointX + halfBarSize + 1, diagramY + getTechAreaY(ruleValue, topValue - diagramData.hi[i], diagramH), startPointX + halfBarSize + 2, diagramY + getTechAreaY(ruleValue, topValue - diagramData.low[i], diagramH), paint);
				} else {
					canvas.drawRect(startPointX + halfBarSize + 1, openY, startPointX + halfBarSize + 2, openY + 1, paint);
				}
				
				startPointX += barSize;
			}
			startPointX = 0;
			//畫技術線
			paint.setStrokeWidth(2);
			for (int i = start; i < end; i++) {// draw line
				for (int j = 0; j < formula.getLineCount(); j++) {
					paint.setColor(lineColor[j]);
					// Each segment joins bar i's centre to bar i+1's centre. It is skipped when
					// bar i has no positive value, and the last visible bar starts no segment.
					if (i + 1 < end && lineData[j][i]>0) {
						canvas.drawLine(startPointX + halfBarSize + 1, diagramY + getTechAreaY(ruleValue, topValue - lineData[j][i], diagramH), startPointX + halfBarSize + barSize + 1, diagramY + getTechAreaY(ruleValue, topValue - lineData[j][i + 1], diagramH), paint);
					}
				}
				startPointX += barSize;
			}
			paint.setStrokeWidth(1);
			if(searchLineOn){//找到那一格後的豎線
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				// Crosshair: a vertical line through the selected bar's centre and a horizontal
				// line at its close price.
				int locX = col*barSize+halfBarSize+1;
				canvas.drawRect(locX, diagramFontSize, locX+1, diagramY+diagramH, paint);
				int locY = diagramY+getTechAreaY(ruleValue, topValue-diagramData.close[start+col], diagramH);
				canvas.drawRect(0, locY, diagramW, locY+1, paint);
			}
		}
		//圖表外框白線
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		//圖表上方白線
		canvas.drawRect(0, diagramFontSize, diagramW, diagramFontSize+1, paint);
		//圖表下方白線
		canvas.drawRect(0, diagramY+diagramH+50-1, diagramW, diagramY+diagramH+50, paint);
		//圖表右方白線
		canvas.drawRect(diagramW, diagramFontSize, diagramW+1, diagramY+diagramH+50, paint);
	}
	
	/**
	 * 畫KBAR圖表下方時間
	 */
	private void drawBottomTime(Canvas canvas, Paint paint, int i, int curPointX, int h) {
		// Compares each bar with the previous one: the data type picks hour, day or month, and a
		// year change is checked whenever the chosen unit did not change. A change draws a grey
		// separator and may draw a label.
		if (i > 0) {//第一筆不畫
			String str = null;
			boolean isLine = false;
			paint.setColor(Color.WHITE);//白色
			if ((diagramData.dataType.equals(IFormula.diagramDataType[0]) ||
					diagramData.dataType.equals(IFormula.diagramDataType[2]))
					&& !diagramData.hour[i - 1].equals(diagramData.hour[i])) {//小時
				isLine = true;
				// parseInt drops leading zeros, so "09" is drawn as 9.
				str = Integer.toString(Integer.parseInt(diagramData.hour[i]));
			} else if ((diagramData.dataType.equals(IFormula.diagramDataType[8]) ||
					diagramData.dataType.equals(IFormula.diagramDataType[7]) ||
					diagramData.dataType.equals(IFormula.diagramDataType[3]))
					&& !diagramData.day[i - 1].equals(diagramData.day[i])) {//日
				isLine = true;
				str = Integer.toString(Integer.parseInt(diagramData.day[i]));
			} else if ((diagramData.dataType.equals(IFormula.diagramDataType[4]) ||
					diagramData.dataType.equals(IFormula.diagramDataType[5]))
					&& !diagramData.month[i - 1].equals(diagramData.month[i])) {//月
				isLine = true;
				str = Integer.toString(Integer.parseInt(diagramData.month[i]));
			} else if (!diagramData.year[i - 1].equals(diagramData.year[i])) {//年
				isLine = true;
				str = Integer.toString(Integer.parseInt(diagramData.year[i]));
			}
			
			if (isLine) {
				// A label is placed only if it is more than its own width plus 10 pixels past the
				// previous one. The position is recorded even when the time bar is hidden, while
				// the separator is drawn either way.
				if (curPointX - beforeTimeXPoint > MyUtility.getTextWidth(str,diagramFontSize)+10){
					if(showTimeInfoBar){//要顯示時間文字
	     				paint.setColor(Color.WHITE);
						canvas.drawText(str, curPointX - (MyUtility.getTextWidth(str,diagramFontSize)  / 2), diagramFontSize  + h - 4, paint);
					}
					beforeTimeXPoint = curPointX;
				}
				paint.setColor(0xff3a3a3a);//時間分隔縱線
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(curPointX, diagramFontSize, curPointX + 1, h, paint);
			}
		}
	}

	/**
	 * Maps a distance below the top value to pixels: h 400, range 40, v 20 gives 200. An all-zero
	 * range makes v zero as well, and the resulting NaN casts to 0.
	 */
	private int getTechAreaY(double rulevalue, double v, int h) {
		return (int) Math.abs(h * v / rulevalue);
	}
	
	public boolean onKeyDPadLeft() {
		// While earlier data exists, the window scrolls left one bar and col stays put, so the
		// selected index drops by one. At start 0, the cursor itself moves and stops at column 0.
		if(screenCount>0){//有資料
			col--;
			if (start > 0) {
				col++;
				start--;
				end--;
			} else if(start==0 && col==-1) {
				col++;
			}
			postInvalidate();
		}
		return true;
	}
	public boolean onKeyDPadRight() {
		// While later data exists, the window scrolls right and col stays put. At the end of the
		// data, the cursor moves but cannot pass the last index.
		if(screenCount>0){//有資料
			col++;
			if (end < diagramData.count) {
				col--;
				start++;
				end++;
			} else if(end==diagramData.count && start+col==diagramData.count){
				col--;
			} 
			postInvalidate();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event and reports selections to the listener.
		onTouchEventProcess(event,true);
		return true;
	}
	
	/**
	 * 處理畫面觸控事件 , 也可來源於上層物件
	 * @param notifyOutside 是否將訊息發至外部
	 */
	public void onTouchEventProcess(MotionEvent event,boolean notifyOutside) {
		if(screenCount>0){//有資料
			int eventX=(int)event.getX();
			int eventY=(int)event.getY();
			int diagramW = getDiagramWidth();
			int diagramH = getHeight();
			if(!landscapeMode){//直屏預留底部高度
				diagramH -= 50;
			}
			
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(eventX<=diagramW && eventY<=diagramH){//點到圖表區
					searchLineOn=true;
					touchFirstPoint=eventX;
					// Bar column under the finger: with barSize 10, x=25 gives column 2. It is
					// capped at the last visible bar.
					col = eventX / barSize + (((eventX % barSize) != 0) ? 0 : 1);
					if (col >= screenCount) {
						col = screenCount - 1;
					} 
					if (notifyOutside) {
						kBarViewEventListener.notifyKBarViewTouchAction(event,start+col);
					}
					postInvalidate();
				}else if(eventX>=diagramW && eventY>=diagramFontSize){//點到右方價格區
					// Touching the price panel passes -88888 to the listener instead of a bar
					// index.
					kBarViewEventListener.notifyKBarViewTouchAction(event,-88888);
				}
				
			}else if(event.getAction()==MotionEvent.ACTION_MOVE){
				if(eventX<=diagramW && eventY<=diagramH){//點到圖表區
					// A positive dist means the finger moved left. That shows later data, by
					// dist/barSize bars: a 35-pixel drag with barSize 10 shifts 3 bars, clamped so
					// the window ends at the last data point. A rightward drag shifts toward
					// earlier data, clamped at index 0.
					int dist=touchFirstPoint-eventX;
					if(dist>0){
						if(dist>barSize){
							int eachTmp=dist/barSize;
							end += eachTmp;
							if (end < diagramData.count) {
								start += eachTmp;
							} else {
								end = diagramData.count;
								start = diagramData.count - screenCount;
							}
							if (start >= diagramData.count) {
								start = diagramData.count - 1;
							}
						}
					}else if(dist<0){
						dist*=-1;
						if(dist>barSize){
							int eachTmp=dist/barSize;
							start -= eachTmp;
							if (start > -1) {
								end -= eachTmp;
							} else {
								start = 0;
								end = screenCount;
							}
						}
					}
					// The cursor is taken from the current finger position after the window shift
					// and is kept within 0 to screenCount-1.
					col = eventX / barSize + (((eventX % barSize) != 0) ? 0 : 1);
					if (col >= screenCount) {
						col = screenCount - 1;
					} else if (col < 0) {
						col = 0;
					} 
					if (notifyOutside) {
						kBarViewEventListener.notifyKBarViewTouchAction(event,start+col);
					}
					postInvalidate();
					// The reference point follows the move events that shifted the window, so slow
					// moves add up until they pass a bar width.
					if(dist>barSize) touchFirstPoint=eventX;
				}
			}
		}
	}
}

/*
 * Shows a three-tab screen of DiagramV5 charts built from GETJW query replies. init opens a
 * progress dialog and sends the first query; the first callback parses the reply into one JBData
 * given to all three diagrams, one data type each, then posts to the handler, which builds the
 * layout and closes the dialog. Each pushAlarm switches to update mode and queries from the last
 * shown time; newer ticks from the reply are appended to diagramV5[0]'s data and all three
 * diagrams are refreshed. The header text of each tab depends on the selected tab and on whether
 * its diagram reports an increase.
 */
package com.drateto.finance.rt;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.cupcake.widget.TabHost;
import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.IMyView;
import com.drateto.finance.IObserver;
import com.drateto.finance.Middle;
import com.drateto.finance.STKItem;
import com.drateto.finance.Telegram;
import com.drateto.network.DratetoPackage;
import com.drateto.network.DratetoTelegramParse;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.SystemMessage;
import com.drateto.utility.MyUtility;
import com.drateto.view.UIFace;
import com.obreza.R;

public class JiangBoDiagram implements IMyView, ICallBack, IObserver {
	private SystemMessage sm;
	private String marketType;
	private String titleName;
	private Context context;
	private IMyView previousView;
	private Middle ma;
	private DiagramV5[] diagramV5;
	/**
	 * Chooses how callback treats a reply: DIAGRAM_CALLBACK builds the diagrams, and UPDATE_PUSH
	 * merges pushed ticks.
	 */
	private int callbackMode;
	private boolean landscapeMode;
	/**
	 * Selected tab; getTitleLayout reads it to pick both the diagram and the title column.
	 */
	private int tabIndex;
	private TabHost tab;
	/**
	 * One holder per tab, so a title can be rebuilt in place when the tab changes.
	 */
	private LinearLayout[] titleLayoutLinear;
	private final static int DIAGRAM_CALLBACK = 0;
	private final static int UPDATE_PUSH = 1;
	/** showing的title画面tab的titleName参数值 */
	private String[][] tabTitle;

	/**
	 * Only stores its inputs; no request is sent until init.
	 */
	public JiangBoDiagram(Middle ma, IMyView previousView, String marketType,
			String titleName) {
		this.ma = ma;
		this.previousView = previousView;
		this.marketType = marketType;
		this.titleName = titleName;
		context = ma.getMyActivity();
		sm = SystemMessage.getInstance();
		// Row 0 holds the keys used when the tab's diagram reports isIncreased, and row 1 the
		// others; columns follow tab order.
		tabTitle = new String[][] {
				{ "JB_TAB_EXPLAIN_7", "JB_TAB_EXPLAIN_8", "JB_TAB_EXPLAIN_9" },
				{ "JB_TAB_EXPLAIN_4", "JB_TAB_EXPLAIN_5", "JB_TAB_EXPLAIN_6" } };
		titleLayoutLinear = new LinearLayout[3];
	}

	public void init() {
		ma.showProgressDialog(sm.getMessage("DATA_LOAD"));
		callbackMode = DIAGRAM_CALLBACK;
		// The first query passes an empty time; later updates pass the last time shown by the
		// diagrams.
		sendTelegram("");
	}

	private void sendTelegram(String time) {
		ma.getNetworkHandle().publishQueryCommand(this,
				DratetoTelegram.getInstance().getGETJW(time, marketType), "STK",
				I.C_S_THIRDPARTY_GET, DratetoPackage.FRONT_RUN, true);
	}

	public boolean screenOrientationChanged(int mode) {
		return false;
	}

	public void setFuncID(int funcID) {
	}

	public STKItem[] getSTKItems() {
		return null;
	}

	/**
	 * Needs diagramV5 already filled by the first callback, because each tab adds diagramV5[i];
	 * the handler keeps this order.
	 */
	public void getView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ma.showTop(titleName, I.TOP_BAR_LEFT_ACTION));
		tab = null;
		tab = (TabHost) LayoutInflater.from(ma.getMyActivity()).inflate(
				R.layout.jb_tab, null);
		tab.setup();
		// The title is rebuilt on a switch because its text depends on the new tab index and on
		// that tab's diagram.
		tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				tabIndex = tab.getCurrentTab();
				titleLayoutLinear[tabIndex].removeAllViews();
				titleLayoutLinear[tabIndex].addView(getTitleLayout(),
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		});
		int[] tabID = { R.id.tabcontent_01, R.id.tabcontent_02, R.id.tabcontent_03 };
		String[] tabName = { sm.getMessage("INDEX_JB_TAB_NUMBER"),
				sm.getMessage("INDEX_JB_TAB_COUNT"),
				sm.getMessage("INDEX_JB_TAB_AVRAGE_NUMBER") };
		for (int i = 0; i < 3; i++) {
			LinearLayout contentLayout = (LinearLayout) tab.findViewById(tabID[i]);
			// getTitleLayout reads tabIndex, not i, so each holder starts with the title of the
			// currently selected tab until the listener replaces it.
			titleLayoutLinear[i] = new LinearLayout(context);
			titleLayoutLinear[i]
					.addView(getTitleLayout(), new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.addView(titleLayoutLinear[i]);
			LinearLayout.LayoutParams diagramLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the diagram take the height left below the title.
			diagramLayoutParams.weight=1;
			contentLayout.addView(diagramV5[i], diagramLayoutParams);
			TextView tv = new TextView(ma.getMyActivity());
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
			tv.setHeight(ma.getTextSize(I.TEXT_HEIGHT));
			tv.setText(tabName[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.cht_tab_indicator_background);
			tv.setTextColor(ma.getMyActivity().getResources().getColorStateList(
					R.color.cht_tab_intent_indicator_text));
			tab.addTab(tab.newTabSpec(tabName[i]).setIndicator(tv)
					.setContent(tabID[i]));
		}
		LinearLayout.LayoutParams fullLayout=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		fullLayout.weight=1;
		layout.addView(tab, fullLayout);

		layout.addView(ma.showButtom(null, null));
		ma.getMyActivity().setContentView(layout);
	}

	private LinearLayout getTitleLayout() {
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams productNameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		productNameLayoutParams.gravity = Gravity.LEFT
				| Gravity.CENTER_VERTICAL;
		productNameLayoutParams.weight = 1;
		// Example: on tab 1 with a diagram that is not increased, the key is tabTitle[1][1], which
		// is JB_TAB_EXPLAIN_5.
		titleLayout.addView(UIFace.drawTextView(context,
				sm.getMessage(tabTitle[diagramV5[tabIndex].isIncreased()?0:1][tabIndex]),
				18, true, landscapeMode ? 0 : 1,Color.YELLOW,
				false, -999, 3),
				productNameLayoutParams);
		return titleLayout;
	}

	public void callback(Telegram tele) {
		// A reply counts as data only when both codes are zero; otherwise its message is shown as
		// notification 3.
		if (tele.gatewayCode == 0 && tele.peterCode == 0) {
			if (callbackMode == DIAGRAM_CALLBACK) {
				// This fixed product entry is used only to look up the RTDiagram_Range menu items
				// for the data range.
				STKItem stk = new STKItem();
				stk.idCode = "POW00";
				stk.marketType = "01";
				stk.type = "ZZ";
				JBData diagramData = DratetoTelegramParse.parseGETJW(tele.data);
				diagramData.dataRange = MyUtility.getProductMenuItems(ma, stk,
						"RTDiagram_Range");
				// Each diagram gets the same JBData object and a different data type, 0, 1 or 2.
				diagramV5 = new DiagramV5[3];
				for (int i = 0; i < 3; i++) {
					diagramV5[i] = new DiagramV5(ma.getMyActivity(),
							new IDiagramV1EventListener() {
								public void setRequestedOrientation(int mode) {
								}
							});
					diagramV5[i].setData(diagramData);
					diagramV5[i].setDataType(i);
					diagramV5[i].setDataMode(true); // 指數資料版
					diagramV5[i].dataChanged();
				}
				// The layout is built in the handler only after diagramV5 is filled, since getView
				// adds these diagrams.
				handler.sendEmptyMessage(callbackMode);
			} else {
				JBData diagramData = diagramV5[0].getData();
				JBData src = DratetoTelegramParse.parseGETJW(tele.data);

				// With no ticks held, every pushed tick is new; with none pushed the diagrams are
				// only redrawn.
				if (src.count != 0) {
					int updateIndex = -1;
					// The time key is column 0 times 60 plus column 1, so a row {9, 30} gives 570.
					// With no held ticks the key is -1, so the first pushed tick qualifies.
					double time = diagramData.count == 0 ? -1 : diagramData.numberTick[diagramData.count - 1][0]
							* 60
							+ diagramData.numberTick[diagramData.count - 1][1];
					// Finds the first pushed tick later than the last held one, and everything
					// from there on is appended, so pushed ticks must be in time order.
					for (int i = 0; i < src.count; i++) {
						if (time < src.numberTick[i][0] * 60
								+ src.numberTick[i][1]) {
							updateIndex = i;
							break;
						}
					}
					if (updateIndex > -1) {
						// Example: 10 held and 5 pushed ticks with updateIndex 2 give count 13,
						// and pushed rows 2 to 4 follow the held rows.
						diagramData.count += src.count - updateIndex;
						{
							// Each of the three tick arrays is regrown the same way, so all keep
							// count rows of 6 values.
							double tmp[][] = diagramData.numberTick;
							diagramData.numberTick = null;
							diagramData.numberTick = new double[diagramData.count][6];
							System.arraycopy(tmp, 0, diagramData.numberTick, 0,
									tmp.length);
							System.arraycopy(src.numberTick, updateIndex,
									diagramData.numberTick, tmp.length,
									src.numberTick.length - updateIndex);
						}
						{
							double tmp[][] = diagramData.countTick;
							diagramData.countTick = null;
							diagramData.countTick = new double[diagramData.count][6];
							System.arraycopy(tmp, 0, diagramData.countTick, 0,
									tmp.length);
							System.arraycopy(src.countTick, updateIndex,
									diagramData.countTick, tmp.length,
									src.countTick.length - updateIndex);
						}
						{
							double tmp[][] = diagramData.averageTick;
							diagramData.averageTick = null;
							diagramData.averageTick = new double[diagramData.count][6];
							System.arraycopy(tmp, 0, diagramData.averageTick, 0,
									tmp.length);
							System.arraycopy(src.averageTick, updateIndex,
									diagramData.averageTick, tmp.length,
									src.averageTick.length - updateIndex);
						}
						// Bounds only widen, so the ranges cover both the old and the new ticks.
						diagramData.maxCountHi = Math.max(src.maxCountHi,
								diagramData.maxCountHi);
						diagramData.minCountLow = Math.min(src.minCountLow,
								diagramData.minCountLow);
						diagramData.maxCountDiffHi = Math.max(
								src.maxCountDiffHi, diagramData.maxCountDiffHi);
						diagramData.minCountDiffLow = Math.min(
								src.minCountDiffLow, diagramData.minCountDiffLow);
						diagramData.maxNumberHi = Math.max(src.maxNumberHi,
								diagramData.maxNumberHi);
						diagramData.minNumberLow = Math.min(src.minNumberLow,
								diagramData.minNumberLow);
						diagramData.maxNumberDiffHi = Math.max(
								src.maxNumberDiffHi, diagramData.maxNumberDiffHi);
						diagramData.minNumberDiffLow = Math.min(
								src.minNumberDiffLow, diagramData.minNumberDiffLow);
						diagramData.maxAverageHi = Math.max(src.maxAverageHi,
								diagramData.maxAverageHi);
						diagramData.minAverageLow = Math.min(src.minAverageLow,
								diagramData.minAverageLow);
						diagramData.maxAverageDiffHi = Math.max(
								src.maxAverageDiffHi, diagramData.maxAverageDiffHi);
						diagramData.minAverageDiffLow = Math.min(
								src.minAverageDiffLow, diagramData.minAverageDiffLow);
					}
				}
				// This runs even when no tick was added, so every successful update reply redraws;
				// postInvalidate can be called from a non-UI thread.
				for (int i = 0; i < 3; i++) {
					diagramV5[i].dataChanged();
					diagramV5[i].postInvalidate();
				}
			}
		} else {
			ma.notification(3, tele.message);
		}
	}

	public void callbackTimeout() {
		ma.notification(3,
				sm.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}

	public void exit() {
		ma.pushOrder("ClearAll", null, false);
	}

	public void setDialog_Showing(boolean state) {
	}

	/**
	 * Both the top-left action and the back key return to previousView; any other event is left
	 * unhandled.
	 */
	public boolean onEvent(int eventCode, View v, MotionEvent event, String[] key) {
		switch (eventCode) {
		case I.ON_TOP_LEFT:
		case I.KEYCODE_BACK:
			ma.notification(I.DIALOG_CALL_VIEW, previousView);
			return true;
		}
		return false;
	}

	/**
	 * Acts only on DIAGRAM_CALLBACK: it builds the screen, closes the dialog opened in init, then
	 * calls pushOrder with the market type plus "00", so "01" becomes "0100".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DIAGRAM_CALLBACK) {
				getView();
				ma.stopProgressDialog();
				ma.pushOrder(marketType + "00", false);
			}
		}
	};

	/**
	 * Merge mode starts here, and the query asks from diagramV5[0]'s last time, so the first
	 * callback must already have run.
	 */
	public void pushAlarm(String productCode, byte[] productType) {
		callbackMode = UPDATE_PUSH;
		sendTelegram(diagramV5[0].getLastTime());
	}
}

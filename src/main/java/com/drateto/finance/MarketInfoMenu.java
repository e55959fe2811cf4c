/*
 * Builds a tabbed market-info menu from string arrays stored in middle.financeItem. Each code in
 * MARKET_DETAIL_MENU_Code becomes a tab, and its rows come from that code's _Name, _Code and _Item
 * arrays. In CHT_LIST_MENU mode each tab shows a ListView, and in any other mode a scrolling
 * column of buttons. init builds the tab host once and caches it, so later calls only show the
 * cached layout again until clearTab resets it. index holds the selected tab for the adapter and
 * onEvent, and a chosen row hands its item, code and name to middle before opening INFO_LIST.
 */
package com.drateto.finance;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.cupcake.widget.TabHost;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.utility.PhoneInfo;
import com.obreza.R;

public class MarketInfoMenu implements IMyView{
	private Middle middle;
	private IMyView previousView;
	private MobileInfo mobileInfo;	
	private SystemMessage systemMessage;
	/**
	 * There are four content ids, so the menu code array can have at most four entries; tab i uses
	 * tabContentIds[i].
	 */
	private int[] tabContentIds = new int[]{R.id.tabcontent_01, R.id.tabcontent_02, R.id.tabcontent_03, R.id.tabcontent_04};


	private TabHost tab;
	/**
	 * Updated by the tab change listener and used as the first index into the [tab][item] arrays
	 * below.
	 */
	private int index = 0;
	private Button[][] button;
	private String[][] itemName;
	private String[][] itemCode;
	private String[][] itemItem;
	private LinearLayout.LayoutParams fullLayout;
	private LinearLayout layout;
	
	public MarketInfoMenu(Middle middle, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
		mobileInfo = MobileInfo.getInstance();
		systemMessage = SystemMessage.getInstance();
		
		fullLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fullLayout.weight = 1;
	}
	
	/**
	 * Nulling tab makes the next init rebuild everything. The other arrays are left as they are
	 * and get reassigned during the rebuild.
	 */
	public void clearTab() {
		this.itemName = null;
		this.tab = null;
		this.index = 0;
		this.layout = null;
	}
	
	public void init() {
		// tab is null on the first call or after clearTab; otherwise init reuses the cached
		// layout.
		if (tab == null) {
			tab = (TabHost) LayoutInflater.from(middle.getMyActivity()).inflate(R.layout.market_detail_tab, null);
			tab.setup();
			tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					index = tab.getCurrentTab();
				}
			});
			String[] infoMenuCode = (String[])middle.financeItem.get("MARKET_DETAIL_MENU_Code");
			String[] infoMenuName = (String[])middle.financeItem.get("MARKET_DETAIL_MENU_Name");
			
			// The button array is allocated only outside list mode. The ON_CLICK branch of onEvent
			// reads it, so it relies on button mode.
			if (mobileInfo.getMenuMode() != I.CHT_LIST_MENU)
				button = new Button[infoMenuCode.length][];
			itemName = new String[infoMenuCode.length][];
			itemCode = new String[infoMenuCode.length][];
			itemItem = new String[infoMenuCode.length][];
			
			for (int i = 0; i < infoMenuCode.length; i++) {
				// Keys are built from the tab's code, so a code "ABC" reads "ABC_Name", "ABC_Code"
				// and "ABC_Item".
				itemName[i] = (String[])middle.financeItem.get(infoMenuCode[i] + "_Name");
				itemCode[i] = (String[])middle.financeItem.get(infoMenuCode[i] + "_Code");
				itemItem[i] = (String[])middle.financeItem.get(infoMenuCode[i] + "_Item");
				
				if (mobileInfo.getMenuMode() == I.CHT_LIST_MENU) {
					// The adapter reads itemName[index], the selected tab, rather than i.
					ListView listView = (ListView)tab.findViewById(tabContentIds[i]).findViewById(R.id.list);
					listView.setAdapter(new CustomAdapter());
					listView.setOnItemClickListener(middle);
					listView.requestFocus();
					listView.setVisibility(View.VISIBLE);
				}
				else {	
					LinearLayout layout = new LinearLayout(middle.getMyActivity());
					layout.setOrientation(LinearLayout.VERTICAL);
					ScrollView sv = (ScrollView)tab.findViewById(tabContentIds[i]).findViewById(R.id.scroll);
					sv.setVisibility(View.VISIBLE);
					sv.addView(layout);
					
					// If a tab has no name array it stays empty and its button row stays null.
					if (itemName[i] != null) {
						button[i] = new Button[itemName[i].length];
						for (int j = 0; j < itemName[i].length; j++) {
							button[i][j] = new Button(middle.getMyActivity());
							button[i][j].setWidth(PhoneInfo.getScreenWidth(middle.getMyActivity()));
							button[i][j].setText(itemName[i][j]);
							button[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
							button[i][j].setOnClickListener(middle);
							layout.addView(button[i][j]);
						}
					}
				}
				TextView tv = new TextView(middle.getMyActivity());
				tv.setTextColor(0xffffffff);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.MENU_TEXT_SIZE));
				tv.setHeight(middle.getTextSize(I.TEXT_HEIGHT));
				tv.setText(infoMenuName[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.cht_tab_indicator_background);
				tv.setTextColor(middle.getMyActivity().getResources().getColorStateList(R.color.cht_tab_intent_indicator_text));
				tab.addTab(tab.newTabSpec(infoMenuName[i]).setIndicator(tv).setContent(tabContentIds[i]));
			}
			// On the first build getView fills layout; the else branch later only shows it again.
			getView();
		}
		else {
			middle.setContentView(layout);
		}
	}
    
    public void getView() {
    	layout = middle.getMainXMLLayout();

		// The flags OR to 1|4 = 5, which requests the left and middle top-bar actions.
		layout.addView(middle.showTop(systemMessage.getMessage("DETAIL_TOP_TITLE"), I.TOP_BAR_LEFT_ACTION | I.TOP_BAR_MIDDLE_ACTION));

		layout.addView(tab, fullLayout);
    	
		layout.addView(middle.showButtom(null, null));
    }

    public boolean onEvent(int what, View view, MotionEvent event, String[] argv) {
		switch (what) {
			case I.ON_TOP_LEFT:
			case I.KEYCODE_BACK:
				// Back and the top-left action both go to previousView through a DIALOG_CALL_VIEW
				// notification.
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
				return true;
				
			case I.ON_CLICK:
				// Finds the clicked button in the current tab by equality, and its position
				// selects the matching item, code and name. A click that matches nothing is still
				// consumed.
				for (int i = 0; i < button[index].length; i++) {
					if (view.equals(button[index][i])) {
						String[] tmp = {itemItem[index][i], itemCode[index][i], itemName[index][i]};
						middle.setWebTmp(tmp);
						middle.changeView(I.INFO_LIST, null, null, this);
						return true;
					}						
				}
				return true;
				
			case I.ON_ITEM_CLICK:
				
				// argv[0] holds the clicked row as a decimal string, so "2" selects the third item
				// of the current tab.
				String[] tmp = {itemItem[index][Integer.parseInt(argv[0])], itemCode[index][Integer.parseInt(argv[0])],
						itemName[index][Integer.parseInt(argv[0])]};
				middle.setWebTmp(tmp);
				middle.changeView(I.INFO_LIST, null, null, this);
				
				return true;

			default:
				return false;
		}
	}
	
	private class CustomAdapter extends BaseAdapter {

		public CustomAdapter(){}

		public int getCount(){
			// The row count is zero until init fills itemName.
			return itemName == null ? 0 : itemName[index].length;
		}

		public Object getItem(int positon){
			return null;
		}

		public long getItemId(int position){
			return position;
		}

		public View getView(int i, View convertView, ViewGroup parent){
			LinearLayout layout = new LinearLayout(middle.getMyActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView tv = new TextView(middle.getMyActivity());
			tv.setTextColor(0xffffffff);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
			tv.setHeight(middle.getTextSize(I.TEXT_HEIGHT));
			tv.setText(itemName[index][i]);
			tv.setGravity(Gravity.CENTER);
			// A 30px left padding offsets the centered row text.
			tv.setPadding(30, 0, 0, 0);
			layout.addView(tv);
			
			return layout;
		}
	}

	/**
	 * The interface hooks below do nothing, and screenOrientationChanged returns false.
	 */
	public void setFuncID(int funcID) {
	}

	public void setDialog_Showing(boolean dialog_Showing) {
	}

	public boolean screenOrientationChanged(int newconfig) {
		return false;
	}

	public void exit() {
	}
}

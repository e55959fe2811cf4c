/*
 * Holds the display state of one custom-group widget: the group's stock ids, paging over them,
 * parsed quotes for each stock, an optional index quote and the trading-time status. Callers set
 * the page size, then pass the id list to setTotalStks, which resets paging and drops old quotes
 * when the list changes. Quote JSON with a "time" string and a "stk" array then goes to parse or
 * parseWithIndex. checkTradeTime decides whether polling should continue and records the nearest
 * next trading time. getUpdateState maps the timeout flag, the manual-refresh setting and that
 * time to a status icon.
 */
package com.drateto.appwidget;

import android.content.Context;

import com.drateto.finance.CustomListCenter;
import com.drateto.utility.DratetoApplication;
import com.obreza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetGroupData {
	private boolean mFirstTime = true;
	private boolean mTimeout = false;
	private int mTheme;
	private int mBackground;
	private long mNextTradeTime = 0;	///< 開盤時間, ms
	private String mTradeTimeInfo = "";	///< 開盤資訊
	private String mUpdateTime;
	private ArrayList<String> mStkList;
	private ArrayList<WidgetSTKData> mStks;
	private WidgetSTKData mIndex;
	private String mGroupID = "";
	private String mGroupName = "";
	/**
	 * Must be set before setTotalStks, which derives the page count from it.
	 */
	private int mStksInPage = 0;
	private int mCurrentPage = 1;
	private int mTotalPage = 1;
	public void setTheme(int theme, int background) {
		mTheme = theme;
		mBackground = background;
	}
	public int getTheme() {
		return mTheme;
	}
	public int getBackground() {
		return mBackground;
	}
	public String getUpdateTime() {
		return mUpdateTime!=null ? mUpdateTime : "";
	}
	/**
	 * Loads the custom lists before the name lookup so the name matches the id.
	 */
	public void setGroupInfo(String groupID) {
		mGroupID = groupID;
		CustomListCenter.initAppWidgetCustomList(DratetoApplication.instance);
		mGroupName = CustomListCenter.getWidgetCustomListName(mGroupID);
	}
	public String getGroupName() {
		return mGroupName;
	}
	public void setFirstTime(boolean f) {
		mFirstTime = f;
	}
	public boolean isFirstTime() {
		return mFirstTime;
	}
	public void setTimeout(boolean timeout) {
		mTimeout = timeout;
	}
	/**
	 * Clears the closed-market wait so the status icon stops showing a pause.
	 */
	public void setOpening() {
		mNextTradeTime = 0;
		mTradeTimeInfo = "";
		mFirstTime = true;
	}
	/** @return 開盤時間距離(min) */
	public long getNextTradeMinutes() {
		// Integer division drops partial minutes, so 150000 ms gives 2.
		return mNextTradeTime/1000/60;
	}
	public long getNextTradeTime() {
		return mNextTradeTime;
	}
	public String getTradeTimeInfo() {
		return mTradeTimeInfo;
	}
	public void setStksInPage(int size) {
		mStksInPage = size;
	}
	public int getCurrentPage() {
		return mCurrentPage;
	}
	public int getTotalPage() {
		return mTotalPage;
	}
	/** 清除設定的股票清單 */
	public void clearStkList() {
		mStkList = null;
	}
	/**
	 * 設定管理的所有股票 sid list
	 * @return true=changed, false=no change
	 */
	public boolean setTotalStks(ArrayList<String> totalStkList) {
		boolean change = false;
		// The comparison is element by element, so the same ids in a new order count as a change.
		if(mStkList!=null && mStkList.size()==totalStkList.size()) {	// 判斷是否與之前股票清單相同
			int size = mStkList.size();
			for(int i=0; i<size; ++i) {
				if(!mStkList.get(i).equals(totalStkList.get(i))) {
					change = true;
					break;
				}
			}
		} else change = true;
		if(change) {
			mStkList = totalStkList;
			// Dropping the quotes makes the next parse rebuild them from scratch.
			mStks = null;
			mCurrentPage = 1;
			// Rounds up: 11 stocks at 5 per page give 10/5+1 = 3 pages, and an empty list gives
			// -1/5+1 = 1.
			if(mStksInPage>0)
				mTotalPage = (mStkList.size()-1)/mStksInPage +1;
			else
				mTotalPage = 1;
			mFirstTime = true;
			mNextTradeTime = 0;
			mTradeTimeInfo = "";
		}
		return change;
	}
	/**
	 * @return true=have active page, false=no active page
	 */
	public boolean nextPage() {
		boolean have = true;
		// Wraps from the last page back to 1, and returns false only when there is a single page.
		if(mTotalPage>1) {
			++mCurrentPage;
			if(mCurrentPage>mTotalPage)
				mCurrentPage = 1;
		} else have = false;
		return have;
	}
	/** @return 群組代號 */
	public String getPosition() {
		return mGroupID;
	}
	public int getStart() {
		// Offset of the current page's first stock, e.g. page 3 at 5 per page gives 10; it is 0
		// before any quotes are parsed.
		return mStks!=null && mTotalPage>1 && mCurrentPage>1 ? (mCurrentPage-1)*mStksInPage : 0;
	}
	public int size() {
		return mStks!=null ? mStks.size() : 0;
	}
	/** 取得股票 */
	public WidgetSTKData get(int index) {
		return mStks!=null ? mStks.get(index) : null;
	}
	/** 取得指數 */
	public WidgetSTKData getIndex() {
		return mIndex;
	}
	/** 取得與 Widget 資訊 */
	public JSONWrapper getJson(WidgetSTKData stk) {
		JSONWrapper item = new JSONWrapper(new JSONObject());
		item.put("time", mUpdateTime);
		item.put("stk", stk.getJson());
		return item;
	}
	/**
	 * 檢查交易時間
	 * @return true=需要更新, false=收盤或非交易時間
	 */
	public boolean checkTradeTime(Context context, ArrayList<String> openStks) {
		// Stays true when no quotes have arrived yet, when the time string is 5 characters or
		// shorter, or when anything throws.
		boolean update = true;	// 是否需要更新資訊
		try {
			if(mStks!=null && mUpdateTime!=null && mUpdateTime.length()>5) {
				if(openStks!=null)
					openStks.clear();
				long nextTradeTime = 0;
				String nextTradeTimeInfo = "";
				boolean close = true;
				if(mIndex!=null) {
					// An open index keeps polling on, and a closed index seeds the earliest next
					// trading time.
					if(mIndex.checkTradeTime(context, mUpdateTime)) close = false;
					else {
						nextTradeTime = mIndex.getNextTradeTime();
						nextTradeTimeInfo = mIndex.getTradeTimeInfo(mUpdateTime);
					}
				}
				for(WidgetSTKData stk: mStks) {
					if(stk==null) continue;
					if(stk.checkTradeTime(context, mUpdateTime)) {
						if(openStks!=null) openStks.add(stk.getSID());
						close = false;
					} else if(nextTradeTime==0 || stk.getNextTradeTime()<nextTradeTime) {
						nextTradeTime = stk.getNextTradeTime();
						nextTradeTimeInfo = stk.getTradeTimeInfo(mUpdateTime);
					}
				}
				if(close) update = false;
				// A wait time is recorded only when every item is closed, and any open item clears
				// it.
				mNextTradeTime = close ? nextTradeTime : 0;
				mTradeTimeInfo = close ? nextTradeTimeInfo : "";
			}
		} catch(Exception e) {}
		return update;
	}
	public int getUpdateState() {
		// Priority runs timeout, then the manual-refresh setting, then the closed-market wait,
		// then normal reload.
		return mTimeout ? R.drawable.widget_state_error :
		       Config.widgetManualRefresh ? R.drawable.widget_state_stop :
		       mNextTradeTime>0 ? R.drawable.widget_state_pause :
		                          R.drawable.widget_state_reload;
	}
	/**
	 * 解析報價
	 * @throws Exception
	 */
	public void parseWithIndex(JSONObject json) throws Exception {
		parse(json, true);
	}
	public void parse(JSONObject json, boolean parseWithIndex) throws Exception {
		// The time is stored even when the stock array is empty, but that early return leaves the
		// first-time and timeout flags untouched.
		mUpdateTime = JSONWrapper.getString(json, "time");
		JSONArray stks = JSONWrapper.getJSONArray(json, "stk");
		if(stks==null || stks.length()<=0)
			return;
		
		// Merges into the existing list, assuming the JSON order matches it; with stored A, B, C
		// and JSON A, C, A and C are parsed and B is marked unchanged.
		if(mStks!=null && mStks.size()>0) {
			int pos = 0;
			int size = mStks.size();
			int length = stks.length();
			for(int i=0; i<length; ++i) {
				try {
					JSONWrapper item = new JSONWrapper(stks, i);
					String sid = item.getString("sid");
					// When parsing with an index, element 0 is the index quote; without an index
					// entry it is skipped, as it is no stock.
					if(parseWithIndex && i==0 && mIndex==null) continue;
					// If element 0's sid does not match the index, the index is marked unchanged
					// and the element is matched against the stocks instead.
					if(parseWithIndex && i==0 && mIndex!=null) {
						if(mIndex.getSID().equals(sid)) {
							mIndex.parseStk(item);
							continue;
						} else mIndex.setDataChanged(false);
					}
					for(; pos<size; ++pos) {
						WidgetSTKData widgetItem = mStks.get(pos);
						if(widgetItem==null) continue;
						if(widgetItem.getSID().equals(sid)) {
							widgetItem.parseStk(item);
							// break skips the loop's own increment, so this moves the cursor past
							// the match and the next JSON item searches after it.
							++pos;
							break;
						} else widgetItem.setDataChanged(false);
					}
				} catch(Exception e) {}
			}
			// Stocks after the last match got no data in this update.
			for(; pos<size; ++pos) {
				WidgetSTKData widgetItem = mStks.get(pos);
				if(widgetItem==null) continue;
				widgetItem.setDataChanged(false);
			}
		} else {
			// The first parse builds the list in JSON order, and an element that fails to parse is
			// stored as null so positions still line up.
			mStks = new ArrayList<WidgetSTKData>();
			int length = stks.length();
			for(int i=0; i<length; ++i) {
				WidgetSTKData widgetItem;
				try {
					JSONWrapper item = new JSONWrapper(stks, i);
					widgetItem = new WidgetSTKData();
					widgetItem.parseStk(item);
					widgetItem.setTheme(mTheme, mBackground);
				} catch(Exception e) { widgetItem = null; }
				// With an index, element 0 is kept apart from the stocks and may be null.
				if(parseWithIndex && i==0) mIndex = widgetItem;
				else mStks.add(widgetItem);
			}
		}
		
		// Both flags clear only after a non-empty stock array has been handled.
		mFirstTime = false;
		mTimeout = false;
	}
}

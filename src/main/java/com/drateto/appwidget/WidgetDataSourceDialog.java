/*
 * Lets the user pick a widget data source from a list, which holds fixed index ids, five custom
 * groups, stocks or fixed charge plans depending on the source type. Tapping a row passes its id
 * and name to the listener and closes the dialog, while Cancel closes it without reporting.
 * setSourceType and setStock must be called before the dialog is created, because the adapter
 * builds its whole list in its constructor from those fields. In stock mode the rows show check
 * marks, the row matching mStock is checked, and the list scrolls to it.
 */
package com.drateto.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.CustomListCenter;
import com.obreza.R;

import java.util.ArrayList;

public class WidgetDataSourceDialog extends Dialog {
	public static interface OnSelectedListener {
		/**
		 * Gets the chosen row's id and plain name, not the decorated title shown in the list.
		 */
		public abstract void onSelected(String id, String name);
	}
	public enum SourceType { Type_Index, Type_Group, Type_Stock, Type_Charge };
	private Context mContext;
	private OnSelectedListener mOnSelectedListener;
	/**
	 * Used when setSourceType is never called.
	 */
	private SourceType mSourceType = SourceType.Type_Index;	// 資料來源類型
	private DataSourceAdapter mDataSourceAdapter;
	private ListView mDataSourceLV;
	private String mStock;	// 股票代號, Stock SourceType使用
	public WidgetDataSourceDialog(Context context) {
		super(context);
		mContext = context;
	}
	public WidgetDataSourceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	public WidgetDataSourceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	public void setOnSelectedListener(OnSelectedListener l) {
		mOnSelectedListener = l;
	}
	public void setSourceType(SourceType t) {
		mSourceType = t;
	}
	public void setStock(String s) {
		mStock = s;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appwidget_data_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.setting_title_text)).setText(getTitle(mSourceType));
		// Assigned before the adapter is built, because building the stock list posts a scroll
		// onto this ListView.
		mDataSourceLV = (ListView) findViewById(R.id.setting_data_list);
		mDataSourceAdapter = new DataSourceAdapter(mContext);
		mDataSourceLV.setAdapter(mDataSourceAdapter);
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
	        @Override
			public void onClick(View v) {
		        dismiss();
	        }
		});
	}
	/**
	 * Index and stock lists share one title. A null type makes the switch throw
	 * NullPointerException here, before the list is built.
	 */
	private String getTitle(SourceType t) {
		String title;
		switch(t) {
		case Type_Group:
			title = mContext.getResources().getString(R.string.appwidget_dialog_data_title_group);
			break;
		case Type_Charge:
			title = mContext.getResources().getString(R.string.appwidget_dialog_data_title_charge);
			break;
		case Type_Index:
		case Type_Stock:
		default:
			title = mContext.getResources().getString(R.string.appwidget_dialog_data_title_stock);
			break;
		}
		return title;
	}
	/**
	 * title is the row text, while id and name are what the listener receives.
	 */
	private class DataSource {
		String title, id, name;
		public DataSource(String t, String i, String n) {
			title = t;
			id = i;
			name = n;
		}
	}
	private class DataSourceAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<DataSource> mItems;
		public DataSourceAdapter(Context context) {
			super();
			mContext = context;
			create();
		}
		private void create() {
			switch(mSourceType) {
			case Type_Index:
				getIndexItem();
				break;
			case Type_Group:
				createGroupItems();
				break;
			case Type_Stock:
				getStockItems();
				break;
			case Type_Charge:
				createChargeItems();
				break;
			}
		}
		/**
		 * The two arrays pair up by position, and the label serves as both title and name.
		 */
		private void createChargeItems() {
			mItems = new ArrayList<DataSource>();
			String[] chargeID = new String[] { "Internet", "CHT", "FET" };
			String[] chargeItem = new String[] {"一般網際網路", "中華至尊優惠包", "遠傳e券商"};
			for(int i=0; i<chargeItem.length; ++i)
				mItems.add(new DataSource(chargeItem[i], chargeID[i], chargeItem[i]));
		}
		private void createGroupItems() {
			mItems = new ArrayList<DataSource>();
			// Loads the widget custom lists before their names and sizes are read.
			CustomListCenter.initAppWidgetCustomList(mContext);
			String[] groupName = CustomListCenter.getWidgetAllCustomListName();
			// Reads exactly five names, with 1-based group ids; a group named "A" holding 3 stocks
			// becomes title "A (3)", id "1", name "A".
			for(int i=0; i<5; ++i) {
				String groupNameWithSize = groupName[i] +" ("+ CustomListCenter.getWidgetCustomListSize(Integer.toString(i+1)) +")";
				mItems.add(new DataSource(groupNameWithSize, String.valueOf(i+1), groupName[i]));
			}
		}
		private void getIndexItem() {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			// getIndex fills both lists with the same three fixed pairs used at the top of the
			// stock list.
			getIndex(ids, names);
			setItems(ids, names);
		}
		/**
		 * Starts from the index entries, then appends each group's ids in group order 1 to 5, so
		 * an id found in several groups appears once, at its first position.
		 */
		private void getStockItems() {
			ArrayList<String> stkList = new ArrayList<String>();
			ArrayList<String> stkNameList = new ArrayList<String>();
			getIndex(stkList, stkNameList);
			CustomListCenter.initAppWidgetCustomList(mContext);
			for(int group=1; group<6; ++group) {
				String[] groupProductID = CustomListCenter.getWidgetCustomListDataArray(Integer.toString(group));
				String[] groupProductName = CustomListCenter.getWidgetCustomListStockNameArray(Integer.toString(group));
				// When names are missing or don't line up one-to-one with ids, the ids double as
				// names; a group without ids is skipped below.
				if(groupProductName==null || groupProductID==null || groupProductID.length!=groupProductName.length)
					groupProductName = groupProductID;
				if(groupProductID==null) continue;
				for(int item=0; item<groupProductID.length; ++item) {
					if(!stkList.contains(groupProductID[item])) {
						stkList.add(groupProductID[item]);
						// A null entry in the name array falls back to the id.
						if(groupProductName[item]==null)
							stkNameList.add(groupProductID[item]);
						else 
							stkNameList.add(groupProductName[item]);
					}
				}
			}
			setItems(stkList, stkNameList);
			// Scrolls to the currently chosen stock. If mStock matches nothing, the list stays at
			// the top.
			// The list takes the selection once this adapter is set on it.
			for(int i=0; i<mItems.size(); ++i) {
				// A null mStock equals nothing, so no row is selected.
				if(mItems.get(i).id.equals(mStock)) {
					final int selection = i;
					mDataSourceLV.post(new Runnable() {
						public void run() {
							mDataSourceLV.setSelection(selection);
						}
					});
					break;
				}
			}
		}
		private void getIndex(ArrayList<String> ids, ArrayList<String> names) {
			ids.add("POW00");
			ids.add("TXFF");
			ids.add("OTC00");
			names.add("加權指");
			names.add("台指近");
			names.add("櫃買指");
		}
		/**
		 * Pairs the lists by position and stops at the shorter one; name "X" with id "1234" gives
		 * title "X 1234".
		 */
		private void setItems(ArrayList<String> ids, ArrayList<String> names) {
			mItems = new ArrayList<DataSource>();
			for(int i=0; i<ids.size() && i<names.size(); ++i) {
				String name = names.get(i) +" "+ ids.get(i);
				mItems.add(new DataSource(name, ids.get(i), names.get(i)));
			}
		}
		@Override
		public int getCount() {
			// Empty before create fills the list.
			return mItems!=null ? mItems.size() : 0;
		}
		@Override
		public Object getItem(int pos) {
			return (mItems==null || pos<0 || pos>=mItems.size()) ? null : mItems.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			// The row id is the position, or -1 for a position out of range.
			return (mItems==null || pos<0 || pos>=mItems.size()) ? -1 : pos;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			// The layout depends only on the source type, which is fixed for the dialog's life, so
			// a recycled view always has the right layout.
			View view = convertView;
			if(view==null) {
				if(mSourceType==SourceType.Type_Stock)
					view = View.inflate(mContext, R.layout.appwidget_data_dialog_listview_with_check, null);
				else
					view = View.inflate(mContext, R.layout.appwidget_data_dialog_listview, null);
			}
			// A new click listener is bound on every call, so a recycled row reports the item it
			// now shows.
			final DataSource item = mItems.get(pos);
			if(mSourceType==SourceType.Type_Stock) {
				((CheckedTextView) view.findViewById(R.id.title)).setText(item.title);
				// Checks only the row whose id equals the stock set by setStock.
				boolean check = mStock!=null && mStock.equals(item.id);
				((CheckedTextView) view.findViewById(R.id.title)).setChecked(check);
			} else {
				((TextView) view.findViewById(R.id.title)).setText(item.title);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnSelectedListener!=null)
						mOnSelectedListener.onSelected(item.id, item.name);
					// Closes even without a listener, so any row tap ends the dialog.
					dismiss();
				}
			});
			return view;
		}
	}
}

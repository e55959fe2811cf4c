/*
 * Builds a screen of grouped stock lists: a toggle group picks a tab, and for that tab each
 * category is read from middle.financeItem under "<code>_NAME" and "<code>_CODE" keys, filtered,
 * split into template and code, and shown as a titled ListView. Clicking a row passes a
 * three-element array of template, code and name to middle.setWebTmp and switches to the
 * I.INFO_LIST view. init must run first, because it creates the helper, reads the tab arrays and
 * the inflater, and only then builds the view. The chosen tab index is kept in mSelectedGroup and
 * written into the activity intent under PAGE on back and on exit.
 */
package com.drateto.finance.smart;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.helper.ContentViewHelper;
import com.drateto.finance.widget.compoundbutton.ToggleButtonGroup;
import com.drateto.view.UIFace;
import com.obreza.R;

import java.util.ArrayList;

public class SmartChooseStock implements IMyView {

	private Middle middle;

	private ContentViewHelper viewHelper;

	private LayoutInflater inflater;

	private ToggleButtonGroup group;

	/**
	 * Rebuilt on every tab switch by setupGroupContentListView, with one entry per category of the
	 * current tab.
	 */
	private ArrayList<SelectItem> contentListItem;

	private String[] tabBarItems;

	/**
	 * Indexed by the toggle group's index; entry i is the key prefix for tab i, so a prefix P is
	 * looked up as "P_NAME" and "P_CODE".
	 */
	private String[] tabItemsCode;

	private IMyView prevView;

	private LinearLayout groupContentList;

	/**
	 * Index of the checked tab; the constructor sets it from initPage and the toggle listener
	 * updates it.
	 */
	private int mSelectedGroup = -1;

	public static final String PAGE = "page";

	/**
	 * initPage becomes the first checked tab, and getView then uses the group's checked index to
	 * index tabItemsCode.
	 */
	public SmartChooseStock(Middle middle, IMyView prevView, int initPage) {
		this.middle = middle;
		this.prevView = prevView;
		this.mSelectedGroup = initPage;
	}

	@Override
	public void init() {
		viewHelper = new ContentViewHelper(middle);

		// Both arrays come untyped from the financeItem map and are cast; tabItemsCode needs an
		// entry for every index the toggle group can report.
		tabBarItems = (String[]) middle.financeItem.get("SMART_ITEM_MENU");
		tabItemsCode = (String[]) middle.financeItem.get("SMART_ITEM_CODE");
		inflater = (LayoutInflater) middle.getMyActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// getView uses viewHelper, tabItemsCode and inflater, so it has to stay after the three
		// assignments above.
		getView();
	}

	@Override
	public void setFuncID(int id) {
	}

	@Override
	public void getView() {
		viewHelper.setContentView(R.layout.androidcht_ui_smart_choose_stock, 0);

		try {
			viewHelper.initialView("返回", "智慧選股", null);
			group = (ToggleButtonGroup) viewHelper
					.findViewById(R.id.toggleButtonGroup1);
			groupContentList = (LinearLayout) viewHelper
					.findViewById(R.id.androidcht_ui_smart_choose_sotock_content_list);

			// The list is built from the group's checked index rather than from mSelectedGroup
			// itself, so the index the group settles on is the one shown.
			group.setCheckedIndex(mSelectedGroup);
			setupGroupContentListView(group.getCheckedIndex());
			// The listener is attached only after the first build, so the setCheckedIndex call
			// above cannot reach it.
			setListener();
		} catch (ContentViewHelper.ViewNotFoundException ex) {
			// A missing view only logs, and every step after the failing lookup in this block is
			// skipped.
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onEvent(int eventType, View transmitter, MotionEvent me,
			String[] info) {

		// Only the top-left button and the back key are consumed; any other event returns false so
		// the caller can handle it.
		boolean isTaken = false;
		switch (eventType) {
		case I.ON_TOP_LEFT:
		case I.KEYCODE_BACK:

			// The selected tab is stored in the activity intent before returning to prevView, the
			// same step exit performs.
			middle.getMyActivity().getIntent()
					.putExtra(PAGE, mSelectedGroup);
			middle.notification(I.DIALOG_CALL_VIEW, prevView);
			isTaken = true;
			break;

		}
		return isTaken;
	}

	@Override
	public void setDialog_Showing(boolean isShow) {

	}

	@Override
	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	@Override
	public void exit() {
		middle.getMyActivity().getIntent()
				.putExtra(PAGE, mSelectedGroup);
	}

	/**
	 * One category of rows; listItems, itemsCode and itemTemplate are parallel arrays that the
	 * click listener reads with the same row position.
	 */
	private class SelectItem {
		public String title;

		public String[] listItems;

		public String[] itemsCode;

		public String[] itemTemplate;
	}

	/**
	 * Returns null when itemsCode is null; otherwise one SelectItem per code with titles[i] as its
	 * title, so titles must be at least as long as itemsCode.
	 */
	private ArrayList<SelectItem> getSelectItem(String[] titles,
			String[] itemsCode) {
		ArrayList<SelectItem> items = null;
		if (itemsCode == null) {
			items = null;
		} else {
			items = new ArrayList<SelectItem>();
			String[] listItem;
			String[] listItemCode;
			SelectItem sItem;

			for (int i = 0; i < itemsCode.length; i++) {
				// A category code c yields row names from "c_NAME" and row codes from "c_CODE",
				// and both pass through parsingData.
				listItem = (String[]) middle.financeItem.get(itemsCode[i]
						+ "_NAME");
				listItemCode = (String[]) middle.financeItem.get(itemsCode[i]
						+ "_CODE");

				sItem = new SelectItem();
				sItem.title = titles[i];
				sItem.listItems = parsingData(listItem);

				/** 股票代碼內容、TEMPLATE處理 **/
				String[] tmpItemCode = parsingData(listItemCode);
				String[] tmpCode = new String[tmpItemCode.length];
				String[] tmpTemplate = new String[tmpItemCode.length];
				String tmp;
				if (tmpItemCode.length > 0) {
					int tagPos;
					for (int j = 0; j < tmpItemCode.length; j++) {
						tmp = tmpItemCode[j];
						// Each code entry has the form template@code; for "T@1234" tagPos is 1,
						// giving template "T" and code "1234", and anything after the first @ goes
						// to the code.
						tagPos = tmp.indexOf("@");
						/** 取得股票template資訊 **/
						tmpTemplate[j] = tmp.substring(0, tagPos);
						/** 取得股票代碼資訊 **/
						tmpCode[j] = tmp.substring(tagPos + 1);
					}
				}
				sItem.itemsCode = tmpCode;
				sItem.itemTemplate = tmpTemplate;
				items.add(sItem);
			}
		}
		return items;
	}

	/**
	 * Returns null or an empty array unchanged; otherwise a new array with the entries that
	 * contain no "$", in their original order, so {"a","b$","c"} becomes {"a","c"}.
	 */
	private String[] parsingData(String[] data) {
		if (data == null || data.length == 0) {
			return data;
		}
		ArrayList<String> tmpList = new ArrayList<String>();
		String tmpText;
		for (int i = 0; i < data.length; i++) {
			tmpText = data[i];
			// entries containing "$" are skipped
			if (!tmpText.contains("$")) {
				tmpList.add(tmpText);
			}
		}
		return tmpList.toArray(new String[tmpList.size()]);
	}

	/**
	 * Rebuilds the whole content area for the tab at checkedIndex: old views are removed, then one
	 * inflated item layout with a title and a ListView is added per category.
	 */
	private void setupGroupContentListView(int checkedIndex) {
		String[] itemsType = parsingData((String[]) middle.financeItem
				.get(tabItemsCode[checkedIndex] + "_NAME"));
		String[] itemsTypeCode = parsingData((String[]) middle.financeItem
				.get(tabItemsCode[checkedIndex] + "_CODE"));
		contentListItem = getSelectItem(itemsType, itemsTypeCode);

		if (groupContentList.getChildCount() > 0) {
			groupContentList.removeAllViews();
		}

		int size = contentListItem.size();
		SelectItem item;
		View v;
		TextView title;
		int textSize;

		for (int i = 0; i < size; i++) {
			item = contentListItem.get(i);

			v = inflater.inflate(R.layout.androidcht_ui_smart_choose_stock_item, null);
			title = (TextView) v
					.findViewById(R.id.androidcht_ui_smart_choose_stock_item_title);
			// The title size is rescaled for the screen, but it is applied only when the logical
			// density is at most 1.
			textSize = (int) UIFace.zoomPixelSizeForScreen(
					middle.getMyActivity(), (int) title.getTextSize());

			final ListView listview = (ListView) v
					.findViewById(R.id.androidcht_ui_smart_choose_stock_item_listview);

			title.setText(item.title);
			if (middle.getLogicalDensity() <= 1) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}

			SmartChooseStockAdapter adapter = new SmartChooseStockAdapter(
					middle.getMyActivity(), item.listItems, item.itemsCode);

			listview.setAdapter(adapter);

			// The ListView height is set from its children once now and again 50 ms later through
			// postDelayed, after the view has been added to the layout.
			ContentViewHelper.setListViewHeightBasedOnChildren(listview);
			listview.setOnItemClickListener(new OnSmartItemSelectedListener(
					item));
			groupContentList.addView(v);

			listview.postDelayed(new Runnable() {
				public void run() {
					ContentViewHelper.setListViewHeightBasedOnChildren(listview);
				}
			}, 50);
		}
	}

	private void setListener() {
		group.setOnCheckedChangeListener(new ToggleButtonGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(ToggleButtonGroup group,
					int checkedId, int index) {
				// The index is recorded first so that back and exit save the newly chosen tab.
				SmartChooseStock.this.mSelectedGroup = index;
				setupGroupContentListView(index);
			}
		});
	}

	private class OnSmartItemSelectedListener implements AdapterView.OnItemClickListener {

		private SelectItem mSelectedItem;

		public OnSmartItemSelectedListener(SelectItem item) {
			mSelectedItem = item;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The array order is fixed as template, code, name, all taken at the clicked position
			// of the category this listener was built with.
			String[] tmp = new String[3];
			tmp[0] = mSelectedItem.itemTemplate[position];
			tmp[1] = mSelectedItem.itemsCode[position];
			tmp[2] = mSelectedItem.listItems[position];

			middle.setWebTmp(tmp);
			middle.changeView(I.INFO_LIST, SmartChooseStock.this);
		}
	}
}

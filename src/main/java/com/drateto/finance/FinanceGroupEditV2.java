/*
 * Lets the user tick which of a passed-in set of stock items belong to one of their custom stock
 * groups, then sends the edited list to the server and stores it locally. The constructor loads
 * group names, IDs and sizes from CustomListCenter and picks the starting group. init marks the
 * items already in that group and builds the screen. Checkbox clicks and the select-all and
 * clear-all buttons share the selectedProduct flags, the groupSize count and the userChanged flag,
 * and each path holds the group to AppInfo.customerListCount. On finish or back, save works out
 * which codes to remove and add, publishes the request with this object as callback, and the
 * handler persists the result.
 */
package com.drateto.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.drateto.finance.helper.DialogHelper;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.AppInfo;
import com.drateto.utility.PhoneInfo;
import com.drateto.view.UIFace;
import com.obreza.R;

/**
 * 編輯自選股
 */
public class FinanceGroupEditV2 implements IMyView, ICallBack {

	private Middle middle;
	private SystemMessage systemMessage;
	private Context context;
	private IMyView previousView;
	private CustomAdapter customAdapter;
	/**
	 * Items shown as checkboxes, cast from the constructor's data; selectedProduct is indexed in
	 * step with it.
	 */
	private STKItem[] stk;
	/**
	 * One flag per stk entry; true means the item is, or will be, in the group. It stays null when
	 * init sees no items, and onEvent reads that as nothing to save.
	 */
	private boolean selectedProduct[];
	private Button ok, cancel;
	private MobileInfo mobileInfo;
	private Utility utility;
	/**
	 * Set by any checkbox toggle or by either bulk button; back and finish only call save when it
	 * is true.
	 */
	private boolean userChanged;
	/**
	 * save fills gstks and gsn before sending, and the handler later stores these same values
	 * locally once the server accepts them.
	 */
	private String gstks = "";
	private String gsn = "";
	private String gid;
	/**
	 * Indexes both groupNameArray and groupIDArray, which are parallel arrays.
	 */
	private int groupIndex;
	/**
	 * Comma-terminated codes of stk items found in the group when it was loaded, for example
	 * "A,B,". save compares the new selection against this to find deletions.
	 */
	private String existProductIDCode = "";
	/**
	 * Running count of items in the group. It starts from the stored list length, changes with
	 * each toggle, and is checked against AppInfo.customerListCount.
	 */
	private int groupSize;
	private String[] customeGroupIdCode;
	private String[] groupNameArray;
	private String[] groupIDArray;
	/**
	 * callback passes the telegram here, so the reply is handled on the thread whose looper this
	 * Handler was bound to when the object was built, and views and dialogs are touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Telegram tele = (Telegram) msg.obj;

			// Success needs both codes to be zero. The list and timestamp are then saved under
			// keys built from the product ID and user ID, the in-memory lists are reloaded, and
			// the previous view returns. On any other code the server message is shown and the
			// screen stays open.
			if (tele.gatewayCode == 0 && tele.peterCode == 0) {
				/* 把GSTKS储存至SQLlite */
				utility.saveDataToSQLlite("GSN_" + mobileInfo.getProdID(2) + "_" + middle.getInputUserID(), utility.readBytes(gsn), middle);
				utility.saveDataToSQLlite("LIST_STK_" + mobileInfo.getProdID(2) + "_" + middle.getInputUserID(), utility.readBytes(gstks), middle);

				CustomListCenter.initCustomList(middle.getMyActivity(), middle);
				CustomListCenter.saveCustomerListStockName(middle);

				middle.showToastMessage(systemMessage.getMessage("ADD_CUSTOMER_COMPLETE"), Toast.LENGTH_SHORT);

				middle.notification(I.DIALOG_CALL_VIEW, previousView);

			} else {
				middle.stopProgressDialog();
				DialogHelper.showAlertDialog(middle.getMyActivity(), tele.message);
			}
		}
	};

	public FinanceGroupEditV2(Middle mainActivity, Object data, IMyView previousView) {
		middle = mainActivity;
		context = mainActivity.getMyActivity();
		this.previousView = previousView;
		stk = (STKItem[]) data;
		systemMessage = SystemMessage.getInstance();
		mobileInfo = MobileInfo.getInstance();
		utility = Utility.getInstance();

		gid = "1";
		groupIndex = 0;

		// The group list is reloaded before reading, so names and sizes match stored data. Each
		// name gets its count appended: "Tech" with 5 items becomes "Tech (5)".
		CustomListCenter.initCustomList(mainActivity.getMyActivity(), middle);
		groupNameArray = CustomListCenter.getAllCustomListName();
		groupIDArray = CustomListCenter.getAllCustomListGID();
		int[] groupSize = CustomListCenter.getAllCustomListSize();
		for (int i = 0; i < groupSize.length; i++) {
			String sizeString = groupNameArray[i] + " (" + Integer.toString(groupSize[i]) + ")";
			groupNameArray[i] = sizeString;
		}
		// Defaults to the first group, so at least one group must exist. A group whose ID equals
		// AppInfo.currentCustomerGroupCode is preselected instead.
		gid = groupIDArray[0];
		for (int i = 0; i < groupIDArray.length; i++) {
			if (AppInfo.currentCustomerGroupCode.equals(groupIDArray[i])) {
				gid = groupIDArray[i];
				groupIndex = i;
				break;
			}
		}
	}

	@Override
	public void setFuncID(int presetFuncID) {
	}

	@Override
	public boolean screenOrientationChanged(int orientationCode) {
		return false;
	}

	@Override
	public void init() {
		// With no items, the lookup is skipped and the screen is still built. groupSize takes the
		// whole stored list length, so the cap also counts group members not shown on this screen.
		if (stk.length > 0) {
			selectedProduct = new boolean[stk.length];

			// 取得自選股所有商品代號Array
			customeGroupIdCode = CustomListCenter.getCustomListDataArray(gid);

			// 沒有自選股
			if (customeGroupIdCode == null) {
				groupSize = 0;
			} else {
				for (int i = 0; i < stk.length; i++) {
					for (int j = 0; j < customeGroupIdCode.length; j++) {
						if (customeGroupIdCode[j].equals(stk[i].idCode)) {
							existProductIDCode += stk[i].idCode + ",";
							selectedProduct[i] = true;
						}
					}
				}
				groupSize = customeGroupIdCode.length;
			}
		}

		getView();
	}

	@Override
	public void getView() {
		LinearLayout tmpViewGroup = new LinearLayout(context);
		tmpViewGroup.setOrientation(LinearLayout.VERTICAL);

		tmpViewGroup.addView(middle.showTop(systemMessage.getMessage("ADD_GROUP"), I.TOP_BAR_LEFT_ACTION | I.TOP_BAR_RIGHT_ACTION));

		middle.setTopBarIcon(I.RIGHT_ICON, systemMessage.getMessage("FINISH"));

		/* 功能按鈕列 */
		LinearLayout buttonGroup = new LinearLayout(context);
		buttonGroup.setOrientation(LinearLayout.HORIZONTAL);

		Button title = new Button(context);
		title.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		title.setTextColor(Color.WHITE);
		title.setText(groupNameArray[groupIndex]);

		// Picking a group in the dialog switches gid and reloads the ticks from that group's
		// stored list through changeGroupInit. The list is then redrawn and the button shows the
		// new name.
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(systemMessage.getMessage("CUSTOMER_GROUP_MENU"));
				builder.setItems(groupNameArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						groupIndex = which;
						gid = groupIDArray[groupIndex];
						changeGroupInit();
						customAdapter.notifyDataSetChanged();
						Button b = (Button) v;
						b.setText(groupNameArray[groupIndex]);
					}
				});

				builder.show();
			}
		});

		LayoutParams param1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param1.weight = 1;
		buttonGroup.addView(title, param1);

		ok = new Button(context);
		ok.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		ok.setTextColor(Color.WHITE);
		ok.setText(systemMessage.getMessage("ALL_SELECTED"));
		// Both bulk buttons use middle as their click listener. onEvent's ON_CLICK branch tells
		// them apart by comparing the view with these fields.
		ok.setOnClickListener(middle);
		buttonGroup.addView(ok);

		cancel = new Button(context);
		cancel.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		cancel.setTextColor(Color.WHITE);
		cancel.setText(systemMessage.getMessage("ALL_CANCEL"));
		cancel.setOnClickListener(middle);
		buttonGroup.addView(cancel);

		tmpViewGroup.addView(buttonGroup);

		LayoutParams param0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param0.weight = 1;

		customAdapter = new CustomAdapter(context);

		ListView lv = new ListView(context);

		lv.requestFocus();
		lv.setClipChildren(false);
		lv.setAdapter(customAdapter);
		lv.setVerticalScrollBarEnabled(false);
		lv.setSelector(R.drawable.null_list_selector);
		lv.setItemsCanFocus(false);

		tmpViewGroup.addView(lv, param0);
		middle.setContentView(tmpViewGroup);
	}

	@Override
	public void exit() {
	}

	@Override
	public void callbackTimeout() {
		middle.notification(3, systemMessage.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}

	@Override
	public void callback(Telegram tele) {
		handler.sendMessage(handler.obtainMessage(0, tele));
	}

	/**
	 * Collects the selected codes in stk order, comma-terminated; selecting A and C gives "A,C,".
	 */
	private void save() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stk.length; i++) {
			if (selectedProduct[i]) {
				sb.append(stk[i].idCode + ",");
			}
		}

		this.gsn = utility.getPhoneDateTime(mobileInfo.getMargin());
		
		CustomListCenter.initCustomList(middle.getMyActivity(), middle);
		//************************************************************************************************************
		//差集
		String[] existProductIDCodeArray = existProductIDCode.split(",");
		String selectedProductIDCode = sb.toString();
		StringBuffer delProductIDCode = new StringBuffer();
		for(int i = 0; i < existProductIDCodeArray.length; i++){
			if(!CustomListCenter.holds(selectedProductIDCode, existProductIDCodeArray[i])){
				delProductIDCode.append(existProductIDCodeArray[i] + ",");
			}
		}

		//找出整個自選股群組目前已有的商品
		String groupTotalProduct = CustomListCenter.getCustomListData(gid);

		//groupTotalProduct剔除被刪除的商品
		if (delProductIDCode.length() > 0) {
			String[] delProductIDCodeArray = delProductIDCode.toString().split(",");
			for (int i = 0; i < delProductIDCodeArray.length; i++) {
				// This removes a whole code together with its trailing comma, or on its own when
				// it is last. For example, "A,B,C" with B removed gives "A,C".
				groupTotalProduct = CustomListCenter.remove(groupTotalProduct, delProductIDCodeArray[i]);

			}
		}
		//groupTotalProduct新增本次選取新增的商品
		String[] selectedProductIDCodeArray = selectedProductIDCode.split(",");
		StringBuffer appendProductIDCode = new StringBuffer();
		for(int i = 0; i < selectedProductIDCodeArray.length; i++){
			if(!CustomListCenter.holds(groupTotalProduct, selectedProductIDCodeArray[i])){
				appendProductIDCode.append(selectedProductIDCodeArray[i] + ",");
			}
		}
		//refine
		if(groupTotalProduct.length() > 0){
			if(groupTotalProduct.charAt(groupTotalProduct.length() - 1) != ','){
				groupTotalProduct += ",";
			}
		}
		//將剔除後的原群組商品與本次新增商品List做整合
		appendProductIDCode.insert(0, groupTotalProduct);
		
		//************************************************************************************************************

		String finalProducIDSplitComma = CustomListCenter.editSTK(gid, appendProductIDCode.toString());		// 加入 + 刪除
		// Kept so the handler stores exactly the list that was sent.
		gstks = finalProducIDSplitComma;

		middle.showProgressDialog(systemMessage.getMessage("DATA_LOAD"));
		String tmp = "";
		// Deleted codes are passed through getDelStock only when something was removed; otherwise
		// an empty string is sent.
		if (delProductIDCode.length() > 0) {
			tmp = CustomListCenter.getDelStock(gid, delProductIDCode.toString());
		}
		// Passing this as the callback routes the reply to callback, or a timeout to
		// callbackTimeout.
		middle.publishQueryCommand(this, DratetoTelegram.getInstance().getSETGSTKS(mobileInfo.getProdID(2), gsn, finalProducIDSplitComma, tmp), "STK", I.C_S_THIRDPARTY_GET);

	}

	@Override
	public boolean onEvent(int idCode, View view, MotionEvent event, String[] sKeyName) {
		boolean result = true;
		switch (idCode) {
		case I.ON_TOP_LEFT:
		case I.KEYCODE_BACK:
			// 有變更時先詢問是否儲存
			if (selectedProduct == null) {
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			} else {
				// When there are changes, back asks first: OK saves and Cancel discards and
				// returns. The finish action below saves without asking.
				if (userChanged) {
					new AlertDialog.Builder(middle.getMyActivity()).setIcon(middle.getImage(I.ALERT_ICON)).setTitle(systemMessage.getMessage("MSG_NOTIFICATION")).setMessage(systemMessage.getMessage("CONFIRM_ADD_CUSTOMER")).setPositiveButton(systemMessage.getMessage("OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							save();
						}
					}).setNegativeButton(systemMessage.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							middle.notification(I.DIALOG_CALL_VIEW, previousView);
						}
					}).show();
				} else {
					middle.notification(I.DIALOG_CALL_VIEW, previousView);
				}
			}
			break;
		case I.ON_TOP_RIGHT:
			// 有變更時直接儲存
			if (selectedProduct == null) {
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			} else {
				if (userChanged) {
					save();
				} else {
					middle.notification(I.DIALOG_CALL_VIEW, previousView);
				}
			}
			break;
		case I.ON_CLICK:
			if (view.equals(ok)) {

				// Resets ticks to the stored group first, so unsaved manual changes are dropped.
				// Unticked items are then ticked until the cap: with a cap of 20, a group of 18
				// and three unticked items, two get ticked, the third rolls back the count, an
				// alert appears and the loop stops.
				changeGroupInit();

				if (stk != null && stk.length > 0) {
					for (int i = 0; i < stk.length; i++) {
						if (!selectedProduct[i]) {
							groupSize++;
							if (groupSize > AppInfo.customerListCount) {
								groupSize--;
								customAdapter.notifyDataSetChanged();
								String errorMsg = systemMessage.getMessage("ADD_GROUP_PRODUCT_MORE", Integer.toString(AppInfo.customerListCount));
								DialogHelper.showAlertDialog(middle.getMyActivity(), errorMsg);
								break;
							}
							selectedProduct[i] = true;
						}
					}
					userChanged = true;
					customAdapter.notifyDataSetChanged();
				}
			} else if (view.equals(cancel)) {
				if (stk != null && stk.length > 0) {
					// Every item is unticked, and groupSize drops once per ticked item, so group
					// members not shown here still count.
					for (int i = 0; i < stk.length; i++) {
						if (selectedProduct[i]) {
							groupSize--;
						}
						selectedProduct[i] = false;
					}
					userChanged = true;
					customAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void setDialog_Showing(boolean isShowing) {
	}

	private class CustomAdapter extends BaseAdapter {
		private Context context;
		private int itemWidth;
		public CustomAdapter(Context c) {
			context = c;
			// Each checkbox gets half the screen width, two per row.
			itemWidth = PhoneInfo.getScreenWidth(context)/2;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (stk != null) {
				// Rows are the item count halved and rounded up; 5 items give 3 rows.
				count = stk.length / 2 + stk.length % 2;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row p starts at item 2p: row 2 shows items 4 and 5, and the last row of an
			// odd-length list holds one box.
			int index = position;
			if (index > 0) {
				index *= 2;
			}
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < 2; i++, index++) {
				if (index < stk.length) {

					CheckBox bt = new CheckBox(context);
					// The id is the stk index, so the click listener can find the matching flag.
					bt.setId(index);
					bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UIFace.zoomPixelSizeForScreen(context, 18));
					bt.setHeight((int) UIFace.zoomPixelSizeForScreen(context, 56));
					bt.setWidth(itemWidth);

					// An item with an error is shown in red with the error appended. Market type
					// "04" shows name2 on two lines with the month label.
					if (stk[index].error != null) {
						bt.setText(stk[index].name + "," + stk[index].error);
						bt.setTextColor(Color.RED);
					} else {
						if(stk[index].marketType.equals("04")){
							bt.setText(stk[index].name2[0] + systemMessage.getMessage("MONTH_NAME") + "\n" + stk[index].name2[1]);				
						}else{
							bt.setText(stk[index].name);
						}
						bt.setTextColor(Color.WHITE);
					}
					// Rows are rebuilt on every call without reusing convertView, so
					// notifyDataSetChanged always reflects the current flags.
					bt.setChecked(selectedProduct[index]);
					bt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips the flag and adjusts the count. If that passes the cap, the
							// tick and count are undone, the list is redrawn to clear the box, and
							// an alert is shown.
							userChanged = true;
							selectedProduct[v.getId()] = !selectedProduct[v.getId()];
							groupSize = selectedProduct[v.getId()] ? groupSize + 1 : groupSize - 1;
							if (groupSize > AppInfo.customerListCount) {
								groupSize--;
								selectedProduct[v.getId()] = false;
								customAdapter.notifyDataSetChanged();
								String errorMsg = "自選股票超過上限" + AppInfo.customerListCount + "檔!";
								DialogHelper.showAlertDialog(middle.getMyActivity(), errorMsg);
								return;
							}
						}
					});
					ll.addView(bt);

				}
			}
			return ll;
		}
	}
	
	/**
	 * Rereads the stored list for gid and rebuilds existProductIDCode, the flags and groupSize the
	 * same way init does. selectedProduct must already be allocated.
	 */
	private void changeGroupInit(){
		// 取得自選股所有商品代號Array
		customeGroupIdCode = CustomListCenter.getCustomListDataArray(gid);
		existProductIDCode = "";
		for(int i = 0; i < stk.length; i++){
			selectedProduct[i] = false;
		}
		// 沒有自選股
		if (customeGroupIdCode == null) {
			groupSize = 0;
		} else {
			for (int i = 0; i < stk.length; i++) {
				for (int j = 0; j < customeGroupIdCode.length; j++) {
					if (customeGroupIdCode[j].equals(stk[i].idCode)) {
						existProductIDCode += stk[i].idCode + ",";
						selectedProduct[i] = true;
					}
				}
			}
			groupSize = customeGroupIdCode.length;
		}
	}
}

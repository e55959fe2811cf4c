/*
 * Lets the user pick stocks from a server search result and add them to, or remove them from, one
 * of their custom stock groups. init sends a query built from the search text passed in. The reply
 * comes back through callback onto the handler, which, while callbackFlow is 1, stores the
 * returned items, pre-checks those already in the current group and builds the list screen. Check
 * boxes, the select-all and clear-all buttons and the group picker all update the shared
 * selectedProduct array and the groupSize count, which is capped at AppInfo.customerListCount. On
 * finish or a confirmed back, save sets callbackFlow to 0 and sends the new group string and a
 * delete string; that second reply stores the data locally and returns to the previous view.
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
import android.widget.ListView;

import com.drateto.finance.helper.DialogHelper;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.AppInfo;
import com.drateto.view.UIFace;
import com.obreza.R;

/**
 * Serves both as a screen driven by Middle and as the receiver of query replies through callback
 * and callbackTimeout.
 */
public class AddCustomerListV2 implements IMyView, ICallBack {
	private Middle middle;
	private IMyView previousView;
	private Context context;
	private CustomAdapter customAdapter;

	/**
	 * Search results, null until the first reply arrives; selectedProduct holds one checked flag
	 * for each entry, at the same index.
	 */
	private STKItem[] stk;
	/**
	 * Values sent by save, then written to SQLite only after the save reply succeeds.
	 */
	private String gstks = "";
	private String gsn = "";
	/**
	 * Comma-terminated codes from the results that were already in the group when it was loaded,
	 * for example "2330,2317,"; save compares the current checks with it to find unchecked stocks.
	 */
	private String existProductIDCode = "";
	private String[] customeGroupIdCode;
	private boolean[] selectedProduct;
	/**
	 * Set by any check box or bulk button; when it is false, leaving the screen skips save.
	 */
	private boolean userChanged;

	private MobileInfo mobileInfo;
	private SystemMessage systemMessage;
	private Utility utility;

	private String[] groupNameArray;
	private String[] groupIDArray;
	private String gid;
	/**
	 * Indexes both groupNameArray and groupIDArray; it stays 0 if the current group code matches
	 * no group.
	 */
	private int groupIndex;
	/**
	 * Stocks in the group plus the net change from checks; it is compared against
	 * AppInfo.customerListCount.
	 */
	private int groupSize;
	private String inputData;
	private Button ok, cancel;

	public AddCustomerListV2(Middle middle, Object o, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
		// The cast requires o to be a String or null.
		this.inputData = (String) o;
		context = middle.getMyActivity();
		mobileInfo = MobileInfo.getInstance();
		systemMessage = SystemMessage.getInstance();
		utility = Utility.getInstance();
		// Default group id, kept when AppInfo.currentCustomerGroupCode matches no entry in
		// groupIDArray.
		gid = "1";
		CustomListCenter.initCustomList(middle.getMyActivity(), middle);
		groupNameArray = CustomListCenter.getAllCustomListName();
		groupIDArray = CustomListCenter.getAllCustomListGID();
		int[] size = CustomListCenter.getAllCustomListSize();
		// Adds each group's member count to its display name, so a group named "Tech" with 5
		// stocks becomes "Tech (5)"; the size array must be no longer than the name array.
		for (int i = 0; i < size.length; i++) {
			groupNameArray[i] += " (" + Integer.toString(size[i]) + ")";
		}
		for (int i = 0; i < groupIDArray.length; i++) {
			if (AppInfo.currentCustomerGroupCode.equals(groupIDArray[i])) {
				gid = groupIDArray[i];
				groupIndex = i;
				break;
			}
		}
	}

	/**
	 * 1 marks the next reply as a search result and 0 as the answer to a save; it is set before
	 * each publish because both replies arrive through the same callback.
	 */
	private int callbackFlow;
	/**
	 * Replies are handled on the thread that created this Handler, so views and dialogs are
	 * touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Telegram tele = (Telegram) msg.obj;
			// A reply counts as a success only when both codes are zero; otherwise the telegram's
			// own message is shown.
			if (tele.gatewayCode == 0 && tele.peterCode == 0) {
				if (callbackFlow == 0) {
					// Keys combine the product id and the user id, so each user's data is stored
					// separately. The custom list is then reloaded from the stored data before
					// stock names are saved.
					utility.saveDataToSQLlite("GSN_" + mobileInfo.getProdID(2)
							+ "_" + middle.getInputUserID(),
							utility.readBytes(gsn), middle);
					utility.saveDataToSQLlite("LIST_STK_"
							+ mobileInfo.getProdID(2) + "_"
							+ middle.getInputUserID(),
							utility.readBytes(gstks), middle);
					CustomListCenter.initCustomList(middle.getMyActivity(),
							middle);
					CustomListCenter.saveCustomerListStockName(middle);
					middle.showToastMessage(
							systemMessage.getMessage("ADD_CUSTOMER_COMPLETE"),
							I.TOAST_LENGTH_SHORT);
					middle.notification(I.DIALOG_CALL_VIEW, previousView);
				} else {
					stk = tele.items;
					if (stk != null) {
						if (stk.length > 0) {
							// A new array, all false, is made for each reply.
							selectedProduct = new boolean[stk.length];
							// 把原有自選資料改成checked
							customeGroupIdCode = CustomListCenter
									.getCustomListDataArray(gid);
							if (customeGroupIdCode != null) {
								// Compares every result with every group code; a code listed twice
								// in the group is added twice to existProductIDCode.
								for (int i = 0; i < stk.length; i++) {
									// 已有的自選股
									for (int j = 0; j < customeGroupIdCode.length; j++) {
										// 初始化
										if (customeGroupIdCode[j]
												.equals(stk[i].idCode)) {
											existProductIDCode += stk[i].idCode
													+ ",";
											selectedProduct[i] = true;
										}
									}
								}
								// The size of the whole group, not just the matches, so stocks
								// outside this search still count toward the cap.
								groupSize = customeGroupIdCode.length;
							} else {
								groupSize = 0;
							}

						}
						// The list is built even when stk is empty; it then shows no rows.
						getView();
						middle.stopProgressDialog();
						middle.showToastMessage(systemMessage.getMessage(
								"SEARCH_PRODUCT_COUNT", Integer
										.toString(stk.length)), I.TOAST_LENGTH_LONG);
					} else {
						// When items is null, the no-match message is shown instead of the list.
						middle.notification(3,
								systemMessage.getMessage("NO_MATCH_DATA"));
					}
				}
			} else {
				middle.stopProgressDialog();
				DialogHelper.showAlertDialog(middle.getMyActivity(),
						tele.message);
			}
		}
	};

	@Override
	public void setFuncID(int funcID) {
	}

	@Override
	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	@Override
	public void init() {
		// Marks the coming reply as a search result.
		callbackFlow = 1;
		middle.showProgressDialog(systemMessage.getMessage("DATA_LOAD"));
		// The reply arrives through callback and is handled by the handler with callbackFlow 1.
		middle
				.publishQueryCommand(
						this,
						DratetoTelegram.getInstance().getQuerySTKName(
								inputData, "0123", 0, 9999,
								mobileInfo.getProdID(2), mobileInfo.getSN(2),
								mobileInfo.getMarket()), "STK", I.C_S_THIRDPARTY_GET);
	}

	@Override
	public void getView() {
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Enables the left and right top-bar actions; onEvent handles them as ON_TOP_LEFT and
		// ON_TOP_RIGHT.
		mainLayout.addView(middle.showTop(
				systemMessage.getMessage("ADD_CUSTOMER_TITLE"), I.TOP_BAR_LEFT_ACTION | I.TOP_BAR_RIGHT_ACTION));
		middle.setTopBarIcon(I.RIGHT_ICON, systemMessage.getMessage("FINISH"));
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		btn.setTextColor(Color.WHITE);
		btn.setText(groupNameArray[groupIndex]);
		// Picking a group resets the checks to that group's stocks, dropping unsaved checks
		// without asking.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(systemMessage
						.getMessage("CUSTOMER_GROUP_MENU"));
				builder.setItems(groupNameArray,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								groupIndex = which;
								gid = groupIDArray[groupIndex];
								// Must run before notifyDataSetChanged so the rows redraw from the
								// new selectedProduct.
								changeGroupInit();
								customAdapter.notifyDataSetChanged();
								((Button) v).setText(groupNameArray[groupIndex]);
							}
						});
				builder.show();
			}

		});
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the group button take the width the two bulk buttons leave.
		layoutParams1.weight = 1;
		btnLayout.addView(btn, layoutParams1);

		ok = new Button(context);
		ok.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		ok.setTextColor(Color.WHITE);
		ok.setText(systemMessage.getMessage("ALL_SELECTED"));
		// Clicks go to middle; onEvent compares the view with ok and cancel to tell the two apart.
		ok.setOnClickListener(middle);
		btnLayout.addView(ok);
		cancel = new Button(context);
		cancel.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
		cancel.setTextColor(Color.WHITE);
		cancel.setText(systemMessage.getMessage("ALL_CANCEL"));
		cancel.setOnClickListener(middle);
		btnLayout.addView(cancel);

		mainLayout.addView(btnLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		// A new adapter is made on each build; it reads stk and selectedProduct when it draws
		// rows.
		customAdapter = new CustomAdapter(context);
		ListView listView = new ListView(context);
		listView.requestFocus();
		listView.setClipChildren(false);
		listView.setAdapter(customAdapter);
		listView.setVerticalScrollBarEnabled(false);
		listView
				.setSelector(R.drawable.null_list_selector);
		listView.setItemsCanFocus(false);
		mainLayout.addView(listView, layoutParams);
		middle.setContentView(mainLayout);
	}

	/**
	 * Collects the checked codes, comma-terminated: results 2330, 2317, 1101 with the first and
	 * last checked give "2330,1101,".
	 */
	private void save() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stk.length; i++) {
			if (selectedProduct[i]) {
				sb.append(stk[i].idCode).append(",");
			}
		}
		callbackFlow = 0;
		// A time-based serial from the phone clock and margin, stored after a successful save.
		gsn = utility.getPhoneDateTime(mobileInfo.getMargin());
		// Reloads the lists so the group string read below is current.
		CustomListCenter.initCustomList(middle.getMyActivity(), middle);
		String[] existProductIDCodeArray = existProductIDCode.split(",");
		String selectedProductIDCode = sb.toString();
		StringBuffer delProductIDCode = new StringBuffer();

		// 找出那些是使用者反勾選,准備被刪除的股票
		for (int j = 0; j < existProductIDCodeArray.length; j++) {
			if (!CustomListCenter.holds(selectedProductIDCode, existProductIDCodeArray[j])) {
				delProductIDCode.append(existProductIDCodeArray[j]).append(",");
			}
		}
		// The full group string also holds stocks outside this search; they are kept unless
		// deleted above.
		String groupTotalProduct = CustomListCenter.getCustomListData(gid);
		// 刪除兩個股票之間的","
		if (delProductIDCode.length() > 0) {
			String[] delProductIDCodeArray = delProductIDCode.toString().split(
					",");
			for (int j = 0; j < delProductIDCodeArray.length; j++) {
				// This removes the whole entry "code," or, as the last entry, a bare "code".
				// Example: removing 2317 from "2330,2317,1101" leaves "2330,1101".
				groupTotalProduct = CustomListCenter.remove(groupTotalProduct,
						delProductIDCodeArray[j]);
			}
		}

		String[] selectedProductIDCodeArray = selectedProductIDCode.split(",");
		// 先抓取群組裏的股票productidcode,再和查詢出來的股票productidcode作比較
		// 利用字串的indexof來判斷是否存在此字串,判斷此只出哪些股票是群組以外的
		StringBuffer appendProductIDCode = new StringBuffer();
		for (int j = 0; j < selectedProductIDCodeArray.length; j++) {
			// Only codes not already in the group are appended. With no selection the single empty
			// entry counts as held, so nothing is added.
			if (!CustomListCenter.holds(groupTotalProduct, selectedProductIDCodeArray[j])) {
				appendProductIDCode.append(selectedProductIDCodeArray[j]).append(
						",");
			}
		}

		// Adds a trailing comma so the new codes stay separate: "2330" followed by "1101," becomes
		// "2330,1101,".
		if (groupTotalProduct.length() > 0) {
			if (groupTotalProduct.charAt(groupTotalProduct.length() - 1) != ',')
				groupTotalProduct += ",";
		}
		appendProductIDCode.insert(0, groupTotalProduct);
		gstks = CustomListCenter.editSTK(gid, appendProductIDCode.toString());
		middle.showProgressDialog(systemMessage.getMessage("DATA_LOAD"));
		String delstk = "";
		// The delete string is built only when something was unchecked; otherwise it stays empty.
		if (delProductIDCode.length() > 0) {
			delstk = CustomListCenter.getDelStock(gid, delProductIDCode.toString());
		}
		middle.publishQueryCommand(this, DratetoTelegram.getInstance()
				.getSETGSTKS(mobileInfo.getProdID(2), gsn, gstks, delstk),
				"STK", I.C_S_THIRDPARTY_GET);
	}

	@Override
	public boolean onEvent(int transactionCode, View v, MotionEvent event,
			String[] extendData) {
		// True for the handled codes; any other code returns false.
		boolean gotEvent = true;
		if (transactionCode == I.ON_TOP_LEFT
				|| transactionCode == I.KEYCODE_BACK) {
			// A null selectedProduct means no results have arrived yet, so there is nothing to
			// save.
			if (selectedProduct != null) {
				if (userChanged) {
					// OK saves; Cancel returns without saving; dismissing the dialog leaves the
					// user on this screen.
					new AlertDialog.Builder(middle.getMyActivity())
							.setIcon(middle.getImage(I.ALERT_ICON))
							.setTitle(
									systemMessage
											.getMessage("MSG_NOTIFICATION"))
							.setMessage(
									systemMessage.getMessage("CONFIRM_ADD_CUSTOMER"))
							.setPositiveButton(systemMessage.getMessage("OK"),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											save();
										}

									})
							.setNegativeButton(
									systemMessage.getMessage("CANCEL"),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											middle.notification(I.DIALOG_CALL_VIEW, previousView);
										}

									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
										}
									}).show();
				} else {
					middle.notification(I.DIALOG_CALL_VIEW, previousView);
				}
			} else {
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			}
		} else if (transactionCode == I.ON_TOP_RIGHT) {
			if (selectedProduct != null) {
				if (userChanged) {
					// Finish saves without asking.
					save();
				} else {
					middle.notification(I.DIALOG_CALL_VIEW, previousView);
				}
			} else {
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			}
		} else if (transactionCode == I.ON_CLICK) {
			// 全選、全取消
			if (v.equals(ok)) {
				// 先還原原先按鈕
				changeGroupInit();

				// Select-all first resets to the stored group state, then checks unchecked rows in
				// order until the cap. With a cap of 20, groupSize 18 and three unchecked rows,
				// two are checked, and the third shows the alert and stops the loop.
				if (stk != null && stk.length > 0) {
					for (int i = 0; i < stk.length; i++) {
						// 各股已存在,該股不用計算
						if (!selectedProduct[i]) {
							if (groupSize + 1 <= AppInfo.customerListCount) {
								groupSize++;
								selectedProduct[i] = true;
							} else {
								customAdapter.notifyDataSetChanged();
								DialogHelper
										.showAlertDialog(
												middle.getMyActivity(),
												"自選股票超過上限" + AppInfo.customerListCount + "檔!");
								break;
							}
						}
					}
					// Marked as changed even when the cap stopped the loop.
					userChanged = true;
					customAdapter.notifyDataSetChanged();
					return gotEvent;
				}
				return gotEvent;
			} else if (v.equals(cancel)) {
				if (stk != null && stk.length > 0) {
					// Clearing subtracts every checked row, so groupSize falls to the number of
					// group stocks outside these results.
					for (int i = 0; i < stk.length; i++) {
						// 通通取消,已選的要從數量扣除
						if (selectedProduct[i]) {
							groupSize--;
						}
						selectedProduct[i] = false;

					}
					userChanged = true;
					customAdapter.notifyDataSetChanged();
					return gotEvent;
				}
				return gotEvent;
			}

		} else {
			gotEvent = false;
		}
		return gotEvent;
	}

	@Override
	public void callbackTimeout() {
		middle.stopProgressDialog();
		DialogHelper.showAlertDialog(middle.getMyActivity(), systemMessage
				.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}

	@Override
	public void callback(Telegram tele) {
		// Passes the telegram to the handler as the message object.
		handler.sendMessage(handler.obtainMessage(0, tele));
	}

	@Override
	public void exit() {
	}

	@Override
	public void setDialog_Showing(boolean isShowing) {
	}

	private class CustomAdapter extends BaseAdapter {
		private Context context;

		public CustomAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// No rows until results arrive.
			return stk == null ? 0 : stk.length;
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
		public View getView(final int position, View view, ViewGroup parent) {
			// Each row is built anew; the recycled view is not reused.
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			CheckBox checkBox = new CheckBox(context);
			// The row position is stored as the check box id so the listener can find its flag.
			checkBox.setId(position);
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UIFace
					.zoomPixelSizeForScreen(context, 18));
			checkBox.setHeight((int) UIFace
					.zoomPixelSizeForScreen(context, 56));
			// Rows with error text show "name,error" in red; others show "name(code)" in white.
			if (stk[position
					].error != null) {
				checkBox
						.setText(stk[position].name
								+ "," + stk[position].error);
				checkBox.setTextColor(Color.RED);
			} else {
				checkBox
						.setText(stk[position].name
								+ "(" + stk[position].idCode + ")");
				checkBox.setTextColor(Color.WHITE);
			}
			checkBox.setChecked(selectedProduct[position]);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					userChanged = true;
					// Toggles the flag and adjusts groupSize, undoing the check if it goes over
					// the cap: with a cap of 20 and groupSize 20, checking gives 21, so it returns
					// to 20, stays unchecked and shows the alert.
					selectedProduct[v.getId()] = !selectedProduct[v.getId()];
					groupSize = selectedProduct[v.getId()] ? (groupSize + 1)
							: (groupSize - 1);
					if (groupSize > AppInfo.customerListCount) {
						groupSize--;
						selectedProduct[v.getId()] = false;
						customAdapter.notifyDataSetChanged();
						DialogHelper.showAlertDialog(middle.getMyActivity(),
								"自選股票超過上限" + AppInfo.customerListCount + "檔!");
					}
				}
			});
			layout.addView(checkBox, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			return layout;
		}
	}

	/**
	 * Reloads gid's codes, clears every check, re-checks the results already in that group and
	 * recomputes existProductIDCode and groupSize; stk and selectedProduct must be non-null and of
	 * equal length.
	 */
	private void changeGroupInit() {
		customeGroupIdCode = CustomListCenter.getCustomListDataArray(gid);
		existProductIDCode = "";
		for (int i = 0; i < stk.length; i++) {
			selectedProduct[i] = false;
		}
		if (customeGroupIdCode != null) {
			for (int i = 0; i < stk.length; i++) {
				// 已有的自選股
				for (int j = 0; j < customeGroupIdCode.length; j++) {
					// 初始化
					if (customeGroupIdCode[j].equals(stk[i].idCode)) {
						existProductIDCode += stk[i].idCode + ",";
						selectedProduct[i] = true;
					}
				}
			}
			groupSize = customeGroupIdCode.length;
		} else {
			groupSize = 0;
		}
	}
}

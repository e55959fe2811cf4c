/*
 * Shows one custom group as a five-column quote list. init resolves the group id, builds the
 * screen through getView and publishes one quote query for the group's codes. The reply and every
 * pushed quote reach the main-looper handler, which replaces the shared items array and refreshes
 * CustomAdapter, whose rows read that array directly. After a good reply the shown items are
 * registered for push with "Reg", and exit ends the registration with "ClearAll". Header clicks
 * re-sort items and keep the chosen column and direction in the adapter, so later replies come
 * back in the same order.
 */
package com.drateto.finance;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.customlist.CustomGroupListUtil;
import com.drateto.network.DratetoTelegramParse;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.AppInfo;

/**
 * The stocks of the current custom group (AppInfo.currentCustomerGroupCode, else the group saved
 * under GID_pid_user), quoted with GETSTK and kept current by the push link. A click on a
 * column's title sorts the rows by it (CustomGroupListUtil), a second click the other way. A tap
 * on a row opens that stock's real-time screen. The edit button of the title bar opens the
 * group's stocks in FinanceGroupEditV2.
 */
public class FinanceList7V2 implements IMyView, ICallBack, IObserver {
	/** The columns: their titles and CustomGroupListUtil's column numbers. */
	private static final String[] TITLES = { "商品", "成交", "漲跌", "幅度", "總量" };
	/**
	 * Each entry pairs with the title at the same index; both the header click and showTitles pass
	 * it to CustomGroupListUtil.
	 */
	private static final int[] COLUMNS = { 0, 4, 8, 17, 7 };
	/**
	 * The what of the handler's messages: a query reply carries a Telegram, a push carries a
	 * parsed STKItem.
	 */
	private static final int REPLY = 0, PUSHED = 1;

	private final Middle middle;
	private final IMyView previousView;
	private final SystemMessage sm = SystemMessage.getInstance();
	private String gid;
	/**
	 * Shared by the handler, the header clicks and the adapter. It is replaced rather than
	 * resized, and it starts empty so the list has no rows until the reply.
	 */
	private STKItem[] items = new STKItem[0];
	private CustomAdapter adapter = new CustomAdapter();
	private TextView[] headers;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after another screen has taken over, so a late reply or
			// push never touches this screen's state or starts a new push registration.
			if (middle.getIMyView() != FinanceList7V2.this) {
				return;
			}
			if (msg.what == REPLY) {
				Telegram tele = (Telegram) msg.obj;
				middle.stopProgressDialog();
				// Any nonzero code or a missing item array counts as a failure and shows the
				// telegram's message; the old items stay.
				if (tele.gatewayCode == 0 && tele.peterCode == 0 && tele.items != null) {
					// Sorted by the adapter's column and direction, so a column chosen before the
					// reply still holds.
					items = CustomGroupListUtil.sortItems(tele.items, adapter.getSortingCol(), adapter.isAscending());
					adapter.notifyDataSetChanged();
					// Registered only after items holds the reply, so the push subscription covers
					// exactly the rows shown.
					middle.pushOrder("Reg", items, false);
				} else {
					middle.notification(3, tele.message);
				}
			} else {
				STKItem pushed = (STKItem) msg.obj;
				// Every row with the pushed idCode is replaced by the new item; a code that is not
				// in the list only triggers a refresh.
				for (int i = 0; i < items.length; i++) {
					if (items[i].idCode.equals(pushed.idCode)) {
						items[i] = pushed;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	public FinanceList7V2(Middle middle, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
	}

	public void init() {
		Utility u = Utility.getInstance();
		gid = AppInfo.currentCustomerGroupCode;
		// Fallback order: the group already current, then the id stored for this product and user,
		// then "1". The result is written back to AppInfo so other screens see the same group.
		if (gid == null) {
			gid = u.readString(u.loadDataFromSQLlite("GID_" + MobileInfo.getInstance().getProdID(2) + "_"
					+ middle.getInputUserID(), middle));
		}
		AppInfo.currentCustomerGroupCode = gid = gid == null ? "1" : gid;
		CustomListCenter.initCustomList(middle.getMyActivity(), middle);
		// Cleared before getView so a reopened screen does not show the previous group's rows
		// while its query runs.
		items = new STKItem[0];
		getView();
		String[] codes = CustomListCenter.getCustomListDataArray(gid);
		// A group without a stored list gets no query and no progress dialog, and stays empty.
		if (codes != null) {
			middle.showProgressDialog(sm.getMessage("DATA_LOAD"));
			// The codes go out comma-joined in one request; for {"A", "B"} that is "A,B". The
			// reply comes back through callback.
			middle.publishQueryCommand(this, DratetoTelegram.getInstance().getSTK(String.join(",", codes)), "STK", I.C_S_THIRDPARTY_GET);
		}
	}

	public void getView() {
		String name = CustomListCenter.getWidgetCustomListName(gid);
		LinearLayout layout = middle.getMainXMLLayout();
		// Without a stored name the group id itself is the title.
		layout.addView(middle.showTop(name == null ? gid : name, I.TOP_BAR_LEFT_ACTION | I.TOP_BAR_RIGHT_ACTION));
		// Must follow showTop, because setTopBarIcon labels the right button of the bar built
		// last.
		middle.setTopBarIcon(I.RIGHT_ICON, sm.getMessage("EDIT"));
		LinearLayout titles = new LinearLayout(middle.getMyActivity());
		headers = new TextView[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			// Copied into a final local so each header's listener keeps its own column.
			final int col = COLUMNS[i];
			headers[i] = cell(TITLES[i], Color.YELLOW);
			headers[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean asc = CustomGroupListUtil.changeAsc(adapter, col);
					// changeAsc returns the direction for this column, and the items are then
					// sorted in that direction.
					items = CustomGroupListUtil.sortItems(CustomGroupListUtil.copyItems(items), col, asc);
					// Rewrites every header, so the sort mark leaves the column sorted before.
					showTitles();
					adapter.notifyDataSetChanged();
				}
			});
			// Headers and row cells both use zero width with weight 1, which keeps each title
			// above its column.
			titles.addView(headers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		showTitles();
		layout.addView(titles);
		layout.addView(CustomGroupListUtil.createItemDivider(LayoutInflater.from(middle.getMyActivity()), layout));
		ListView list = new ListView(middle.getMyActivity());
		list.setAdapter(adapter);
		// Middle turns a row tap into ON_ITEM_CLICK with the position as text, which onEvent uses
		// as an index into items.
		list.setOnItemClickListener(middle);
		// Zero height with weight 1 lets the list fill what the bar and headers leave.
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private void showTitles() {
		for (int i = 0; i < TITLES.length; i++) {
			headers[i].setText(TITLES[i] + CustomGroupListUtil.getAscString(adapter, COLUMNS[i]));
		}
	}

	private TextView cell(String text, int color) {
		TextView t = new TextView(middle.getMyActivity());
		t.setText(text);
		t.setTextColor(color);
		// Pixel size from Middle's scaled text sizes, so cells follow the tablet scaling.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.ICON_TEXT_SIZE));
		t.setPadding(4, 8, 4, 8);
		return t;
	}

	public void callback(Telegram tele) {
		// Handed to the main-looper handler, so items and the adapter are changed on the main
		// thread.
		handler.obtainMessage(REPLY, tele).sendToTarget();
	}

	public void callbackTimeout() {
		middle.notification(3, sm.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}

	public void pushAlarm(String idCode, byte[] data) {
		// The parsed item goes to the handler, which matches it to rows by the item's own idCode.
		handler.obtainMessage(PUSHED, DratetoTelegramParse.parseSTK(data)).sendToTarget();
	}

	public boolean onEvent(int action, View view, MotionEvent event, String[] message) {
		if (action == I.KEYCODE_BACK || action == I.ON_TOP_LEFT) {
			if (previousView == null) {
				// opened by a group widget: back goes to the menu
				middle.changeView(I.MENU, null);
			} else {
				// Middle shows the previous screen again, calling this screen's exit first and
				// then that screen's init.
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			}
			return true;
		} else if (action == I.ON_ITEM_CLICK) {
			// message[0] is the tapped position; the real-time screen gets that item and this
			// screen to come back to.
			middle.changeView(I.RT_DIAGRAM, items[Integer.parseInt(message[0])], null, this);
			return true;
		} else if (action == I.ON_TOP_RIGHT) {
			// The edit screen gets the whole array in its current order.
			middle.changeView(I.FINANCE_EDIT, items, null, this);
			return true;
		}
		return false;
	}

	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	public void exit() {
		// Runs while this screen is still Middle's current view, so the push observer resolves to
		// it.
		middle.pushOrder("ClearAll", null, false);
	}

	public void setFuncID(int funcID) {
	}

	public void setDialog_Showing(boolean showing) {
	}

	/** The rows of the list, and the column they are sorted by. */
	public class CustomAdapter extends BaseAdapter {
		/**
		 * -1 means no column has been chosen yet; the handler reads this and ascending when it
		 * sorts a reply.
		 */
		private int sortingCol = -1;
		private boolean ascending = true;

		public int getSortingCol() {
			return sortingCol;
		}

		public void setSortingCol(int sortingCol) {
			this.sortingCol = sortingCol;
		}

		public boolean isAscending() {
			return ascending;
		}

		public void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		public int getCount() {
			// Reads the outer items, so replacing that array and calling notifyDataSetChanged is
			// how rows change.
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			STKItem s = items[position];
			// Each call builds a fresh row.
			LinearLayout row = new LinearLayout(middle.getMyActivity());
			String[] values = { s.name, s.deal, s.getChange(), s.range, s.volum };
			for (int i = 0; i < values.length; i++) {
				// The name stays white; the other four cells take the item's change color.
				row.addView(cell(values[i], i == 0 ? Color.WHITE : s.getChangeColor()),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}
}

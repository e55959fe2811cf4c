/*
 * Builds a three-column grid from the parallel code and name arrays of the setting items and sends
 * a tapped position to MenuEvent.
 */
package com.drateto.finance;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.PhoneInfo;

/**
 * The main menu (MENU 100002) of the brands without a menu of their own: the items of the
 * setting files (MENU_Code, MENU_Name), each with its icon (AppInfo.menuIcon), three a row. An
 * item opens its function through MenuEvent; back leaves the program (EXIT).
 */
public class Menu implements IMyView {
	private final Middle ma;
	private final MenuEvent event = new MenuEvent();
	private String[] menuCode;
	private String[] menuName;
	private GridView grid;

	public Menu(Middle ma) {
		this.ma = ma;
	}

	public void init() {
		ACCInfo.getInstance().setLASTMYVIEW(0);
		// Codes and names are matched by index, so menuName must be at least as long as menuCode,
		// whose length sets the item count.
		menuCode = (String[]) ma.financeItem.get("MENU_Code");
		menuName = (String[]) ma.financeItem.get("MENU_Name");
		getView();
	}

	public void getView() {
		LinearLayout layout = ma.getMainXMLLayout();
		layout.addView(ma.showTop(SystemMessage.getInstance().getMessage("MENU_TITLE"), 0));
		grid = new GridView(ma.getMyActivity());
		grid.setNumColumns(3);
		// Each column gets a third of the screen width.
		grid.setColumnWidth(PhoneInfo.getScreenWidth(ma.getMyActivity()) / 3);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new MenuAdapter());
		// Middle relays a tap as ON_ITEM_CLICK with the position in message[0].
		grid.setOnItemClickListener(ma);
		layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private class MenuAdapter extends BaseAdapter {
		public int getCount() {
			// Without menu codes the grid is empty.
			return menuCode == null ? 0 : menuCode.length;
		}

		public Object getItem(int position) {
			return menuCode[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item = new TextView(ma.getMyActivity());
			item.setText(menuName[position]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
			// Icons are matched by position; items past the end of the icon array show only their
			// name.
			if (AppInfo.menuIcon != null && position < AppInfo.menuIcon.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(null, AppInfo.menuIcon[position], null, null);
			}
			return item;
		}
	}

	public boolean onEvent(int action, View view, MotionEvent motionEvent, String[] message) {
		if (action == I.ON_ITEM_CLICK) {
			int index = Integer.parseInt(message[0]);
			// The menu passes itself so the opened function can come back to it.
			event.onEventListener(ma, menuCode[index], menuName[index], this);
		} else if (action == I.KEYCODE_BACK || action == I.ON_TOP_LEFT) {
			// EXIT opens no screen; Middle shows the closing dialog, whose button quits the
			// program.
			ma.changeView(I.EXIT, this);
		} else {
			return false;
		}
		return true;
	}

	public void setFuncID(int funcID) {
	}

	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	public void exit() {
		// Only the grid reference is dropped; the arrays stay until the next init reads them
		// again.
		grid = null;
	}

	public void setDialog_Showing(boolean showing) {
	}
}

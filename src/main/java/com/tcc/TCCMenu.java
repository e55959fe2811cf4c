/*
 * Shows the main menu as a three-column grid of icons inside the Middle's main layout. The
 * constructor picks a size tier from the screen width and reads the menu codes and names from
 * ma.financeItem. init records LASTMYVIEW as 0 and then builds the grid. onEvent turns a clicked
 * position into the matching code and name for MenuEvent, and exit clears the icons. menuCode,
 * menuName and AppInfo.menuIcon are all indexed by the same grid position.
 */
package com.tcc;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.MenuEvent;
import com.drateto.finance.Middle;
import com.drateto.object.MobileInfo;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.PhoneInfo;

public class TCCMenu implements IMyView {
	/**
	 * Index into width and space, set once in the constructor; it stays 0 when the screen is 120
	 * pixels wide or less.
	 */
	private int widthAndSpaceIndex = 0;
	
	private Middle ma;
	private Context context;
	/**
	 * Icon side length in pixels for each tier; tier 3 gives 150-pixel square icons.
	 */
	private int[] width = new int[] {60, 80, 120, 150};
	/**
	 * Grid top and bottom padding for each tier; half of it is used as the gap between rows.
	 */
	private int[] space = new int[] { 15, 20, 30, 37 };
	private GridView grid;
	private String[] menuCode;
	private String[] menuName;
	private MenuEvent event;
	private MobileInfo m;

	public TCCMenu(Middle ma) {
		this.ma = ma;
		context = ma.getMyActivity();
		m = MobileInfo.getInstance();

		// Example: a 400-pixel screen fails > 480 and passes > 320, so tier 2 gives 120-pixel
		// icons, 30-pixel padding and 15-pixel row spacing.
		if (PhoneInfo.getScreenWidth(ma.getMyActivity()) > 480) {
			widthAndSpaceIndex = 3;
		} else if (PhoneInfo.getScreenWidth(ma.getMyActivity()) > 320) {
			widthAndSpaceIndex = 2;
		} else if (PhoneInfo.getScreenWidth(ma.getMyActivity()) > 240) {
			widthAndSpaceIndex = 1;
		} else if (PhoneInfo.getScreenWidth(ma.getMyActivity()) > 120) {
			widthAndSpaceIndex = 0;
		}

		event = new MenuEvent();
		// The casts expect String arrays under these keys. getCount uses menuCode's length, so
		// menuName and AppInfo.menuIcon need at least that many entries.
		menuCode = (String[]) ma.financeItem.get("MENU_Code");
		menuName = (String[]) ma.financeItem.get("MENU_Name");
	}

	public boolean screenOrientationChanged(int screenOrientation) {
		return false;
	}

	public void init() {
		ACCInfo.getInstance().setLASTMYVIEW(0);

		getView();
	}

	public void setFuncID(int id) {
	}

	public void getView() {
		LinearLayout l = ma.getMainXMLLayout();
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		para.weight = 1;

		grid = new GridView(ma.getMyActivity());
		grid.setPadding(0, space[widthAndSpaceIndex], 0,
				space[widthAndSpaceIndex]);
		grid.setVerticalSpacing(space[widthAndSpaceIndex] / 2);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setColumnWidth(width[widthAndSpaceIndex]);
		grid.setAdapter(new GridMenuView());

		// Item clicks go to the Middle, not to this class; onEvent handles I.ON_ITEM_CLICK and
		// reads the clicked position from data[0].
		grid.setOnItemClickListener(ma);
		l.addView(grid, para);
	}

	public boolean onEvent(int event, View view, MotionEvent motionEvent, String[] data) {
		boolean returnValue = true;

		switch (event) {
		case I.ON_TOP_LEFT:
		// The top-left action and the back key both leave through I.EXIT, passing this view as the
		// source.
		case I.KEYCODE_BACK:
			ma.changeView(I.EXIT, this);
			break;
		case I.ON_ITEM_CLICK:
			// data[0] must be a decimal index: non-digits throw NumberFormatException, and an
			// index past either array's end throws ArrayIndexOutOfBoundsException.
			int position = Integer.parseInt(data[0]);
			this.event.onEventListener(ma, menuCode[position],
					menuName[position], this);
			break;
		default:
			// Returning false tells the caller that this view did not handle the event.
			returnValue = false;
			break;
		}

		return returnValue;
	}

	public void exit() {
		if (grid != null) {
			// the icons on show are the grid's children
			for (int i = 0; i < grid.getChildCount(); i++) {
				// The cast holds because the adapter only ever returns ImageView children;
				// clearing each drawable detaches the shared AppInfo.menuIcon entries from the
				// views.
				ImageView v = (ImageView) grid.getChildAt(i);
				v.setImageDrawable(null);
			}
			// Setting grid to null turns a second exit call into a no-op.
			grid = null;
		}
	}

	public void setDialog_Showing(boolean dialog_Showing) {
	}

	private class GridMenuView extends BaseAdapter {
		public GridMenuView() {
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is never reused.
			ImageView i = new ImageView(ma.getMyActivity());
			i.setLayoutParams(new AbsListView.LayoutParams(
					width[widthAndSpaceIndex], width[widthAndSpaceIndex]));
			i.setImageDrawable(AppInfo.menuIcon[position]);

			return i;
		}

		public final int getCount() {
			// The item count comes from menuCode alone, so it sets how many positions can be
			// clicked.
			return menuCode.length;
		}

		public final Object getItem(int position) {
			return menuCode[position];
		}

		public final long getItemId(int position) {
			return position;
		}
	}
}

/*
 * Builds and runs a menu screen of icon tiles for the Middle controller. The constructor picks a
 * size step from the screen width, loads the shared background once, and reads the menu codes and
 * names from middle.financeItem. init then calls getView, which adds a banner and a three-column
 * GridView to Middle's main layout. GridMenuView supplies one square icon per menu code. onEvent
 * turns a back key into a view change and an item click into a MenuEvent call, and exit drops the
 * icons' drawables.
 */
package com.pellaza;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;
import com.obreza.R;

public class FBSMenu implements IMyView {
	private Middle middle;
	private Context context;
	private MobileInfo mobileInfo;
	private ACCInfo accInfo;
	private GridView grid;
	private String[] menuCode;
	private String[] menuName;
	private MenuEvent event;
	
	/**
	 * Index into width and space, chosen in the constructor; it stays 0 for screens 120 px wide or
	 * narrower.
	 */
	private int widthAndSpaceIndex = 0;
	private int[] width = { 60, 80, 120, 150 };
	private int[] space = { 15, 20, 30, 37 };
	
	/**
	 * 選單頁面
	 * @param middle 負責処理事件
	 */
	public FBSMenu(Middle middle) {
		this.middle = middle;
		context = middle.getMyActivity();
		mobileInfo = MobileInfo.getInstance();
		accInfo = ACCInfo.getInstance();
		
		// Example: a 400 px screen fails the 480 test and passes the 320 test, so the index is 2,
		// giving 120 px icons, 30 px top and bottom padding and 15 px row spacing.
		if (PhoneInfo.getScreenWidth(context) > 480)
			widthAndSpaceIndex = 3;
		else if (PhoneInfo.getScreenWidth(context) > 320)
			widthAndSpaceIndex = 2;
		else if (PhoneInfo.getScreenWidth(context) > 240)
			widthAndSpaceIndex = 1;
		else if (PhoneInfo.getScreenWidth(context) > 120)
			widthAndSpaceIndex = 0;
		
		event = new MenuEvent();
		
		// The image is cached in a static AppInfo field, so the file is read only while that field
		// is still null.
		if (AppInfo.menuBackgroundImg == null)
			AppInfo.menuBackgroundImg = MyUtility.getDrawableFromFile(context, "fbsbg.png");
		
		// Codes and names are parallel arrays: onEvent reads both at the same index, and the grid
		// shows one tile per code.
		menuCode = (String[]) middle.financeItem.get("MENU_Code");
		menuName = (String[]) middle.financeItem.get("MENU_Name");
	}

	@Override
	public void init() {
		accInfo.setLASTMYVIEW(0);
		getView();
	}

	@Override
	public void setFuncID(int ID) {

	}

	@Override
	public void getView() {
		LinearLayout layout = middle.getMainXMLLayout();
		layout.setBackgroundDrawable(AppInfo.menuBackgroundImg);
		
		// top view
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView top_bg = new ImageView(context);
		top_bg.setImageResource(R.drawable.fbstop_bg);
		top_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView top = new ImageView(context);
		top.setImageResource(R.drawable.fbstop);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Inside the frame, the stretched banner background sits under the top image, which is
		// centred along the bottom.
		frameLayout.addView(top_bg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		flParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		frameLayout.addView(top, flParams);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(frameLayout);
		layout.addView(mainLayout);

		LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// A weight of 1 lets the grid take the height left under the banner.
		fullLayout.weight = 1.0f;
		
		grid = new GridView(middle.getMyActivity());
		grid.setPadding(0, space[widthAndSpaceIndex], 0, space[widthAndSpaceIndex]);
		grid.setVerticalSpacing(space[widthAndSpaceIndex] / 2);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setColumnWidth(width[widthAndSpaceIndex]);
		grid.setAdapter(new GridMenuView());
		grid.setOnItemClickListener(middle);
		layout.addView(grid, fullLayout);
	}

	@Override
	public boolean onEvent(int id, View view, MotionEvent event, String[] tag) {
		boolean result = true;
		
		switch(id){
			case I.ON_TOP_LEFT:
			case I.KEYCODE_BACK:
				middle.changeView(I.EXIT, this);
				break;
			case I.ON_ITEM_CLICK:
				// tag[0] must hold the clicked position as a decimal string, and the value must be
				// below the lengths of both menuCode and menuName.
				int index = Integer.parseInt(tag[0]);
				
				this.event.onEventListener(middle, menuCode[index], menuName[index], this);
				break;
			default:
				// Any other id is reported as not handled.
				result = false;
				break;
		}
		
		return result;
	}
	
	/**
	 * 離開
	 */
	@Override
	public void exit(){
		if (grid != null) {
			
			// the icons on show are the grid's children
			for (int i = 0; i < grid.getChildCount(); i++) {
				// The cast holds because GridMenuView only returns ImageViews. Clearing each
				// drawable releases the icons held by the visible tiles, and setting grid to null
				// makes a second exit do nothing.
				ImageView v = (ImageView) grid.getChildAt(i);
				v.setImageDrawable(null);
			}
			grid = null;
		}
	}
	
	@Override
	public boolean screenOrientationChanged(int orientation) {
		return false;
	}
	
	/**
	 * 設定提示視窗狀態
	 */
	@Override
	public void setDialog_Showing(boolean dialog_Showing) {}
	
	/**
	 * 圖片選單
	 * @see 僅顯示圖片，無文字
	 */
	private class GridMenuView extends BaseAdapter {
		public GridMenuView() {}

		@Override
		public View getView(int index, View view, ViewGroup par) {
			// The recycled view is ignored, so each call builds a new square ImageView.
			// AppInfo.menuIcon must hold an entry for every menu code index.
			ImageView iv = new ImageView(middle.getMyActivity());
			iv.setLayoutParams(new AbsListView.LayoutParams(width[widthAndSpaceIndex], width[widthAndSpaceIndex]));
			iv.setImageDrawable(AppInfo.menuIcon[index]);
			return iv;
		}

		@Override
		public final int getCount() {
			return menuCode.length;
		}

		@Override
		public final Object getItem(int i) {
			return menuCode[i];
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}
	}
}

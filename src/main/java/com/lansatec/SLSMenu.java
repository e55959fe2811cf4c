/*
 * Shows the menu as a three-column grid of icons beneath a header image, with sizes picked from
 * the screen width. The constructor reads shared singletons, chooses a size index, loads the
 * shared background once and reads menu codes and names from ma.financeItem. init then builds the
 * layout through getView. The adapter draws AppInfo.menuIcon by position, so icons, codes and
 * names act as parallel arrays sharing one index. Back and top-left events open the exit view,
 * item clicks are looked up by index and passed to MenuEvent, and exit clears the icons from the
 * grid's views.
 */
package com.lansatec;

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
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.PhoneInfo;
import com.obreza.R;

/**
 * 此class目的為顯示項目列表
 * 
 */
public class SLSMenu implements IMyView{

	private GridView grid;
	private Middle ma;
	private Context context;
	private MobileInfo mobileInfo;
	private ACCInfo accInfo;
	private Utility utility;
	private MenuEvent event;
	private String[] menuCode;
	private String[] menuName;

	/**
	 * Index into width and space, set from the screen width in the constructor; it stays 0 when
	 * the width is 120 or less.
	 */
	private int widthAndSpaceIndex = 0;
	/**
	 * Column width and icon side in pixels, one entry per size index.
	 */
	private int[] width = {60, 80, 120, 150};
	/**
	 * Grid top and bottom padding per size index; half of it is also used as row spacing.
	 */
	private int[] space = {15, 20, 30, 37};

	
	public SLSMenu(Middle ma){
		this.ma = ma;
		context = ma.getMyActivity();
		mobileInfo = MobileInfo.getInstance();
		accInfo = ACCInfo.getInstance();
		utility = Utility.getInstance();
		
		// Example: a 320-pixel-wide screen fails the >320 test and passes >240, so the index is 1,
		// giving 80-pixel icons, 20-pixel padding and 10-pixel row spacing.
		if(PhoneInfo.getScreenWidth( context ) > 480)
			widthAndSpaceIndex = 3;
		else if(PhoneInfo.getScreenWidth( context ) > 320)
			widthAndSpaceIndex = 2;
		else if(PhoneInfo.getScreenWidth( context ) > 240)
			widthAndSpaceIndex = 1;
		else if(PhoneInfo.getScreenWidth( context ) > 120)
			widthAndSpaceIndex = 0;
		event = new MenuEvent();
		// The background is kept in a static AppInfo field, so it is loaded only the first time
		// and reused by later menus.
		if(AppInfo.menuBackgroundImg == null)
			AppInfo.menuBackgroundImg = utility.getIcon(ma.getMyActivity(), "slsbg.png");
		// The casts expect String arrays under these keys; menuCode's length sets how many icons
		// the grid shows.
		menuCode = (String[])ma.financeItem.get("MENU_Code");
		menuName = (String[])ma.financeItem.get("MENU_Name");
	}
	
	public boolean screenOrientationChanged(int info) {
		
		return false;
	}

	public void setFuncID(int funcID){
	
	}
	
	
	public void init() {
		// The last-view marker is set before the layout is built.
		accInfo.setLASTMYVIEW(0);
		getView();
	}

	public void getView() {
		LinearLayout mainLayout = ma.getMainXMLLayout();
		mainLayout.setBackgroundDrawable(AppInfo.menuBackgroundImg);
		
		LinearLayout mainA = new LinearLayout(context);
		mainA.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView top_bg = new ImageView(context);
		top_bg.setImageResource(R.drawable.slstop_bg);
		top_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView top = new ImageView(context);
		top.setImageResource(R.drawable.slstop);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header frame stacks the stretched background image with the title image centered at
		// its bottom edge.
		frameLayout.addView(top_bg, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		frameLayout.addView(top, flParams);
		
		mainA.setOrientation(LinearLayout.HORIZONTAL);
		mainA.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		mainA.addView(frameLayout);
		
		mainLayout.addView(mainA);
		
		LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the grid take the height left under the header.
		fullLayout.weight = 1;
		
		grid = new GridView(ma.getMyActivity());
		grid.setPadding(0, space[widthAndSpaceIndex], 0, space[widthAndSpaceIndex]);
		grid.setVerticalSpacing(space[widthAndSpaceIndex] / 2);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setColumnWidth(width[widthAndSpaceIndex]);
		grid.setAdapter(new GridMenuView());
		// Item clicks go to ma rather than to this class.
		grid.setOnItemClickListener(ma);
		mainLayout.addView(grid, fullLayout);
	}

	@Override
	public boolean onEvent(int event, View v, MotionEvent motionEvent,
			String[] search) {
		
		boolean processed = true;
		
		if(event == I.ON_TOP_LEFT || event == I.KEYCODE_BACK){
			ma.changeView(I.EXIT, this);
		} else if( event == I.ON_ITEM_CLICK ) {
			// search[0] carries the clicked position; a non-numeric value throws
			// NumberFormatException, and a position past menuCode or menuName throws
			// ArrayIndexOutOfBoundsException.
			int i = Integer.parseInt(search[0]);
			this.event.onEventListener(ma, menuCode[i], menuName[i], this);
		} 
		else processed = false;
		
		// False tells the caller that the event was not handled here.
		return processed;
	}

	@Override
	public void setDialog_Showing(boolean show) {
		
	}
	
	public void exit()
	{
		if(grid!=null){
			// the icons on show are the grid's children
			for(int i=0;i<grid.getChildCount();i++)
			{
				// The adapter adds only ImageViews, so the cast holds; clearing each drawable
				// drops the views' references to the shared static icons.
				ImageView iv = (ImageView)grid.getChildAt(i);
				iv.setImageDrawable(null);
			}
			// With grid null, a second exit call does nothing.
			grid = null;
		}	
	}

	private class GridMenuView extends BaseAdapter {

		public final int getCount() {
			return menuCode.length;
		}

		public final Object getItem(int position) {
			return menuCode[position];
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {

			// A new square ImageView is built on every call; convertView is not reused.
			ImageView iv = new ImageView(ma.getMyActivity());
			iv.setLayoutParams(new AbsListView.LayoutParams(
					width[widthAndSpaceIndex], width[widthAndSpaceIndex]));
			iv.setImageDrawable(AppInfo.menuIcon[position]);
			
			return iv;
		}
	}
	
}

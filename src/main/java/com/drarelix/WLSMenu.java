/*
 * Menu screen that shows icons in a three-column grid and dispatches taps on them. The constructor
 * measures the display, loads the shared background and top images into AppInfo if they are not
 * there yet, and reads parallel code and name arrays from ma.financeItem. init computes the cell
 * size and then builds the layout; the adapter then creates one square icon per menu code. onEvent
 * turns a tap at a position into a MenuEvent call with that position's code and name, and turns
 * back or top-left into I.EXIT.
 */
package com.drarelix;

import android.content.Context;
import android.util.DisplayMetrics;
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
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;

/**
 * 選單類別，依螢幕大小顯示圖片
 */
public class WLSMenu implements IMyView{
	
	private Middle ma;
	private Context context;
	
	private GridView grid;
	private String[] menuCode;
	private String[] menuName;
	
	private MenuEvent event;
	private MobileInfo m;
	
	private int relativeWidth;
	private int relativePadding;
	
	private float scale;
	final float normalSize = 3.0f;
	/** 依螢幕大小決定間距及圖片大小用 */
	private int widthAndSpaceIndex = 0;
	/** 依螢幕大小決定圖片寬度用 */
	private int []width = {60, 80, 120, 150};
	/** 依螢幕大小決定間距用 */
	private int []space = {15, 20, 30, 37};
	
	public WLSMenu(Middle ma) {
		
		this.ma = ma;
		context = ma.getMyActivity();
		m=MobileInfo.getInstance();
		
		DisplayMetrics dm = new DisplayMetrics();
		ma.getMyActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel height divided by density*160 is the height in inches, and that is divided by 3.0;
		// for example 800 px at density 1.5 gives 800/240/3 ≈ 1.11.
		scale = dm.heightPixels / (dm.density * 160) / normalSize;

		// A width of 720 gives index 3, 400 gives 2, 300 gives 1 and 200 gives 0. Widths of 120 or
		// less keep the default 0. getView only checks whether the index is 3.
		if (PhoneInfo.getScreenWidth(context) > 480)
		{
			widthAndSpaceIndex = 3;
		}
		else if (PhoneInfo.getScreenWidth(context) > 320)
		{
			widthAndSpaceIndex = 2;
		}
		else if (PhoneInfo.getScreenWidth(context) > 240)
		{
			widthAndSpaceIndex = 1;
		}
		else if (PhoneInfo.getScreenWidth(context) > 120)
		{
			widthAndSpaceIndex = 0;
		}
		
		event=new MenuEvent();
		
		// The images are stored in static AppInfo fields, so they load once and every later menu
		// reuses them.
		if (AppInfo.menuBackgroundImg == null)
			AppInfo.menuBackgroundImg = MyUtility.getDrawableFromFile(context, "wlsbg.png");

		if (AppInfo.menuTopImg == null)
			AppInfo.menuTopImg = MyUtility.getDrawableFromFile(context, "wlstop.png");
		
		// Both arrays are indexed by grid position; menuName needs at least as many entries as
		// menuCode.
		menuCode = (String[]) ma.financeItem.get("MENU_Code");
		menuName = (String[]) ma.financeItem.get("MENU_Name");
		
	}
	
	/**
	 * 選單的寬及間距設定在這計算
	 */
	private void defineWidthAndPadding()
	{
		int rawWidth=PhoneInfo.getScreenWidth(context);
		// Integer division happens before the multiply; for example 480 px gives 160, so the cells
		// are 128 wide with 16 of padding.
		relativeWidth=(int)((rawWidth/3)*0.8);
		relativePadding=(int)((rawWidth/3)*0.1);
		
	}
		
	@Override
	public void exit() {
		
		// exit clears each visible icon's drawable and drops the grid, so getView must build a new
		// one.
		if(grid!=null){
			// the icons on show are the grid's children
			for(int i=0;i<grid.getChildCount();i++){
				ImageView v=(ImageView)grid.getChildAt(i);
				v.setImageDrawable(null);
			}
			grid=null;
		}
		
	}

	@Override
	public void getView() {

		LinearLayout layout = ma.getMainXMLLayout();
		
		layout.setBackgroundDrawable(AppInfo.menuBackgroundImg);
		
		ImageView top_bg=new ImageView(context);
		top_bg.setBackgroundDrawable(AppInfo.menuTopImg);

		/** 圖片高度用 */
		int tempHeight=60;
		// The height starts at 60, is replaced by a quarter... by an eighth of the screen height
		// at index 3, and is replaced again by the first MenuTopImageHeight entry if that key
		// exists; that entry must be an integer string.
		if(widthAndSpaceIndex==3)
			tempHeight=PhoneInfo.getScreenHeight(context)/8;
		
		if(ma.financeItem.containsKey("MenuTopImageHeight")){
			String[] tempH=(String[]) ma.financeItem.get("MenuTopImageHeight");
			tempHeight=Integer.parseInt(tempH[0]);
		}
		
		// At index 3 the height is cut to 80%; otherwise it is scaled, for example 60 × 1.11 gives
		// 66.
		if(widthAndSpaceIndex==3)
			layout.addView(top_bg, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(tempHeight * 0.8)));
		else
			layout.addView(top_bg, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 	(int)(tempHeight * scale)));
		
		LinearLayout.LayoutParams fullLayout= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 makes the grid take whatever height is left below the top image.
		fullLayout.weight=1.0f;
		grid=new GridView(ma.getMyActivity());
		grid.setPadding(0, relativePadding, 0, relativePadding);
		grid.setVerticalSpacing(relativePadding/2);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setColumnWidth(relativeWidth);
		grid.setAdapter(new GridMenuView());
		// Clicks go to ma, which is expected to pass them back through onEvent with the position
		// in message[0].
		grid.setOnItemClickListener((ma));
		layout.addView(grid, fullLayout);
	}

	@Override
	public void init() {
		
		ACCInfo.getInstance().setLASTMYVIEW(0);
		// This must run before getView, because the grid reads relativeWidth and relativePadding,
		// and both are 0 until it runs.
		defineWidthAndPadding();
		getView();
		
	}

	@Override
	public boolean onEvent(int action, View view, MotionEvent e, String[] message) {
		
		boolean isSolvedEvent = true;
		int clickIndex;
		switch(action)
		{
			// 選單項目點擊
			case I.ON_ITEM_CLICK:
				// The position arrives as a decimal string and indexes both parallel arrays.
				clickIndex = Integer.parseInt(message[0]);
				event.onEventListener(ma, menuCode[clickIndex], menuName[clickIndex], this);
				break;
			case I.ON_TOP_LEFT:
			case I.KEYCODE_BACK:
				ma.changeView(I.EXIT, this);
				break;
			default:
				// Returning false tells the caller that this view did not handle the action.
				isSolvedEvent = false;
		}
		
		return isSolvedEvent;
		
	}
	
	private class GridMenuView extends BaseAdapter {
		public GridMenuView() {
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// convertView is ignored, so each call builds a new square icon; AppInfo.menuIcon
			// needs an entry for every position below getCount.
			ImageView iv=new ImageView(ma.getMyActivity());
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(relativeWidth, relativeWidth);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(AppInfo.menuIcon[position]);
			return iv;
		}

		@Override
		public final int getCount() {
			// The item count comes from menuCode, so it limits every position the adapter and
			// onEvent use.
			return menuCode.length;
		}

		@Override
		public final Object getItem(int position) {
			return menuCode[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void setFuncID(int funcID) {
		
	}

	@Override
	public boolean screenOrientationChanged(int orientation) {
		
		return false;

	}

	@Override
	public void setDialog_Showing(boolean isShowing) {

	}

}

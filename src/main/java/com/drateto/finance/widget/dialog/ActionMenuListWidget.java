/*
 * Shows a list menu in a PopupWindow next to an anchor view and reports taps to an
 * OnQuickActionClickListener. show() first requires a content view. Unless show-at-location mode
 * is on, it then records the anchor's screen bounds in mRect and calls onMeasureAndLayout, which
 * has to report the popup's top y and side through setWidgetSpecs. prepareAnimationStyle reads
 * mRect and mIsOnTop to pick an animation, and then the window is shown. Finally a click listener
 * goes on the list view, or on the action bar item when list style is off.
 */
package com.drateto.finance.widget.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drateto.finance.widget.R;

/**
 * 彈出式選單小工具
 */
public class ActionMenuListWidget extends PopupWindow {
	/**
	 * Callback for menu taps; position is the list row index, or -1 when the tap came from the
	 * action bar item.
	 */
	public static interface OnQuickActionClickListener {
		public void onQuickActionClicked(ActionMenuListWidget widget, int position);
	}

	/**
	 * Pixels by which the popup overlaps the anchor: added to the top y when shown above,
	 * subtracted from it when shown below.
	 */
	private int mArrowOffsetY;
	private Context mContext;
	private ListAdapter mAdapter;
	private ListView mListView;
	private boolean mDismissOnClick;
	private boolean mIsDirty;
	private View mActionBarItem;
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mUseListViewStyle;
	private OnQuickActionClickListener mOnQuickActionClickListener;
	/**
	 * Screen y of the popup's top edge, written by setWidgetSpecs and turned into a drop-down
	 * offset in show().
	 */
	private int mPopupY;
	private boolean mIsOnTop;
	private boolean mPopup;
	private final int[] mLocation;
	/**
	 * Anchor bounds in screen coordinates, shared by show(), onMeasureAndLayout and
	 * prepareAnimationStyle.
	 */
	private final Rect mRect;
	/**
	 * Value of the bit that setWidgetSpecs sets in mPrivateFlags and show() tests; both of those
	 * sites write the literal 2.
	 */
	private static final int MEASURE_AND_LAYOUT_DONE = 2;
	private int mPrivateFlags;

	/**
	 * When true, show() skips measuring and places the popup at the anchor's window position
	 * instead of dropping it down.
	 */
	private boolean isShowAtLocation;

	public ActionMenuListWidget(Context context) {
		super(context);
		this.mLocation = new int[2];
		this.mRect = new Rect();
		this.mContext = context;
		// list style is on before the default layout is set, so its list view is looked up
		this.mUseListViewStyle = true;
		this.initializeDefault();
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(-2);
		this.setHeight(-2);
		WindowManager windowManager = (WindowManager) this.mContext.getSystemService(
				"window");
		this.mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		this.mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		this.mUseListViewStyle = true;
		this.mActionBarItem = null;

		isShowAtLocation = false;
	}

	public ActionMenuListWidget(Context context, View view, int height, int width) {
		// The parameters arrive as height then width and are passed on as width, height; true
		// makes the window focusable.
		super(view, width, height, true);
		this.mLocation = new int[2];
		this.mRect = new Rect();
		this.mContext = context;
		this.mDismissOnClick = true;
		this.mArrowOffsetY = 0;
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		WindowManager windowManager = (WindowManager) this.mContext.getSystemService(
				"window");
		this.mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		this.mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		this.mActionBarItem = null;
		this.mUseListViewStyle = true;

		isShowAtLocation = false;

		if (this.mUseListViewStyle) {
			this.mListView = (ListView) view.findViewById(
					R.id.action_menu_listview1);
		}

	}

	public void setContentView(int layoutId) {
		View view = LayoutInflater.from(this.mContext).inflate(layoutId, (ViewGroup)null);
		this.setContentView(view);
		// Turning list style off before this call leaves mListView as it was.
		if(this.mUseListViewStyle) {
			this.mListView = (ListView)view.findViewById(R.id.action_menu_listview1);
		}

	}

	private void initializeDefault() {
		this.setContentView(R.layout.action_menu_list);
		this.mDismissOnClick = true;
		this.mArrowOffsetY = 0;
	}

	public int getArrowOffsetY() {
		return this.mArrowOffsetY;
	}

	public void setArrowOffsetY(int offsetY) {
		this.mArrowOffsetY = offsetY;
	}

	protected int getScreenWidth() {
		return this.mScreenWidth;
	}

	protected int getScreenHeight() {
		return this.mScreenHeight;
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		this.mDismissOnClick = dismissOnClick;
	}

	public boolean getDismissOnClick() {
		return this.mDismissOnClick;
	}

	public void show(View anchor) {
		Log.d("Drateto", "ActionMenuListWidget::show(" + anchor + ")," + isShowAtLocation);
		View contentView = this.getContentView();
		if(contentView == null) {
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		} else {
			this.setBackgroundDrawable(new ColorDrawable(0));

			if(!isShowAtLocation) {
				int[] loc = this.mLocation;
				anchor.getLocationOnScreen(loc);
				this.mRect.set(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
				this.onMeasureAndLayout(this.mRect, contentView);
				// The bit is only ever set, never cleared, so after one successful layout this
				// check also passes on later shows.
				if((this.mPrivateFlags & 2) != 2) {
					throw new IllegalStateException("onMeasureAndLayout() did not set the widget specification by calling setWidgetSpecs()");
				}
			}

			this.prepareAnimationStyle();


			// The y offset turns the absolute popupY into one relative to the anchor's bottom; for
			// example, anchor bottom 1600 and popupY 1100 give -500.
			if(!isShowAtLocation) {
				// Dropped from the anchor's bottom to the measured position, above it when on top.
				this.showAsDropDown(anchor, 0, this.mPopupY - this.mRect.bottom);
			}else{
				// The anchor's window coordinates become the popup's top-left corner, so the popup
				// opens over the anchor rather than beside it.
				int[] location = new int[2];
				anchor.getLocationInWindow(location);
				this.showAtLocation(anchor,  Gravity.LEFT | Gravity.TOP, location[0], location[1]);
			}

			this.mPopup = true;
			this.setActionBarItemClickListener();
		}
	}

	/**
	 * onMeasureAndLayout must call this; it marks the layout step done for the check in show().
	 */
	protected void setWidgetSpecs(int popupY, boolean isOnTop) {
		this.mPopupY = popupY;
		this.mIsOnTop = isOnTop;
		this.mPrivateFlags |= 2;
	}

	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(View.MeasureSpec.makeMeasureSpec(this.getScreenWidth(), View.MeasureSpec.EXACTLY), -2);
		boolean onTop = false;
		int rootHeight = contentView.getMeasuredHeight();
		int offsetY = this.getArrowOffsetY();
		int dyTop = anchorRect.top;
		int dyBottom = this.getScreenHeight() - anchorRect.bottom;
		// The popup goes on whichever side of the anchor has more screen space; a tie places it
		// below.
		if(dyTop > dyBottom) {
			onTop = true;
		}

		// Example: screen height 1920, anchor 1500 to 1600, content 400 high, offset 0; 1500 >
		// 320, so the popup goes on top at y 1100.
		int popupY = onTop?anchorRect.top - rootHeight + offsetY:anchorRect.bottom - offsetY;
		this.setWidgetSpecs(popupY, onTop);
	}

	private void prepareAnimationStyle() {
		int screenWidth = this.mScreenWidth;
		boolean onTop = this.mIsOnTop;
		// show() does not update mRect in show-at-location mode, so this uses the last measured
		// anchor. On a first show it uses the empty rect with centre 0, which selects the left
		// pop-down style.
		int arrowPointX = this.mRect.centerX();
		// Anchor centres in the left or right quarter of the screen get side-specific animations;
		// on a 1080-wide screen, x <= 270 is left and x >= 810 is right.
		if(arrowPointX <= screenWidth / 4) {
			this.setAnimationStyle(onTop?R.style.Drateto_Animation_PopUp_Left:R.style.Drateto_Animation_PopDown_Left);
		} else if(arrowPointX >= screenWidth * 3 / 4) {
			this.setAnimationStyle(onTop?R.style.Drateto_Animation_PopUp_Right:R.style.Drateto_Animation_PopDown_Right);
		} else {
			this.setAnimationStyle(onTop?R.style.Drateto_Animation_PopUp_Center:R.style.Drateto_Animation_PopDown_Center);
		}

	}

	protected Context getContext() {
		return this.mContext;
	}

	protected OnQuickActionClickListener getOnQuickActionClickListener() {
		return this.mOnQuickActionClickListener;
	}

	/**
	 * Has effect only in list style and needs action_menu_listview1 to exist in the current
	 * content view.
	 */
	public void setAdapter(ListAdapter adapter) {
		if(this.mUseListViewStyle) {
			this.mListView.setAdapter(adapter);
		}

	}

	public boolean isPopup() {
		return this.mPopup;
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener onQuickActionClickListener) {
		this.mOnQuickActionClickListener = onQuickActionClickListener;
	}

	private void setActionBarItemClickListener() {
		// No listener is installed when list style is off and no action bar item is set.
		if(this.mUseListViewStyle) {
			this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
					ActionMenuListWidget.this.mOnQuickActionClickListener.onQuickActionClicked(ActionMenuListWidget.this, position);
				}
			});
		} else if(this.mActionBarItem != null) {
			this.mActionBarItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ActionMenuListWidget.this.mOnQuickActionClickListener.onQuickActionClicked(ActionMenuListWidget.this, -1);
				}
			});
		}

	}

	public void setUseistViewStyle(boolean useListViewStyle) {
		this.mUseListViewStyle = useListViewStyle;
	}

	public boolean isUseListViewStyle() {
		return this.mUseListViewStyle;
	}

	public void setActionBarItem(View view) {
		this.mActionBarItem = view;
	}

	public View getActionBarItem() {
		return this.mActionBarItem;
	}

	public void isShowAtLocation(boolean isShow) {
		isShowAtLocation = isShow;
	}
}

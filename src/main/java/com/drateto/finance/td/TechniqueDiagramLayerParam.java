/*
 * Shows a popup for editing one chart layer's formula parameters and for resizing its pane. The
 * constructor inflates the layout, wires the buttons and builds one row per Param entry.
 * showAround or showCenter must then be called to put that content in a new PopupWindow, because
 * onClick and onTouch dismiss mWindow. Edits are written straight into the shared Param: text
 * boxes save when they lose focus, radio groups save on a check change, and select icons save on a
 * tap. Confirm clears focus so the last edit is saved, stores the Param through TechSetupInfo when
 * one is given, and reports result 0; extend, shrink and revert report 1, 2 and 3 instead.
 */
package com.drateto.finance.td;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.widget.OnResultListener;
import com.obreza.R;

public class TechniqueDiagramLayerParam implements OnTouchListener, OnClickListener, OnCheckedChangeListener {
	private Context mContext = null;
	private OnResultListener mListener = null;
	
	/**
	 * One listener instance serves every text box; it finds which Param entry to write from the
	 * tags set on each box.
	 */
	private OnEdtParamValueListener onEdtParamValueListener = new OnEdtParamValueListener();
	
	/**
	 * Passed back unchanged as the first argument of every onResult call, so the listener can tell
	 * which request this popup answers.
	 */
	private int mAction = -1;
	private TechSetupInfo mSetupInfo = null;
	private String mName = null;
	private Param mParam = null;
	
	private LayoutInflater mInflater = null;
	private View contentView = null;
	private PopupWindow mWindow = null;
	
	/**
	 * Line icons are indexed by parameter position, so a Param shown here can have at most six
	 * entries before img_ico_line[i] goes out of range.
	 */
	private int[] img_ico_line = { R.drawable.img_ico_line1, R.drawable.img_ico_line2, R.drawable.img_ico_line3, R.drawable.img_ico_line4, R.drawable.img_ico_line5, R.drawable.img_ico_line6 };
	
	public TechniqueDiagramLayerParam(Context context, OnResultListener listener, int action, int status, TechSetupInfo.Info info, TechSetupInfo setupInfo, String name, Param param) {
		mContext = context;
		mListener = listener;
		
		mAction = action;
		
		mSetupInfo = setupInfo;
		mName = name;
		mParam = param;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.tech_diagram_layer_param, null);
		
		contentView.findViewById(R.id.btn_close).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		// status decides which resize buttons work: extend is off only for 3, shrink is on only
		// for 2, and revert is off for 2. For example, status 2 enables extend and shrink but not
		// revert.
		Button btn_extend = (Button) contentView.findViewById(R.id.btn_extend);
		btn_extend.setEnabled(status != 3);
		btn_extend.setOnClickListener(this);
		
		Button btn_shrink = (Button) contentView.findViewById(R.id.btn_shrink);
		btn_shrink.setEnabled(status == 2);
		btn_shrink.setOnClickListener(this);
		
		Button btn_revert = (Button) contentView.findViewById(R.id.btn_revert);
		btn_revert.setEnabled(status != 2);
		btn_revert.setOnClickListener(this);
		
		String description = "";
		String title = "";
		// Action 6 is the main chart, whose top panel is always hidden; any other action is
		// treated as a sub chart.
		if(action == 6) {
			description = "主圖畫面縮放";
			title = "主圖參數設定(" + info.name + ")";
			contentView.findViewById(R.id.pnl_top).setVisibility(View.GONE);
		} else {
			description = "副圖畫面縮放";
			title = "副圖參數設定(" + info.name + ")";
			// mSetupInfo is read here, so it must be non-null for every action other than 6; a
			// layout of 0 hides the top panel.
			if(mSetupInfo.layout == 0)
				contentView.findViewById(R.id.pnl_top).setVisibility(View.GONE);
			else
				contentView.findViewById(R.id.pnl_top).setVisibility(View.VISIBLE);
		}
		((TextView) contentView.findViewById(R.id.lbl_description)).setText(description);
		((TextView) contentView.findViewById(R.id.lbl_title)).setText(title);
		
		// The default button is only wired when there is a Param to reset, since its click handler
		// calls mParam.reset().
		if(param == null) {
			contentView.findViewById(R.id.btn_default).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.btn_default).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.btn_default).setOnClickListener(this);
		}
		
		ViewGroup pnl_param = (ViewGroup) contentView.findViewById(R.id.pnl_param);
		initParamPanelValue(pnl_param, param);
	}
	
	/**
	 * Rebuilds the rows of parent from param, one row per index in order; it runs at construction
	 * and again after a reset to defaults.
	 */
	private void initParamPanelValue(ViewGroup parent, Param param) {
		// Clearing first makes a rebuild after reset replace the old rows instead of adding a
		// second set.
		parent.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		
		if(param == null) {
			LinearLayout row = (LinearLayout) mInflater.inflate(R.layout.tech_diagram_setting_row_none, null);
			parent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			for(int i = 0; i < param.getSize(); i++) {
				// A one-pixel divider goes before every row but the first, so n entries give n-1
				// dividers.
				if(i > 0) {
					View divider_line = new View(mContext);
					divider_line.setBackgroundResource(R.drawable.shp_divider_line);
					parent.addView(divider_line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				}
				
				LinearLayout row = null;
				// Category 1 builds an integer row, 2 a float row and 0 a row of radio options;
				// the two text categories differ only in the layout they inflate.
				int category = param.getCategory(i);
				
				switch(category) {
					case 1: {
						row = (LinearLayout) mInflater.inflate(R.layout.tech_diagram_setting_row_integer, null);
						
						((TextView) row.findViewById(R.id.txt_param_name)).setText(param.getName(i));
						((ImageView) row.findViewById(R.id.img_line)).setImageResource(img_ico_line[i]);
						
						EditText edt_param_value = (EditText) row.findViewById(R.id.edt_param_value);
						edt_param_value.setText(param.getValue(i));
						
				    	// The Param and index tags are what the shared listeners read back to know
				    	// which entry this box edits.
				    	edt_param_value.setTag(R.id.param_data, param);
				    	edt_param_value.setTag(R.id.param_index, i);
				    	
				    	// Losing focus writes the box's text into the Param, which is why confirm
				    	// and default clear focus before they act.
				    	edt_param_value.setOnFocusChangeListener(onEdtParamValueListener);
				    	
				    	// On this model a touch clears the current focus so the edited value gets saved
				    	if(Build.MODEL.equalsIgnoreCase("GT-P1010"))
				    		edt_param_value.setOnTouchListener(this);
				    		
				    	parent.addView(row, params);
						break; }
					case 2: {
						row = (LinearLayout) mInflater.inflate(R.layout.tech_diagram_setting_row_float, null);
						
						((TextView) row.findViewById(R.id.txt_param_name)).setText(param.getName(i));
						((ImageView) row.findViewById(R.id.img_line)).setImageResource(img_ico_line[i]);
						
						EditText edt_param_value = (EditText) row.findViewById(R.id.edt_param_value);
						edt_param_value.setText(param.getValue(i));
						
				    	edt_param_value.setTag(R.id.param_data, param);
				    	edt_param_value.setTag(R.id.param_index, i);
				    	
				    	edt_param_value.setOnFocusChangeListener(onEdtParamValueListener);
				    	
				    	if(Build.MODEL.equalsIgnoreCase("GT-P1010"))
				    		edt_param_value.setOnTouchListener(this);
				    		
				    	parent.addView(row, params);
						break; }
					case 0: {
						row = (LinearLayout) mInflater.inflate(R.layout.tech_diagram_setting_row_option, null);
						
						((TextView) row.findViewById(R.id.txt_param_name)).setText(param.getName(i));
						((ImageView) row.findViewById(R.id.img_line)).setImageResource(img_ico_line[i]);
						
						RadioGroup rgp_param_value = (RadioGroup) row.findViewById(R.id.rgp_param_value);
						
						String[] options = param.getOption(i);
						// The stored value of an option entry is the index of the chosen option as
						// a string; for example, "1" checks the second button.
						int value = Integer.parseInt(param.getValue(i));
						
						Resources res = mContext.getResources();
						
						for(int j = 0; j < options.length; j++) {
							RadioButton btn_value = new RadioButton(mContext);
							btn_value.setText(options[j]);
							btn_value.setTextColor(Color.BLACK);
							btn_value.setTextSize(res.getDimension(R.dimen.dmn_param_option_tsize));
							
							rgp_param_value.addView(btn_value);
							
							if(j == value) {
								btn_value.setSelected(true);
								btn_value.setChecked(true);
							}
						}
						
				    	rgp_param_value.setTag(R.id.param_data, param);
				    	rgp_param_value.setTag(R.id.param_index, i);
				    	
						rgp_param_value.setOnCheckedChangeListener(this);
						
						parent.addView(row, params);
						break; }
				}
				
				// Every row layout has a select icon. It is shown and wired only for selectable
				// entries, and is otherwise set INVISIBLE, which keeps its space in the row.
				ImageView img_param_select = (ImageView) row.findViewById(R.id.img_param_select);
				if(param.isSelectable(i)) {
					img_param_select.setVisibility(View.VISIBLE);
					img_param_select.setSelected(param.getSelect(i));
					
			    	img_param_select.setOnClickListener(this);
			    	
			    	img_param_select.setTag(R.id.param_data, param);
			    	img_param_select.setTag(R.id.param_index, i);
				} else {
					img_param_select.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public void showAround(final View parent) {
		Rect rect = new Rect();
		rect.left = 0;
		rect.right = parent.getWidth();
		rect.top = 0;
		rect.bottom = parent.getHeight();
		
		showAround(parent, rect);
	}

	/**
	 * Places the popup beside rect, which is given in parent's coordinates. It prefers the right
	 * of rect and starts at rect's top edge, and flips to the other side when that would run off
	 * the display.
	 */
	public void showAround(final View parent, Rect rect) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		// The popup is always half the display's width and half its height.
		int width = display.getWidth() / 2;
		int height = display.getHeight() / 2;
		
		mWindow = new PopupWindow(mContext);
		mWindow.setContentView(contentView);
		mWindow.setWidth(width);
		mWindow.setHeight(height);
		
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setTouchInterceptor(this);
		
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		int[] loc = new int[2];
		parent.getLocationOnScreen(loc);
		
		int offsetX;
		// Example: a display 1280 wide gives width 640. With parent at x 500 and rect.right 200,
		// 500+200+640 = 1340 is not under 1280, so offsetX = rect.left - 640 and the popup ends at
		// rect's left edge.
		if(loc[0] + rect.right + width < display.getWidth()) offsetX = rect.right;
		else offsetX = rect.left - width;
		
		int offsetY;
		// showAsDropDown measures offsetY from the parent's bottom, so subtracting the parent
		// height puts the popup's top at rect.top. If that would pass the display bottom, the
		// popup's bottom is placed at rect.bottom instead.
		if(loc[1] + rect.top + height < display.getHeight()) offsetY = rect.top - parent.getHeight();
		else offsetY = rect.bottom - parent.getHeight() - height;
		
		mWindow.showAsDropDown(parent, offsetX, offsetY);
	}
	
	/**
	 * Shows a popup of the given size centered over parent's window; unlike showAround, it does
	 * not set the input method mode.
	 */
	public void showCenter(final View parent, int width, int height) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        mWindow = new PopupWindow(mContext);
        mWindow.setContentView(contentView);
        mWindow.setWidth(width);
		mWindow.setHeight(height);
		
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setTouchInterceptor(this);
		
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);		
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only edit boxes on the one model checked in initParamPanelValue get this listener.
		// Returning false lets the box still take the touch after the old focus has been cleared
		// and saved.
		if(v.getId() == R.id.edt_param_value) {
			View vFocus = contentView.findFocus();
			if(vFocus != null) vFocus.clearFocus();
		} else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			mWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_close) {
			mWindow.dismiss();
		} else if(v.getId() == R.id.btn_extend) {
			mWindow.dismiss();
			// The window is dismissed before the listener runs; the second argument is the button
			// code: 1 extend, 2 shrink, 3 revert.
			mListener.onResult(mAction, 1);
		} else if(v.getId() == R.id.btn_shrink) {
			mWindow.dismiss();
			mListener.onResult(mAction, 2);
		} else if(v.getId() == R.id.btn_revert) {
			mWindow.dismiss();
			mListener.onResult(mAction, 3);
		} else if(v.getId() == R.id.btn_default) {
			// Clearing the focus first lets a focused edit box save its text before reset, so the
			// old text cannot be written in after the reset.
			View vFocus = contentView.findFocus();
			if(vFocus != null) vFocus.clearFocus();
			
			mParam.reset();
			
			ViewGroup pnl_param = (ViewGroup) contentView.findViewById(R.id.pnl_param);
			initParamPanelValue(pnl_param, mParam);
			contentView.invalidate();
		} else if(v.getId() == R.id.btn_confirm) {
			View vFocus = contentView.findFocus();
			if(vFocus != null) vFocus.clearFocus();
			
			// Without a Param, confirm only dismisses and reports nothing. Without setup info
			// (the main chart's labels) the listener alone takes the edited Param.
			if(mParam != null) {
				if(mSetupInfo != null) mSetupInfo.saveParam(mName, mParam);
				mListener.onResult(mAction, 0);
			}
			
			mWindow.dismiss();
		} else if(v.getId() == R.id.btn_cancel) {
			mWindow.dismiss();
		} else if(v.getId() == R.id.img_param_select) {
			// Flips the entry's select flag and mirrors it on the icon, without closing the popup.
			Param param = (Param) v.getTag(R.id.param_data);
			int index = (Integer) v.getTag(R.id.param_index);
			
			boolean select = !param.getSelect(index);
			param.setSelect(index, select);
			v.setSelected(select);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.rgp_param_value) {
			Param param = (Param) group.getTag(R.id.param_data);
			int index = (Integer) group.getTag(R.id.param_index);
			
			View vChild = group.findViewById(checkedId);
			// Buttons were added in option order, so the checked child's index is the option index
			// stored as the value; checking the third button stores "2".
			int value = group.indexOfChild(vChild);
			
			param.setValue(index, String.valueOf(value));
		}
	}
	
	public class OnEdtParamValueListener implements OnEditorActionListener, OnFocusChangeListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(v.getId() == R.id.edt_param_value) {
				save(v);
			}
			return true;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == R.id.edt_param_value) {
				save(v);
			}
		}
		
		/**
		 * Writes the text as typed into the entry named by the view's tags, with no parsing or
		 * range check here.
		 */
		public void save(View v) {
			Param param = (Param) v.getTag(R.id.param_data);
			int index = (Integer) v.getTag(R.id.param_index);
			
			param.setValue(index, ((TextView) v).getText().toString());
		}
	}
}

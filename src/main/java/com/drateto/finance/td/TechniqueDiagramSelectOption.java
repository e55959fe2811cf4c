/*
 * Shows a popup list of options split into group tabs, and reports the tapped option's id to the
 * listener together with mAction. The constructor builds one PopupWindow and fills the list with
 * group 0. Switching tabs refills the shared adapter from the mOption array at the tab's index.
 * Each row shows a tick when its option id equals mSelectId. showAround or showCenter then sizes
 * and shows that same window.
 */
package com.drateto.finance.td;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.drateto.finance.chart.widget.DratetoAdapter;
import com.drateto.finance.chart.widget.OnResultListener;
import com.drateto.finance.chart.widget.SegmentedRadioGroup;
import com.obreza.R;

public class TechniqueDiagramSelectOption implements OnTouchListener, OnClickListener, OnCheckedChangeListener, OnItemClickListener {
	private Context mContext = null;
	private OnResultListener mListener = null;
	
	private int mAction = -1;
	private String mTitle = "";
	
	private int mSelectId = 0;
	private String[] mGroup = null;
	/**
	 * Holds one option array per group, in the same order as mGroup.
	 */
	private Option[][] mOption = null;
	
	private LayoutInflater mInflater = null;
	private View contentView = null;
	private PopupWindow mWindow = null;
	
	private DratetoListAdapter adapter_layer_list = new DratetoListAdapter();
	
	public TechniqueDiagramSelectOption(Context context, OnResultListener listener, int action, String title, int selectId, String[] group, Option[][] option) {
		mContext = context;
		mListener = listener;
		
		mAction = action;
		mTitle = title;
		
		mSelectId = selectId;
		mGroup = group;
		mOption = option;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.tech_diagram_select_option, null);
		
		mWindow = new PopupWindow(mContext);
		mWindow.setContentView(contentView);
		
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setTouchInterceptor(this);
		
		contentView.findViewById(R.id.btn_close).setOnClickListener(this);
		
		((TextView) contentView.findViewById(R.id.lbl_title)).setText(mTitle);
		
		SegmentedRadioGroup srg_layer_group = (SegmentedRadioGroup) contentView.findViewById(R.id.srg_layer_group);
		srg_layer_group.setOnCheckedChangeListener(this);
		
		// With one group the tab bar is hidden and only mOption[0] is ever listed.
		if(mGroup.length > 1) {
			int i;
			for(i = 0; i < mGroup.length; i++) ((RadioButton) srg_layer_group.getChildAt(i)).setText(mGroup[i]);
			
			// The layout holds four group buttons; drop the unused ones
			int count = 4 - i;
			// Example: two groups leave i at 2, so the buttons at positions 2 and 3 are removed
			// and the bar's button images are redone for the shorter row.
			if(count > 0) {
				srg_layer_group.removeViews(i, 4 - i);
				srg_layer_group.changeButtonsImages();
			}
		} else {
			srg_layer_group.setVisibility(View.GONE);
		}
		
		ListView lst_layer_list = (ListView) contentView.findViewById(R.id.lst_layer_list);
		lst_layer_list.setAdapter(adapter_layer_list);
		lst_layer_list.setOnItemClickListener(this);
		
		// The list is filled for group 0 directly here, not left to the tab's check listener.
		srg_layer_group.setSelection(0);
		switchLayerType(0);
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
	 * Uses the same placement rule as the parameter popup: half the display in size, beside rect,
	 * flipping left or up when it would run off the display. The window is reused, so only its
	 * size changes between calls.
	 */
	public void showAround(final View parent, Rect rect) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth() / 2;
		int height = display.getHeight() / 2;
		
		mWindow.setWidth(width);
		mWindow.setHeight(height);
		
		int[] loc = new int[2];
		parent.getLocationOnScreen(loc);
		
		int offsetX;
		if(loc[0] + rect.right + width < display.getWidth()) offsetX = rect.right;
		else offsetX = rect.left - width;
		
		int offsetY;
		if(loc[1] + rect.top + height < display.getHeight()) offsetY = rect.top - parent.getHeight();
		else offsetY = rect.bottom - parent.getHeight() - height;
		
		mWindow.showAsDropDown(parent, offsetX, offsetY);
	}
	
	public void showCenter(final View parent, int width, int height) {
        if(contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        
        mWindow.setWidth(width);
		mWindow.setHeight(height);
		
        mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			mWindow.dismiss();
			ret = true;
		}
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_close) {
			mWindow.dismiss();
		} else if(v.getId() == R.id.pnl_layer) {
			// Rows carry their Option as a tag set in getView; a tap dismisses the popup and then
			// reports the option id.
			Option option = (Option) v.getTag();
			if(option != null) {
				mWindow.dismiss();
				mListener.onResult(mAction, option.getId());
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.srg_layer_group) {
			View vChild = group.findViewById(checkedId);
			// The tab's child index is the group index into mOption.
			int index = group.indexOfChild(vChild);
			
			switchLayerType(index);
		}
	}
	
	private void switchLayerType(int index) {
		adapter_layer_list.setItems(mOption[index]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only when the clicked item view has the list's id. Row taps also reach onClick
		// through the listener that getView sets on each row.
		if(view.getId() == R.id.lst_layer_list) {
			Option option = adapter_layer_list.getItem(position);
			
			mWindow.dismiss();
			mListener.onResult(mAction, option.getId());
		}
	}
	
	public class DratetoListAdapter extends DratetoAdapter<Option> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound for each non-null option: name, tick and tag are set
			// again, so a reused row shows the tick for the option it now holds.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.tech_diagram_setup_row_list, null);
			}
			
			Option option = getItem(position);
			
			if(option != null) {
				TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				txt_name.setText(option.getName());
				txt_name.setTextColor(Color.WHITE);
				
				ImageView img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
				
				if(option.getId() == mSelectId) img_tick.setImageResource(R.drawable.img_ico_tick_white);
				else img_tick.setImageDrawable(null);
				
				convertView.setTag(option);
				convertView.setOnClickListener(TechniqueDiagramSelectOption.this);
			}
			
			return convertView;
		}
	}
	
	public interface Option {
		/**
		 * The id is what onResult reports and what mSelectId is matched against; the name is the
		 * row text.
		 */
		public abstract int getId();
		public abstract String getName();
	}
}

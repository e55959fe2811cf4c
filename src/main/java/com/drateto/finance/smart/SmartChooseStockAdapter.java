/*
 * Supplies ListView rows for one category. Each row shows name[position] in black, while the row
 * count and item value come from the code array, so name must be at least as long as code. Rows
 * are reused through a ViewHolder tag, and on screens with density at most 1 the 18 sp default is
 * rescaled from the screen width read once in the constructor.
 */
package com.drateto.finance.smart;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.finance.helper.ContentViewHelper;
import com.obreza.R;

public class SmartChooseStockAdapter extends BaseAdapter {

	/** 文字預設字型大小(SP) **/
	private final int DEFAULT_TEXT_SIZE = 18;
	private String[] name;
	private String[] code;
	private Context context;

	/** 螢幕寬度(像數) **/
	private int screenWidth;

	/** 螢幕字型比例 **/
	private float scale;

	/**
	 * The screen width is read once here and reused for every row.
	 */
	public SmartChooseStockAdapter(Context context, String[] name, String[] code) {
		this.name = name;
		this.code = code;
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		screenWidth = wm.getDefaultDisplay().getWidth();

		scale = context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public int getCount() {
		// The row count follows code, not name.
		return code.length;
	}

	@Override
	public Object getItem(int position) {
		return code[position];
	}

	public Object getItemName(int position) {
		return name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated and tagged only when convertView is null; otherwise the holder stored
	 * in the tag is reused. Text, colour and size are set on every call, so a recycled row keeps
	 * nothing from its earlier position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.androidcht_ui_listitem1, null);

			holder = new ViewHolder();

			holder.textView = (TextView) convertView
					.findViewById(R.id.androidcht_ui_listitem1_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.androidcht_ui_listitem1_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(name[position]);
		holder.textView.setTextColor(Color.BLACK);
		int textsize = DEFAULT_TEXT_SIZE;
		// On density 1 or lower the size becomes getScreenPercentWidth(18, screenWidth); on denser
		// screens it stays 18 sp.
		if(context.getResources().getDisplayMetrics().density <= 1){
			textsize = ContentViewHelper.getScreenPercentWidth(DEFAULT_TEXT_SIZE, screenWidth);
		}
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);

		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}

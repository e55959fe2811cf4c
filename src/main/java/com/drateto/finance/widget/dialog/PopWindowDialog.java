/*
 * Builds a product's pop-up from a layout. The title shows the product's name and code. Buy and
 * sell appear only when trading is open and the product's market is in tradeList. setScale resizes
 * every text.
 */
package com.drateto.finance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drateto.finance.widget.R;

import java.util.Set;

/**
 * The pop-up of one product ({idCode, name, marketType}): its name, the screens of the product
 * (button01 to button05) and, while trading is open for its market, buy and sell.
 */
public class PopWindowDialog extends Dialog {
	private static final int[] TEXTS = { R.id.title_text, R.id.button01, R.id.button02, R.id.button03, R.id.button04,
			R.id.button05, R.id.title_button_buy, R.id.title_button_sell };

	public PopWindowDialog(Context context, String[] item, boolean isOpenTrade, Set<String> tradeList) {
		super(context);
		// The title feature must be dropped before setContentView, and setContentView must come
		// before the findViewById calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_window_dialog);
		((TextView) findViewById(R.id.title_text)).setText(item[1] + " " + item[0]);
		// When isOpenTrade is false, tradeList is not read; GONE removes the buttons from the
		// layout entirely.
		int trade = isOpenTrade && tradeList.contains(item[2]) ? View.VISIBLE : View.GONE;
		findViewById(R.id.title_button_buy).setVisibility(trade);
		findViewById(R.id.title_button_sell).setVisibility(trade);
	}

	/** Scales the texts by the screen's size (1: a 3-inch screen). */
	public void setScale(float scale) {
		for (int id : TEXTS) {
			((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, (id == R.id.title_text ? 18 : 16) * scale);
		}
	}

	public void showDialog() {
		show();
	}
}

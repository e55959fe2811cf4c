/*
 * Backs a list with a plain array that setItems replaces whole, each time telling the list to
 * redraw.
 */
package com.drateto.finance.chart.widget;

import android.widget.BaseAdapter;

/**
 * A list adapter over an array of items; a subclass makes the rows.
 */
public abstract class DratetoAdapter<T> extends BaseAdapter {
	private T[] items;

	public void setItems(T[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Zero before any setItems, so the list never asks for an item.
		return items == null ? 0 : items.length;
	}

	public T getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}
}

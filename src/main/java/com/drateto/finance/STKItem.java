/*
 * Holds one product's identity and its last quote as plain strings, and derives the signed change
 * text and a rise, fall or flat colour from upDnFlag.
 */
package com.drateto.finance;

import android.graphics.Color;

/**
 * One product (stock, index, future...) and its last quote, as the query and push replies give it.
 */
public class STKItem {
	public String idCode;
	public String name;
	public String[] name2;
	public String marketType;
	public String type;
	public String error;

	public String deal;
	public String buy;
	public String sell;
	public String hi;
	public String low;
	public String open;
	public String yClose;
	public String volum;
	public String upDnFlag;
	public String upDnPrice;
	public String range;
	public String flap;
	public String startDay;
	public String cBVolum;
	public String cSVolum;
	public String hour;
	public String minute;
	public String second;

	/** The change with its flag, "+10.00" say. */
	public String getChange() {
		// A null flag adds nothing. For example, a flag of "-" and a price of "1.50" give "-1.50".
		return (upDnFlag == null ? "" : upDnFlag) + upDnPrice;
	}

	/** Red for a rise, green for a fall, else white. */
	public int getChangeColor() {
		return "+".equals(upDnFlag) ? Color.RED : "-".equals(upDnFlag) ? Color.GREEN : Color.WHITE;
	}
}

/*
 * Plain holder of one widget's setup that mirrors the TB_WIDGET columns: WidgetTable.queryInfo
 * fills every field from a row, and WidgetTable.insert writes the rest under a key it takes as a
 * separate argument.
 */
package com.drateto.finance.sqlite.record;

/**
 * The setup of one home-screen widget: its type, index, group or stock, look and charge.
 */
public class WidgetInfo {
	/**
	 * The widget id, which is the table's INTEGER PRIMARY KEY, so there is one row per id.
	 */
	private int id;
	private int type;
	/**
	 * Stored in the IndexID column.
	 */
	private String index;
	private String stock;
	private int background;
	private int theme;
	private int current;
	private String chargeID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public String getChargeID() {
		return chargeID;
	}

	public void setChargeID(String chargeID) {
		this.chargeID = chargeID;
	}
}

/*
 * Holds the warrant names given to the constructor; getWarrantNameList returns that same array,
 * not a copy.
 */
package com.drateto.finance.warrant;

/**
 * The warrants a MultiScrollTable lists, by name.
 */
public class WarrantList {
	private final String[] names;

	public WarrantList(String... names) {
		this.names = names;
	}

	public String[] getWarrantNameList() {
		return names;
	}

	public int getSize() {
		return names.length;
	}
}

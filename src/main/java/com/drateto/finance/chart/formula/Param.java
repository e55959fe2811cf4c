/*
 * Holds an indicator's integer parameters. values is a working copy of defaults, so setValue never
 * changes the defaults and reset can copy them back. Text is accepted only as a whole number from
 * 1 to 999; anything else leaves the value unchanged. Every parameter reports category 1, no
 * options and always selected.
 */
package com.drateto.finance.chart.formula;

/**
 * The parameters of an indicator: whole numbers (the periods that the formula reads from values)
 * with their names and defaults. A value is set from text; text that is no whole number from 1
 * to 999 is refused and the value stays.
 */
public class Param {
	public final int[] values;
	private final int[] defaults;
	private final String[] names;

	/**
	 * names must have an entry for each default, because getName indexes names with the same i.
	 */
	protected Param(String[] names, int... defaults) {
		this.names = names;
		this.defaults = defaults;
		this.values = defaults.clone();
	}

	public int getSize() {
		return values.length;
	}

	/** 0 a choice of options, 1 a whole number, 2 a decimal: all are whole numbers here. */
	public int getCategory(int i) {
		return 1;
	}

	public String getName(int i) {
		return names[i];
	}

	public String getValue(int i) {
		return Integer.toString(values[i]);
	}

	public String[] getOption(int i) {
		return null;
	}

	public boolean isSelectable(int i) {
		return false;
	}

	public boolean getSelect(int i) {
		return true;
	}

	public void setSelect(int i, boolean select) {
	}

	/** Sets value i from text; false when it is refused. */
	public boolean setValue(int i, String text) {
		try {
			// Surrounding spaces are trimmed. " 20 " sets 20; "0", "1000" and "abc" return false.
			int value = Integer.parseInt(text.trim());
			if (value >= 1 && value <= 999) {
				values[i] = value;
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	/** Back to the defaults. */
	public void reset() {
		System.arraycopy(defaults, 0, values, 0, values.length);
	}
}

/*
 * Immutable pair of a match pattern and its replacement text, both fixed at construction.
 */
package com.drateto.finance.logger;

/**
 * A replacement that Log.printTelegram applies to each telegram before it is recorded: every
 * match of src() becomes des().
 */
public class Regex {
	private final String src;
	private final String des;

	public Regex(String src, String des) {
		this.src = src;
		this.des = des;
	}

	public String src() {
		return src;
	}

	public String des() {
		return des;
	}
}

/*
 * Plain holder of one TB_STOCK_TTS row: values are stored unchanged, and the strings are null and
 * id is 0 until set.
 */
package com.drateto.finance.sqlite.record;

/**
 * Whether a product of a custom group is read out (TB_STOCK_TTS).
 */
public class STKTTSRecord {
	private int id;
	private String pid;
	private String group;
	private String sName;
	private String sId;
	/**
	 * The flag is text as stored, so a reader compares strings rather than a boolean.
	 */
	private String tTS;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * The accessor names are the field names with a capital first letter: SName, SId and TTS.
	 */
	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSId() {
		return sId;
	}

	public void setSId(String sId) {
		this.sId = sId;
	}

	public String getTTS() {
		return tTS;
	}

	public void setTTS(String tTS) {
		this.tTS = tTS;
	}
}

/*
 * Plain holder of one group row: setters store values unchanged, and nothing is checked or
 * computed. Strings are null and ints are 0 until set.
 */
package com.drateto.finance.sqlite.record;

/**
 * One custom group of a user (TB_CUSTOM_LIST).
 */
public class CustomListGroupData {
	private int id;
	private String groupName;
	private String groupCode;
	private String groupType;
	/**
	 * index is separate from id; nothing here keeps it unique or in order.
	 */
	private int index;
	private String tp;
	private String userId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

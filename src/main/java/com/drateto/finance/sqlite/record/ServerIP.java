/*
 * Plain holder of one server-address row; ServerIPListTable writes only pId, type and ip, and
 * treats that triple as the row's identity when it skips a repeat.
 */
package com.drateto.finance.sqlite.record;

/**
 * One row of TB_SERVERIP_LIST: a test server address of a product, by link type.
 */
public class ServerIP {
	private int id;
	private String pId;
	private String type;
	private String ip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}

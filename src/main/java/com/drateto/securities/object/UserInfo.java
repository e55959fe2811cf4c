package com.drateto.securities.object;

/**
 * One trading account: its id and the kinds of reports it takes (null: all).
 */
public class UserInfo {
	private final String id;
	private final String kinds;
	private String html;

	public UserInfo(String id, String kinds) {
		this.id = id;
		this.kinds = kinds;
	}

	public String getID() {
		return id;
	}

	public String getKinds() {
		return kinds;
	}

	/** The page that the account shows at its first login, or null. */
	public String getHTML() {
		return html;
	}

	public void setHTML(String html) {
		this.html = html;
	}
}

package com.drateto.securities.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading accounts that the account login brought in.
 */
public class UserGroup {
	private static UserGroup instance;

	private final List<UserInfo> users = new ArrayList<UserInfo>();
	private UserInfo aco;

	public static UserGroup getInstance() {
		if (instance == null) {
			instance = new UserGroup();
		}
		return instance;
	}

	public void addUser(UserInfo user) {
		users.add(user);
	}

	/** The account whose opening page the login shows first, or null. */
	public UserInfo getACO() {
		return aco;
	}

	public void setACO(UserInfo account) {
		aco = account;
	}

	public List<UserInfo> getAllUserList() {
		return users;
	}

	/**
	 * Whether a pushed report of this kind (K=) is taken for the account id: the account must be
	 * one of this group and its kinds, when it names any, must include the report's.
	 */
	public boolean receiveActionMessage(String id, String kind) {
		for (UserInfo user : users) {
			if (user.getID().equals(id)) {
				return user.getKinds() == null || user.getKinds().indexOf(kind) > -1;
			}
		}
		return false;
	}
}

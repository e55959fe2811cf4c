/*
 * Keeps the single push setting for the app: an offline-push flag and a fixed list of push kinds,
 * all built when getInstance first runs.
 */
package com.drateto.utility;

import java.util.ArrayList;

/**
 * Whether push messages reach the phone while the program is closed (offline push), and the
 * kinds of push the user takes.
 */
public class PushConfigure {
	private static PushConfigure instance;
	/**
	 * Defaults to false until setOfflinePushStatus is called.
	 */
	private boolean offlinePush;
	private final ArrayList<PushItem> items = new ArrayList<PushItem>();

	/** One kind of push; type is its bit number in the setting sent to the server. */
	public static class PushItem {
		public boolean open;
		public String type;

		public PushItem(String type, boolean open) {
			this.type = type;
			this.open = open;
		}
	}

	private PushConfigure() {
		// Four kinds, types "0" to "3", are created, and all of them start switched on.
		for (int type = 0; type < 4; type++) {
			items.add(new PushItem(Integer.toString(type), true));
		}
	}

	public static PushConfigure getInstance() {
		if (instance == null) {
			instance = new PushConfigure();
		}
		return instance;
	}

	public void setOfflinePushStatus(boolean open) {
		offlinePush = open;
	}

	public boolean openOfflinePush() {
		return offlinePush;
	}

	public ArrayList<PushItem> getAllPushItem() {
		// Returns the live list itself, so changing an item's open flag changes the shared setting
		// directly.
		return items;
	}
}

/*
 * Resolves a menu code to a screen and reports whether it handled it.
 */
package com.drateto.finance;

import com.drateto.account.utility.SecuritiesMenuEvent;

/**
 * Opens the function of a menu item: the securities items (SecuritiesMenuEvent) by their codes,
 * the others by the view id that their code names ("MENU_" and the id), with the menu to come
 * back to.
 */
public class MenuEvent {

	public boolean onEventListener(Middle ma, String code, String name, IMyView menu) {
		if (SecuritiesMenuEvent.onEventListener(ma, code, name, menu)) {
			return true;
		}
		// For "MENU_100002" the id is "100002", which opens view 100002. A code that leaves
		// anything but digits returns false and opens nothing.
		String id = code.startsWith("MENU_") ? code.substring(5) : code;
		if (!id.matches("\\d+")) {
			return false;
		}
		ma.changeView(Integer.parseInt(id), menu);
		return true;
	}
}

package com.drateto.finance;

/**
 * Opens the function of a menu item. An item's code names its view id ("MENU_" and the id);
 * the view opens with the menu to come back to.
 */
public class MenuEvent {

	public boolean onEventListener(Middle ma, String code, String name, IMyView menu) {
		String id = code.startsWith("MENU_") ? code.substring(5) : code;
		if (!id.matches("\\d+")) {
			return false;
		}
		ma.changeView(Integer.parseInt(id), menu);
		return true;
	}
}

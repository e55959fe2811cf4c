/*
 * Gives this brand its own main menu by overriding getMenu.
 */
package com.lansatec;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto: the brand's main menu is SLSMenu.
 */
public class SLSPlugIn extends PlugIn {

	@Override
	public IMyView getMenu(Middle middle) {
		// Returns a new menu object on every call.
		return new SLSMenu(middle);
	}
}

/*
 * Gives this brand its own main menu by overriding getMenu.
 */
package com.pellaza;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto: the brand's main menu is FBSMenu.
 */
public class FBSPlugIn extends PlugIn {

	@Override
	public IMyView getMenu(Middle middle) {
		// Returns a new menu object on every call.
		return new FBSMenu(middle);
	}
}

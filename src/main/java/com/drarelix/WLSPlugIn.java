/*
 * Supplies the brand's main menu: each getMenu call builds a new WLSMenu on the given Middle.
 */
package com.drarelix;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto: the brand's main menu is WLSMenu.
 */
public class WLSPlugIn extends PlugIn {

	@Override
	public IMyView getMenu(Middle middle) {
		return new WLSMenu(middle);
	}
}

/*
 * Gives a single shared PlugIn through getInstance, whose project field names the plug-in the
 * program actually uses. A brand installs its subclass with setProjectInstance, and callers read
 * it back through getProjectInstance; the base getMenu returns null.
 */
package com.drateto.utility;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;

/**
 * The brand's own part of the program. A brand launcher installs its plug-in (a subclass) with
 * setProjectInstance before the first view opens; getProjectInstance gives it back, or the plain
 * plug-in when the brand has none.
 */
public class PlugIn {
	private static PlugIn instance;
	/**
	 * Starts as this object, so getProjectInstance returns the plain plug-in until a brand
	 * installs its own.
	 */
	private PlugIn project = this;

	public static PlugIn getInstance() {
		if (instance == null) {
			instance = new PlugIn();
		}
		return instance;
	}

	/**
	 * No check is made on project, so passing null makes getProjectInstance return null.
	 */
	public void setProjectInstance(PlugIn project) {
		this.project = project;
	}

	public PlugIn getProjectInstance() {
		return project;
	}

	/** The brand's own main menu (MENU), or null when the brand shows the common one. */
	public IMyView getMenu(Middle middle) {
		return null;
	}
}

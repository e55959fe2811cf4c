/*
 * Keeps the technical diagram's setup and saves a layer's parameters through
 * MyUtility.saveDataToSQLlite as one comma-joined string.
 */
package com.drateto.finance.td;

import android.content.Context;

import com.drateto.finance.chart.formula.Param;
import com.drateto.utility.MyUtility;

/**
 * The technical diagram's setup: its layout (0 the main chart alone, else with the sub-charts)
 * and the parameters of its layers, kept in the key/value store under TECH_PARAM_ and the
 * layer's name as their values joined by commas.
 */
public class TechSetupInfo {
	public int layout;
	private final Context context;

	public TechSetupInfo(Context context) {
		this.context = context;
	}

	public void saveParam(String name, Param param) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < param.getSize(); i++) {
			// Values are joined with no trailing comma: the values 5, 10 and 20 give "5,10,20",
			// and a parameter with no values saves an empty string.
			values.append(i > 0 ? "," : "").append(param.getValue(i));
		}
		MyUtility.saveDataToSQLlite("TECH_PARAM_" + name, MyUtility.readBytes(values.toString()), context);
	}

	/** A layer of the setup. */
	public static class Info {
		public String name;
	}
}

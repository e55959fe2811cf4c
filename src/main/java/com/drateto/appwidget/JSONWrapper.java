/*
 * Wraps an org.json JSONObject and reads it through the opt methods, so absent or JSON-null keys
 * give null instead of throwing. The static helpers work on a bare JSONObject, and the instance
 * methods delegate to them.
 */
package com.drateto.appwidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read without exceptions: a missing key gives null.
 */
public class JSONWrapper {
	private final JSONObject json;

	public JSONWrapper(JSONObject json) {
		this.json = json;
	}

	/** The object at index of array; an element that is no object throws. */
	public JSONWrapper(JSONArray array, int index) throws JSONException {
		this(array.getJSONObject(index));
	}

	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for an explicit JSON null; any other value, a
		// number for example, is turned into text by optString.
		return json.isNull(key) ? null : json.optString(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	public static JSONWrapper getJSONWrapper(JSONObject json, String key) {
		JSONObject o = json.optJSONObject(key);
		return o == null ? null : new JSONWrapper(o);
	}

	public String getString(String key) {
		return getString(json, key);
	}

	/** Sets key to value; a JSONWrapper goes in as its object. */
	public void put(String key, Object value) {
		try {
			// Unwrapping keeps the wrapper class out of the JSON text; a failed put is only
			// logged.
			json.put(key, value instanceof JSONWrapper ? ((JSONWrapper) value).json : value);
		} catch (JSONException e) {
			WidgetHelper.Log("JSONWrapper.put " + key, e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

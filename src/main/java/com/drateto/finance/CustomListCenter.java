/*
 * Keeps one set of groups in static maps that both the program and the widgets read. A load fills
 * names, products and stockNames from stored strings, and the getters then answer from memory.
 * initCustomList and initAppWidgetCustomList load into the same maps, so whichever runs last
 * decides whose groups are seen. editSTK and getDelStock only build strings;
 * saveCustomerListStockName updates and stores stockNames after the server answers.
 */
package com.drateto.finance;

import android.content.Context;

import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;
import com.obreza.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * The user's custom groups (watch lists), as the login stores them: names under
 * LIST_NAME_pid_user ("1:name,2:name,..."), products under LIST_STK_pid_user (GSTKS,
 * "1:code,code|2:code|..."), product names under LIST_STK_NAME_pid_user ("code:name,...").
 * The program reads the logged-in user's groups; the home-screen widgets those of the user that
 * the login left under AppWidgetUID+pid.
 */
public class CustomListCenter {
	private static final int GROUP_COUNT = 5;
	private static LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private static LinkedHashMap<String, String> products = new LinkedHashMap<String, String>();
	private static LinkedHashMap<String, String> stockNames = new LinkedHashMap<String, String>();

	private static String key(String prefix, String user) {
		// Example: prefix LIST_NAME_, product id p and user u give LIST_NAME_p_u.
		return prefix + MobileInfo.getInstance().getProdID(2) + "_" + user;
	}

	/** Loads the groups of the logged-in user. */
	public static void initCustomList(Context context, Middle middle) {
		load(context, middle.getInputUserID());
	}

	private static void load(Context context, String user) {
		Utility u = Utility.getInstance();
		names = parse(u.readString(u.loadDataFromSQLlite(key("LIST_NAME_", user), context)), ",", ":");
		products = parse(u.readString(u.loadDataFromSQLlite(key("LIST_STK_", user), context)), "\\|", ":");
		// Names and stock names split entries on commas and products on | (escaped, because split
		// takes a regex).
		stockNames = parse(u.readString(u.loadDataFromSQLlite(key("LIST_STK_NAME_", user), context)), ",", ":");
		// Groups 1 to 5 always exist; missing ones are added empty after the stored ones, so a
		// stored "2:Tech" gives the order 2, 1, 3, 4, 5.
		for (int i = 1; i <= GROUP_COUNT; i++) {
			if (!names.containsKey(Integer.toString(i))) {
				names.put(Integer.toString(i), "");
			}
		}
	}

	private static LinkedHashMap<String, String> parse(String text, String entrySplit, String keySplit) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (text != null && text.length() > 0) {
			for (String entry : text.split(entrySplit)) {
				int i = entry.indexOf(keySplit);
				// The key is the text before the first separator. An entry with no separator or an
				// empty key is dropped, and a repeated key keeps its last value at its first
				// position.
				if (i > 0) {
					map.put(entry.substring(0, i), entry.substring(i + 1));
				}
			}
		}
		return map;
	}

	public static String[] getAllCustomListName() {
		// Names and ids come from the same map, so index i in both arrays, and in
		// getAllCustomListSize, is the same group.
		return names.values().toArray(new String[names.size()]);
	}

	public static String[] getAllCustomListGID() {
		return names.keySet().toArray(new String[names.size()]);
	}

	public static int[] getAllCustomListSize() {
		String[] gids = getAllCustomListGID();
		int[] size = new int[gids.length];
		for (int i = 0; i < gids.length; i++) {
			String[] codes = getCustomListDataArray(gids[i]);
			size[i] = codes == null ? 0 : codes.length;
		}
		return size;
	}

	/** The products of group gid, comma separated ("" when none). */
	public static String getCustomListData(String gid) {
		String codes = products.get(gid);
		return codes == null ? "" : codes;
	}

	/** The products of group gid, or null when it has none. */
	public static String[] getCustomListDataArray(String gid) {
		String codes = getCustomListData(gid);
		// An empty group gives null, not an empty array, so callers must check for null.
		return codes.length() == 0 ? null : codes.split(",");
	}

	/** True when codes, comma separated, hold code as a whole entry; the empty code counts as held. */
	public static boolean holds(String codes, String code) {
		// Commas on both sides make only whole entries match: "233" is not held in "2330,2317".
		return code.length() == 0 || ("," + codes + ",").indexOf("," + code + ",") > -1;
	}

	/** codes, comma separated, without the whole entry code and its comma. */
	public static String remove(String codes, String code) {
		// The look-behind requires a comma or the start of the text before the code, which is
		// quoted literally. So removing "b" from "a,b,c" gives "a,c", and "ab" is left alone.
		return codes.replaceAll("(?<![^,])" + Pattern.quote(code) + "(,|$)", "");
	}

	/** The whole GSTKS with group gid's products replaced by codes. */
	public static String editSTK(String gid, String codes) {
		// Works on a copy, so products stays as loaded. An existing gid keeps its place and a new
		// one goes last: {1:a, 2:b} with ("2","c") gives 1:a|2:c.
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>(products);
		all.put(gid, codes);
		StringBuilder sb = new StringBuilder();
		for (String g : all.keySet()) {
			sb.append(sb.length() > 0 ? "|" : "").append(g).append(':').append(all.get(g));
		}
		return sb.toString();
	}

	/** The removed products of group gid, as "gid:codes". */
	public static String getDelStock(String gid, String codes) {
		return gid + ":" + codes;
	}

	/** Asks the server for the names of all the groups' products and keeps them for the widgets. */
	public static void saveCustomerListStockName(final Middle middle) {
		final ArrayList<String> codes = new ArrayList<String>();
		for (String group : products.values()) {
			for (String code : group.split(",")) {
				// Each code is collected once, in first-seen order across all groups; with no
				// codes, no request goes out.
				if (code.length() > 0 && !codes.contains(code)) {
					codes.add(code);
				}
			}
		}
		if (codes.isEmpty()) {
			return;
		}
		// The user is read now, so the reply is stored for whoever was logged in at the time of
		// the call.
		final String user = middle.getInputUserID();
		middle.publishQueryCommand(new ICallBack() {
			public void callback(Telegram tele) {
				// A failed or empty reply leaves the names unchanged, and a time-out does nothing
				// either.
				if (tele.gatewayCode != 0 || tele.peterCode != 0 || tele.items == null) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (STKItem item : tele.items) {
					stockNames.put(item.idCode, item.name);
					sb.append(sb.length() > 0 ? "," : "").append(item.idCode).append(':').append(item.name);
				}
				Utility u = Utility.getInstance();
				// The stored string holds only the names of this reply, while the in-memory map
				// also keeps earlier ones.
				u.saveDataToSQLlite(key("LIST_STK_NAME_", user), u.readBytes(sb.toString()), middle);
			}

			public void callbackTimeout() {
			}
		}, DratetoTelegram.getInstance().getSTK(String.join(",", codes)), "STK", I.C_S_THIRDPARTY_GET);
	}

	// ---------------------------------------------------------------- home-screen widgets

	/** Loads the groups of the user that the widgets show. */
	public static void initAppWidgetCustomList(Context context) {
		Utility u = Utility.getInstance();
		// The widgets' user ID is read from storage under AppWidgetUID plus the app's pid.
		load(context, u.readString(u.loadDataFromSQLlite("AppWidgetUID" + context.getString(R.string.app_pid), context)));
	}

	public static String getWidgetCustomListName(String gid) {
		return names.get(gid);
	}

	public static String[] getWidgetAllCustomListName() {
		return getAllCustomListName();
	}

	public static int getWidgetCustomListSize(String gid) {
		String[] codes = getCustomListDataArray(gid);
		return codes == null ? 0 : codes.length;
	}

	public static String[] getWidgetCustomListDataArray(String gid) {
		return getCustomListDataArray(gid);
	}

	/** The names of group gid's products, in its order (the code where a name is not known). */
	public static String[] getWidgetCustomListStockNameArray(String gid) {
		String[] codes = getCustomListDataArray(gid);
		if (codes == null) {
			return null;
		}
		String[] result = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			String name = stockNames.get(codes[i]);
			// A code without a known name is shown as the code itself.
			result[i] = name == null ? codes[i] : name;
		}
		return result;
	}
}

/*
 * Keeps, per product id from MobileInfo.getProdID(2), which custom-group products are read aloud.
 * initAndTrans reloads the custom lists, saves each group's codes with TTS "0" through
 * FinanceDatabase and stores a per-user "TTS_pid_userID" entry with the bytes of "Y". It then
 * calls loadFromSQL, which replaces the shared static records list that getRecords hands out.
 */
package com.drateto.finance;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.record.STKTTSRecord;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;

import java.util.ArrayList;

/**
 * Which products of the custom groups are read out (TB_STOCK_TTS). The first login of a user
 * writes a row, off, for each product of the groups (initAndTrans); later logins read them back.
 */
public class TTSRecordCenter {
	/**
	 * Shared by all callers through static methods; it is replaced, not merged, on every load.
	 */
	private static ArrayList<STKTTSRecord> records = new ArrayList<STKTTSRecord>();

	public static void initAndTrans(Middle middle) {
		String pid = MobileInfo.getInstance().getProdID(2);
		FinanceDatabase db = new FinanceDatabase(middle.getMyActivity());
		CustomListCenter.initCustomList(middle.getMyActivity(), middle);
		for (String gid : CustomListCenter.getAllCustomListGID()) {
			ArrayList<STKTTSRecord> group = new ArrayList<STKTTSRecord>();
			String[] codes = CustomListCenter.getCustomListDataArray(gid);
			// A group with no code array is still saved, as an empty list.
			for (int i = 0; codes != null && i < codes.length; i++) {
				STKTTSRecord r = new STKTTSRecord();
				r.setSId(codes[i]);
				r.setTTS("0");
				group.add(r);
			}
			db.saveSTKTTSByGroup(pid, gid, group);
		}
		Utility u = Utility.getInstance();
		u.saveDataToSQLlite("TTS_" + pid + '_' + middle.getInputUserID(), u.readBytes("Y"), middle);
		loadFromSQL(middle);
	}

	public static void loadFromSQL(Middle middle) {
		ArrayList<STKTTSRecord> found = new FinanceDatabase(middle.getMyActivity())
				.findSTKTTSByPId(MobileInfo.getInstance().getProdID(2));
		// A null lookup becomes an empty list, so getRecords never returns null.
		records = found == null ? new ArrayList<STKTTSRecord>() : found;
	}

	public static ArrayList<STKTTSRecord> getRecords() {
		// Returns the held list itself, so changes made by a caller show up for every other caller
		// until the next load.
		return records;
	}
}

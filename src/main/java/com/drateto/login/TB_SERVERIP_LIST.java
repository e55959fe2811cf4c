/*
 * Describes the SQLite table of server IPs kept per product ID and type, and turns cursor rows
 * into ServerIP objects. A single shared instance is handed out by getInstance.
 */
package com.drateto.login;

import android.database.Cursor;

import com.drateto.finance.helper.SimpleBaseColumn;

import java.util.ArrayList;

public class TB_SERVERIP_LIST extends SimpleBaseColumn<ServerIP> {
	// Database related constants
	public static final String DATABASE_NAME = "drateto.financedb";
	public static final String TABLE_NAME = "TB_SERVERIP_LIST";

	// Column name
	public static final String COLUMN_PID = "PID";
	public static final String COLUMN_SERVER_TYPE = "TYPE";
	public static final String COLUMN_SERVER_IP = "IP";

	// Column index
	public static final int IDX_ID = 0;
	/**
	 * Column indexes follow the order in CREATE_TABLE: _id, PID, TYPE, IP.
	 */
	public static final int IDX_PID = 1;
	public static final int IDX_TYPE = 2;
	public static final int IDX_IP = 3;

	// Table create statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS TB_SERVERIP_LIST (_id integer primary key autoincrement,PID text not null,TYPE text not null,IP text not null);";

	private static TB_SERVERIP_LIST instance = null;

	private TB_SERVERIP_LIST() {
	}

	/**
	 * Creates the instance on first use; the lock is taken only while none exists.
	 */
	public static TB_SERVERIP_LIST getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (TB_SERVERIP_LIST.class) {
			if (instance == null) {
				instance = new TB_SERVERIP_LIST();
			}
		}

		return instance;
	}

	@Override
	public ArrayList<ServerIP> getDataByCursor(Cursor cursor) {
		ArrayList<ServerIP> list = null;

		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<ServerIP>();

			for (int i = 0, count = cursor.getCount(); i < count; i++) {
				ServerIP sip = new ServerIP();
				sip.setId(cursor.getInt(IDX_ID));
				sip.setpId(cursor.getString(IDX_PID));
				sip.setType(cursor.getString(IDX_TYPE));
				sip.setIp(cursor.getString(IDX_IP));

				list.add(sip);
				cursor.moveToNext();
			}

			return list;
		}

		return list;
	}
}

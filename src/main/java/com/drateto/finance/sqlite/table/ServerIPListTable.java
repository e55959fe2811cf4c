/*
 * Keeps server addresses per product and link type without duplicates. insertMultiple adds only
 * the PID, TYPE and IP triples not already stored, clear empties the table, and query reads
 * matching rows back as ServerIP records.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.ServerIP;
import com.drateto.login.TB_SERVERIP_LIST;

import java.util.ArrayList;

/**
 * The test server addresses (TB_SERVERIP_LIST).
 */
public class ServerIPListTable extends SQLiteTable {

	public ServerIPListTable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TB_SERVERIP_LIST.CREATE_TABLE);
	}

	/** Adds the addresses that the product does not have yet. */
	public boolean insertMultiple(ArrayList<ServerIP> list) {
		SQLiteDatabase db = db();
		for (ServerIP ip : list) {
			// Each item is checked against the table before it is inserted, so a triple already
			// present, or one repeated later in the same list, is stored once.
			String[] key = { ip.getpId(), ip.getType(), ip.getIp() };
			Cursor c = db.query(TB_SERVERIP_LIST.TABLE_NAME, null, "PID = ? AND TYPE = ? AND IP = ?", key, null, null, null);
			boolean exists = c.getCount() > 0;
			c.close();
			if (!exists) {
				ContentValues v = new ContentValues();
				v.put(TB_SERVERIP_LIST.COLUMN_PID, ip.getpId());
				v.put(TB_SERVERIP_LIST.COLUMN_SERVER_TYPE, ip.getType());
				v.put(TB_SERVERIP_LIST.COLUMN_SERVER_IP, ip.getIp());
				// There is no transaction: a failed insert stops the loop and leaves the rows
				// added before it in place.
				if (db.insert(TB_SERVERIP_LIST.TABLE_NAME, null, v) == -1) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean clear() {
		db().delete(TB_SERVERIP_LIST.TABLE_NAME, null, null);
		// Always reports true.
		return true;
	}

	/** The matching rows, or null when there are none. */
	public ArrayList<ServerIP> query(String selection, String[] selectionArgs) {
		Cursor c = db().query(TB_SERVERIP_LIST.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		try {
			// The cursor is placed on its first row before getDataByCursor reads it.
			c.moveToFirst();
			ArrayList<com.drateto.login.ServerIP> rows = TB_SERVERIP_LIST.getInstance().getDataByCursor(c);
			// login.ServerIP extends this record class, so its rows copy into this list; a null
			// from the reader stays null.
			return rows == null ? null : new ArrayList<ServerIP>(rows);
		} finally {
			c.close();
		}
	}
}

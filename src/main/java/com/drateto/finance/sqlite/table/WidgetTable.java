/*
 * Persists each home-screen widget's setup under its widget id. insert writes or replaces a
 * WidgetInfo, queryInfo reads one back into a new WidgetInfo, and delete removes it. getCount,
 * findId and queryIds answer questions about the stored widgets.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.WidgetInfo;

/**
 * The home-screen widgets' setup, one row per widget id.
 */
public class WidgetTable extends SQLiteTable {
	private static final String TABLE = "TB_WIDGET";

	public WidgetTable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		// Id is INTEGER PRIMARY KEY, so each widget id has at most one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (Id INTEGER PRIMARY KEY, Type INTEGER, IndexID TEXT,"
				+ " Stock TEXT, Background INTEGER, Theme INTEGER, Current INTEGER, ChargeID TEXT)");
	}

	public int getCount() {
		// Counts by loading every row and then closing the cursor; an empty table gives 0.
		Cursor c = db().query(TABLE, null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	public boolean findId(int id) {
		return queryInfo(id) != null;
	}

	/** Saves the setup of widget id, replacing an earlier one. */
	public boolean insert(int id, WidgetInfo info) {
		ContentValues v = new ContentValues();
		v.put("Id", id);
		v.put("Type", info.getType());
		v.put("IndexID", info.getIndex());
		v.put("Stock", info.getStock());
		v.put("Background", info.getBackground());
		v.put("Theme", info.getTheme());
		v.put("Current", info.getCurrent());
		v.put("ChargeID", info.getChargeID());
		// CONFLICT_REPLACE turns a second save for the same id into an overwrite; the result is
		// false only when the write fails.
		return db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public void delete(int id) {
		db().delete(TABLE, "Id = ?", new String[] { Integer.toString(id) });
	}

	/** The setup of widget id, or null. */
	public WidgetInfo queryInfo(int id) {
		Cursor c = db().query(TABLE, null, "Id = ?", new String[] { Integer.toString(id) }, null, null, null);
		try {
			// No row for the id gives null, which findId reads as absent.
			if (!c.moveToFirst()) {
				return null;
			}
			WidgetInfo info = new WidgetInfo();
			info.setId(c.getInt(c.getColumnIndexOrThrow("Id")));
			info.setType(c.getInt(c.getColumnIndexOrThrow("Type")));
			info.setIndex(c.getString(c.getColumnIndexOrThrow("IndexID")));
			info.setStock(c.getString(c.getColumnIndexOrThrow("Stock")));
			info.setBackground(c.getInt(c.getColumnIndexOrThrow("Background")));
			info.setTheme(c.getInt(c.getColumnIndexOrThrow("Theme")));
			info.setCurrent(c.getInt(c.getColumnIndexOrThrow("Current")));
			info.setChargeID(c.getString(c.getColumnIndexOrThrow("ChargeID")));
			return info;
		} finally {
			c.close();
		}
	}

	/** The ids of the widgets of a type, the cursor on the first; null when there are none. */
	public Cursor queryIds(SQLiteDatabase db, int type) {
		// The query runs on the db argument; a non-null cursor is the caller's to close.
		return first(db.query(TABLE, new String[] { "Id" }, "Type = ?", new String[] { Integer.toString(type) },
				null, null, null));
	}
}

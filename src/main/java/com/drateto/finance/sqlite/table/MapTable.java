/*
 * A small persistent key/value store: setValue writes a blob under a key or overwrites it,
 * getValue reads it back, and deleteValue and clear remove entries.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The key/value table of drateto.sqlite: text keys, blob values.
 */
public class MapTable extends SQLiteTable {
	private static final String TABLE = "TB_MAP";
	public MapTable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		// KEY is the primary key, so setValue's CONFLICT_REPLACE swaps the old value for the new
		// one instead of adding a second row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (KEY TEXT PRIMARY KEY, VALUE BLOB)");
	}

	public void clear() {
		db().delete(TABLE, null, null);
	}

	public void deleteValue(String key) {
		db().delete(TABLE, "KEY = ?", new String[] { key });
	}

	/** The value stored under key, or null. */
	public byte[] getValue(String key) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "VALUE" }, "KEY = ?",
				new String[] { key }, null, null, null);
		try {
			// A missing key gives null; a row whose VALUE is NULL also gives null from getBlob.
			return c.moveToFirst() ? c.getBlob(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean setValue(String key, byte[] value) {
		ContentValues v = new ContentValues();
		v.put("KEY", key);
		v.put("VALUE", value);
		// False only when the write fails and insertWithOnConflict returns -1.
		return db().insertWithOnConflict(TABLE, null, v,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}

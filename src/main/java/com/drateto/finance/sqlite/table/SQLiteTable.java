/*
 * Base class of the tables: each subclass shares one SQLiteOpenHelper, creates its table in
 * onCreate and gets its database from db().
 */
package com.drateto.finance.sqlite.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of a database file that a SQLiteOpenHelper opens.
 */
abstract class SQLiteTable {
	protected final SQLiteOpenHelper helper;

	SQLiteTable(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only re-runs onCreate; with CREATE TABLE IF NOT EXISTS, an existing table
		// keeps its columns and rows.
		onCreate(db);
	}

	/** True when the database can be opened. */
	public boolean open() {
		try {
			helper.getWritableDatabase();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** The cursor on its first row; null, and closed, when it has none. */
	protected static Cursor first(Cursor c) {
		// Because an empty cursor is closed here, callers close only a non-null result.
		if (c.moveToFirst()) {
			return c;
		}
		c.close();
		return null;
	}
}

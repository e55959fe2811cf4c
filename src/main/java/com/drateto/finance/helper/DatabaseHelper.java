/*
 * Keeps one SQLiteDatabase per helper: initialDatabaseHelper stores the file name and opens it.
 * Every later call goes through open, which reopens the file after closeDB or any other close. The
 * name is set only there, so that method must run first.
 */
package com.drateto.finance.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drateto.object.Logger;

/**
 * Opens one table of a database file by name, creating the table when it is missing. The file's
 * version is left alone, so the helper can share a file with a SQLiteOpenHelper.
 */
public class DatabaseHelper {
	private final Context context;
	private String name;
	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	/** Opens the database file and runs the table's create statement; false on failure. */
	public boolean initialDatabaseHelper(String databaseName, String table, String createSql) {
		name = databaseName;
		try {
			open();
			// This runs on every initialisation, so createSql must accept an existing table, as
			// CREATE TABLE IF NOT EXISTS does; any failure returns false.
			db.execSQL(createSql);
			return true;
		} catch (Exception e) {
			Logger.debug("initialDatabaseHelper " + table, e);
			return false;
		}
	}

	public void open() {
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		}
	}

	public boolean isDatabaseClosed() {
		return db == null || !db.isOpen();
	}

	/** The matching rows, the cursor on the first one. */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String orderBy) {
		open();
		// The having clause is always null. The caller owns the returned cursor and must close it.
		// With no rows, moveToFirst leaves the cursor before the first row, so check getCount
		// before reading.
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
		c.moveToFirst();
		return c;
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		open();
		return db.insert(table, nullColumnHack, values);
	}

	/** Runs a delete statement; false when it fails. */
	public boolean wipeTable(String sql) {
		try {
			open();
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			Logger.debug("wipeTable", e);
			return false;
		}
	}

	public void closeDB() {
		if (db != null) {
			db.close();
			// Cleared so that the next call opens the file again.
			db = null;
		}
	}
}

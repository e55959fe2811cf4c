/*
 * Stores the read-out text of each product in a custom group, keyed by product id, group and stock
 * id. save updates the row with that key, or inserts it when there is none. insert, insertMultiple
 * and insertMultipleByGroup all write through save. insertMultipleByGroup first deletes the
 * group's rows, so it replaces the whole group in one transaction.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.STKTTSRecord;
import com.drateto.finance.tts.TB_STOCK_TTS;

import java.util.ArrayList;

/**
 * The read-out table (TB_STOCK_TTS): one row per product of a product's custom group.
 */
public class StockTTSTable extends SQLiteTable {
	/**
	 * The three columns that identify a row, shared by save and delete.
	 */
	private static final String KEY = TB_STOCK_TTS.COLUMN_PID + " = ? AND " + TB_STOCK_TTS.COLUMN_GROUP + " = ? AND "
			+ TB_STOCK_TTS.COLUMN_STOCK_ID + " = ?";

	public StockTTSTable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TB_STOCK_TTS.CREATE_TABLE);
	}

	/** The matching rows, or null when there are none. */
	public ArrayList<STKTTSRecord> query(String selection, String[] selectionArgs) {
		Cursor c = db().query(TB_STOCK_TTS.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		try {
			ArrayList<com.drateto.finance.tts.STKTTSRecord> rows = TB_STOCK_TTS.getStockTTsInfoObject(c);
			return rows == null ? null : new ArrayList<STKTTSRecord>(rows);
		} finally {
			c.close();
		}
	}

	/** Replaces the rows of group groupId of pid by list. */
	public boolean insertMultipleByGroup(String pid, String groupId, ArrayList<STKTTSRecord> list) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Deleting first drops the products no longer in list; if a save throws,
			// endTransaction runs without setTransactionSuccessful and the delete is rolled back
			// too.
			db.delete(TB_STOCK_TTS.TABLE_NAME, TB_STOCK_TTS.COLUMN_PID + " = ? AND " + TB_STOCK_TTS.COLUMN_GROUP + " = ?",
					new String[] { pid, groupId });
			for (STKTTSRecord r : list) {
				// Each record is given pid and groupId before it is saved, so the caller's records
				// change as well.
				r.setPid(pid);
				r.setGroup(groupId);
				save(db, r);
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/** Inserts the row, or updates it when its product is already in the group. */
	public boolean insert(STKTTSRecord r) {
		return save(db(), r);
	}

	public boolean insertMultiple(ArrayList<STKTTSRecord> list) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (STKTTSRecord r : list) {
				save(db, r);
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private static boolean save(SQLiteDatabase db, STKTTSRecord r) {
		ContentValues v = new ContentValues();
		v.put(TB_STOCK_TTS.COLUMN_PID, r.getPid());
		v.put(TB_STOCK_TTS.COLUMN_GROUP, r.getGroup());
		v.put(TB_STOCK_TTS.COLUMN_STOCK_NAME, r.getSName());
		v.put(TB_STOCK_TTS.COLUMN_STOCK_ID, r.getSId());
		v.put(TB_STOCK_TTS.COLUMN_STOCK_TTS, r.getTTS());
		String[] key = { r.getPid(), r.getGroup(), r.getSId() };
		// When the update matches a row, the method ends here; with no match, the insert adds the
		// row, for example a new stock id in the group.
		if (db.update(TB_STOCK_TTS.TABLE_NAME, v, KEY, key) > 0) {
			return true;
		}
		return db.insert(TB_STOCK_TTS.TABLE_NAME, null, v) != -1;
	}

	public boolean delete(STKTTSRecord r) {
		// True only when a row with that product, group and stock id was removed.
		return db().delete(TB_STOCK_TTS.TABLE_NAME, KEY, new String[] { r.getPid(), r.getGroup(), r.getSId() }) > 0;
	}
}

/*
 * Reads and writes users' custom groups, with the SQL and column names taken from TB_CUSTOM_LIST.
 * values turns a CustomListGroupData into column values for both insert and update. query returns
 * the matching rows, ordered by group index, as a list.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.customlist.TB_CUSTOM_LIST;
import com.drateto.finance.sqlite.record.CustomListGroupData;

import java.util.ArrayList;

/**
 * The custom groups table (TB_CUSTOM_LIST).
 */
public class CustomListTable extends SQLiteTable {

	public CustomListTable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TB_CUSTOM_LIST.CREATE_TABLE);
	}

	/**
	 * The row id is left out, so an insert does not set it and an update never changes it.
	 */
	private static ContentValues values(CustomListGroupData d) {
		ContentValues v = new ContentValues();
		v.put(TB_CUSTOM_LIST.COLUMN_GROUOP_NAME, d.getGroupName());
		v.put(TB_CUSTOM_LIST.COLUMN_GROUP_CODE, d.getGroupCode());
		v.put(TB_CUSTOM_LIST.COLUMN_GROUP_TYPE, d.getGroupType());
		v.put(TB_CUSTOM_LIST.COLUMN_GROUP_INDEX, d.getIndex());
		v.put(TB_CUSTOM_LIST.COLUMN_TP_TYPE, d.getTp());
		v.put(TB_CUSTOM_LIST.COLUMN_USER_ID, d.getUserId());
		return v;
	}

	/** Inserts all groups in one transaction; false when one fails. */
	public boolean insertMultiple(ArrayList<CustomListGroupData> list) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (CustomListGroupData d : list) {
				// Returning false here skips setTransactionSuccessful, so endTransaction rolls
				// back every row inserted before it; the list goes in whole or not at all.
				if (db.insert(TB_CUSTOM_LIST.TABLE_NAME, null, values(d)) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public boolean update(CustomListGroupData d) {
		// The row is matched by its id; the result is true only when at least one row changed.
		return db().update(TB_CUSTOM_LIST.TABLE_NAME, values(d), TB_CUSTOM_LIST._ID + " = ?",
				new String[] { Integer.toString(d.getId()) }) > 0;
	}

	public ArrayList<CustomListGroupData> query(String selection, String[] selectionArgs) {
		Cursor c = db().query(TB_CUSTOM_LIST.TABLE_NAME, null, selection, selectionArgs, null, null,
				TB_CUSTOM_LIST.COLUMN_GROUP_INDEX);
		try {
			// The rows are copied into the list before the finally closes the cursor.
			return new ArrayList<CustomListGroupData>(TB_CUSTOM_LIST.getCustomListGroup(c));
		} finally {
			c.close();
		}
	}
}

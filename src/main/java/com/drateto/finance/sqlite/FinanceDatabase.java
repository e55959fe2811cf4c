/*
 * Offers thin pass-through methods for custom-list groups, stock TTS records, widgets and server
 * IPs, one table object each. Every public method checks that its table exists and that open()
 * returns true; if not, the boolean methods return false, the queries return null, getWidgetCount
 * returns 0 and removeWidget does nothing. Query methods build a selection with ? placeholders and
 * a matching argument array and let the table run it. getWidgetIds is the only method that opens a
 * readable database itself, and it closes the cursor and database in finally.
 */
package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.CustomListGroupData;
import com.drateto.finance.sqlite.record.STKTTSRecord;
import com.drateto.finance.sqlite.record.ServerIP;
import com.drateto.finance.sqlite.record.WidgetInfo;
import com.drateto.finance.sqlite.table.CustomListTable;
import com.drateto.finance.sqlite.table.ServerIPListTable;
import com.drateto.finance.sqlite.table.StockTTSTable;
import com.drateto.finance.sqlite.table.WidgetTable;

import java.util.ArrayList;

/**
 * Helper for the "drateto.financedb" file. Four table wrappers share this helper, name and version,
 * and it forwards create and upgrade calls to each of them.
 */
public class FinanceDatabase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "drateto.financedb";

	/**
	 * Shared with every table object; raising it makes onUpgrade run on all four tables in the
	 * order listed there.
	 */
	public static final int DATABASE_VERSION = 4;

	private final CustomListTable mCustomListTable;

	private final StockTTSTable mStockTTSTable;

	private final WidgetTable mWidgetTable;
	
	private final ServerIPListTable mServerIPListTable;

	public FinanceDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mCustomListTable = new CustomListTable(this, DATABASE_NAME,
				DATABASE_VERSION);
		mStockTTSTable = new StockTTSTable(this, DATABASE_NAME,
				DATABASE_VERSION);
		mWidgetTable = new WidgetTable(this, DATABASE_NAME, DATABASE_VERSION);
		mServerIPListTable = new ServerIPListTable(this, DATABASE_NAME,
				DATABASE_VERSION);
	}

	/**
	 * Tables are created in a fixed order: custom list, stock TTS, widget, server IP.
	 */
	public void onCreate(SQLiteDatabase db) {
		if (mCustomListTable != null) {
			mCustomListTable.onCreate(db);
		}
		if (mStockTTSTable != null) {
			mStockTTSTable.onCreate(db);
		}
		if (mWidgetTable != null) {
			mWidgetTable.onCreate(db);
		}
		if (mServerIPListTable != null) {
			mServerIPListTable.onCreate(db);
		}
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		if (mCustomListTable != null) {
			mCustomListTable.onUpgrade(database, oldVersion, newVersion);
		}
		if (mStockTTSTable != null) {
			mStockTTSTable.onUpgrade(database, oldVersion, newVersion);
		}
		if (mWidgetTable != null) {
			mWidgetTable.onUpgrade(database, oldVersion, newVersion);
		}
		if (mServerIPListTable != null) {
			mServerIPListTable.onUpgrade(database, oldVersion, newVersion);
		}
	}

	/**
	 * The list goes to insertMultiple without checks here, and its result is returned as is.
	 */
	public boolean insertCustomListGroupWithTransaction(
			ArrayList<CustomListGroupData> groupList) {
		if (mCustomListTable != null && mCustomListTable.open()) {
			return mCustomListTable.insertMultiple(groupList);
		} else {
			return false;
		}
	}

	public boolean updateCustomListGroup(CustomListGroupData data) {
		if (mCustomListTable != null && mCustomListTable.open()) {
			return mCustomListTable.update(data);
		} else {
			return false;
		}
	}

	/**
	 * The ? placeholders bind tp and uniqueID as arguments instead of splicing them into the SQL;
	 * the argument order must match the placeholder order.
	 */
	public ArrayList<CustomListGroupData> queryCustomListGroup(String tp,
			String uniqueID) {
		ArrayList<CustomListGroupData> returnValue = null;
		if (mCustomListTable != null && mCustomListTable.open()) {
			String selection = "tp = ? AND uniqueID = ?";
			String[] selectionArgs = { tp, uniqueID };
			returnValue = mCustomListTable.query(selection, selectionArgs);
		}
		return returnValue;
	}

	/**
	 * Adds GroupType as a third filter on top of tp and uniqueID.
	 */
	public ArrayList<CustomListGroupData> queryCustomListGroup(String tp,
			String uniqueID, String groupType) {
		ArrayList<CustomListGroupData> returnValue = null;
		if (mCustomListTable != null && mCustomListTable.open()) {
			String selection = "tp = ? AND uniqueID = ? AND GroupType = ?";
			String[] selectionArgs = { tp, uniqueID, groupType };
			returnValue = mCustomListTable.query(selection, selectionArgs);
		}
		return returnValue;
	}

	/**
	 * Same pattern, but the third filter is GroupCode instead of GroupType.
	 */
	public ArrayList<CustomListGroupData> queryCustomListGroupByGroupCode(
			String tp, String uniqueID, String groupCode) {
		ArrayList<CustomListGroupData> returnValue = null;
		if (mCustomListTable != null && mCustomListTable.open()) {
			String selection = "tp = ? AND uniqueID = ? AND GroupCode = ?";
			String[] selectionArgs = { tp, uniqueID, groupCode };
			returnValue = mCustomListTable.query(selection, selectionArgs);
		}
		return returnValue;
	}

	/**
	 * Null means the table could not be opened; otherwise returns the table's query result for
	 * this pid and groupId.
	 */
	public ArrayList<STKTTSRecord> findSTKTTSByGroup(String pid, String groupId) {
		ArrayList<STKTTSRecord> listRecord = null;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			String selection = "pid = ? AND groupId = ?";
			String[] selectionArgs = { pid, groupId };
			listRecord = mStockTTSTable.query(selection, selectionArgs);
		}
		return listRecord;
	}

	public ArrayList<STKTTSRecord> findSTKTTSByPId(String pid) {
		ArrayList<STKTTSRecord> listRecord = null;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			String selection = "pid = ?";
			String[] selectionArgs = { pid };
			listRecord = mStockTTSTable.query(selection, selectionArgs);
		}
		return listRecord;
	}

	/**
	 * Writes the records for one pid and group in a single table call and returns the table's
	 * success flag.
	 */
	public boolean saveSTKTTSByGroup(String pid, String groupId,
			ArrayList<STKTTSRecord> data) {
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			return mStockTTSTable.insertMultipleByGroup(pid, groupId, data);
		} else {
			return false;
		}
	}

	/**
	 * Delegates to the table's insert and returns its flag.
	 */
	public boolean saveOrUpdateSTKTTS(STKTTSRecord record) {
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			return mStockTTSTable.insert(record);
		} else {
			return false;
		}
	}

	public boolean saveOrUpdateSTKTTSByTransaction(
			ArrayList<STKTTSRecord> recordList) {
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			return mStockTTSTable.insertMultiple(recordList);
		} else {
			return false;
		}
	}

	public boolean delete(STKTTSRecord record) {
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			return mStockTTSTable.delete(record);
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 both when the table cannot be opened and when the table reports no widgets.
	 */
	public int getWidgetCount() {
		int count = 0;
		if (mWidgetTable != null && mWidgetTable.open()) {
			count = mWidgetTable.getCount();
		}
		return count;
	}

	public boolean findWidget(int widgetID) {
		boolean result = false;
		if (mWidgetTable != null && mWidgetTable.open()) {
			result = mWidgetTable.findId(widgetID);
		}
		return result;
	}

	public boolean addWidget(int widgetID, WidgetInfo info) {
		boolean result = false;
		if (mWidgetTable != null && mWidgetTable.open()) {
			result = mWidgetTable.insert(widgetID, info);
		}
		return result;
	}

	public void removeWidget(int widgetID) {
		if (mWidgetTable != null && mWidgetTable.open()) {
			mWidgetTable.delete(widgetID);
		}
	}

	public WidgetInfo getWidgetInfo(int widgetID) {
		WidgetInfo result = null;
		if (mWidgetTable != null && mWidgetTable.open()) {
			result = mWidgetTable.queryInfo(widgetID);
		}
		return result;
	}

	/**
	 * Returns null if the table is not open, the cursor is null or reading throws; otherwise one
	 * id per cursor row from the "Id" column. Each row is read before moveToNext, so three rows
	 * give an array of length 3 in cursor order.
	 */
	public int[] getWidgetIds(int type) {
		int[] result = null;
		if (mWidgetTable != null && mWidgetTable.open()) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = this.getReadableDatabase();
				c = mWidgetTable.queryIds(db, type);
				if (c != null) {
					int count = c.getCount();
					int idIdx = c.getColumnIndex("Id");
					int[] temp = new int[count];
					for (int i = 0; i < count; i++) {
						temp[i] = c.getInt(idIdx);
						c.moveToNext();
					}
					result = temp;
				}
			} catch (Exception ex) {
			} finally {
				// Closing in finally releases the cursor and the database handle even when reading
				// throws; the exception itself is dropped.
				if (c != null) {
					c.close();
					c = null;
				}
				if (db != null) {
					db.close();
					db = null;
				}
			}

		}
		return result;
	}
	
	/**
	 * Stores the given list through the server-IP table's insertMultiple.
	 */
	public boolean insertDebugServerIP(ArrayList<ServerIP> ipList){
		if (mServerIPListTable != null && mServerIPListTable.open()) {
			return mServerIPListTable.insertMultiple(ipList);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the flag from the server-IP table's clear, or false when the table cannot be opened.
	 */
	public boolean ereaseAllTestServerIP(){
		if (mServerIPListTable != null && mServerIPListTable.open()) {
			return mServerIPListTable.clear();
		} else {
			return false;
		}
	}
	
	/**
	 * Null when the table cannot be opened; otherwise the server IPs whose PID column matches pid.
	 */
	public ArrayList<ServerIP> findServerIPByPId(String pid) {
		ArrayList<ServerIP> listRecord = null;
		if (mServerIPListTable != null && mServerIPListTable.open()) {
			String selection = "PID = ?";
			String[] selectionArgs = { pid };
			listRecord = mServerIPListTable.query(selection, selectionArgs);
		}
		return listRecord;
	}

}

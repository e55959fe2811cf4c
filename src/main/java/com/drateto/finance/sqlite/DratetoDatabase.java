/*
 * Each public operation first checks that its table object exists and that its open() returns
 * true; if not, it does nothing and returns null, false or nothing. The two selectCA methods open
 * a readable database themselves, turn cursor rows into maps through readCA, and close the cursor
 * and database in finally. The other calls leave database handling to the table objects.
 */
package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.table.CATable;
import com.drateto.finance.sqlite.table.MapTable;

import java.util.HashMap;

/**
 * Helper for the "drateto.sqlite" file with a CA table and a key/value map table. Create and
 * upgrade calls go to both tables in order.
 */
public class DratetoDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "drateto.sqlite";

	/**
	 * Passed both to the superclass and to each table, so raising it makes onUpgrade forward the
	 * old and new numbers to both tables.
	 */
	private static final int DATABASE_VERSION = 11;

	private final CATable mCATable;

	private final MapTable mMapTable;

	public DratetoDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mCATable = new CATable(this, DATABASE_NAME, DATABASE_VERSION);
		mMapTable = new MapTable(this, DATABASE_NAME, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		if (mCATable != null) {
			mCATable.onCreate(db);
		}
		if (mMapTable != null) {
			mMapTable.onCreate(db);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (mCATable != null) {
			mCATable.onUpgrade(db, oldVersion, newVersion);
		}

		if (mMapTable != null) {
			mMapTable.onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * Returns null when the table is not open, the cursor is null or the query throws; any
	 * exception is swallowed.
	 */
	public HashMap<String, Object> selectCA(String pid, String uid) {
		HashMap<String, Object> getValue = null;
		if (mCATable != null) {
			if (mCATable.open()) {
				SQLiteDatabase db = null;
				Cursor c = null;
				try {
					db = this.getReadableDatabase();
					c = mCATable.query(db, pid, uid);
					if (c != null) {
						getValue = readCA(c);
					}
				} catch (Exception ex) {
				} finally {
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return getValue;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object>[] selectCA() {
		HashMap<String, Object>[] getValue = null;
		if (mCATable != null) {
			if (mCATable.open()) {
				SQLiteDatabase db = null;
				Cursor c = null;
				try {
					db = this.getReadableDatabase();
					c = mCATable.queryALL(db);
					if (c != null) {
						int count = c.getCount();
						getValue = new HashMap[count];
						for (int i = 0; i < count; i++) {
							getValue[i] = readCA(c);
							c.moveToNext();
						}
					} else {
						getValue = new HashMap[0];
					}
				} catch (Exception ex) {
					getValue = new HashMap[0];
				} finally {
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return getValue;
	}

	/**
	 * Copies the cursor's current row into a map under fixed keys such as PID, UID and CA_CN; it
	 * does not move the cursor.
	 */
	public HashMap<String, Object> readCA(Cursor c) {
		HashMap<String, Object> getValue = new HashMap<String, Object>();
		getValue.put("PID", mCATable.getColumn_PID(c));
		getValue.put("UID", mCATable.getColumn_UID(c));
		getValue.put("CA_CN", mCATable.getColumn_CN(c));
		getValue.put("CA_PASSWORD", mCATable.getColumn_Password(c));
		getValue.put("CA_EXPIRATION_DATE",
				mCATable.getColumn_ExpirationDate(c));
		getValue.put("CA_SERIAL", mCATable.getColumn_Serial(c));
		getValue.put("CA_PRIVATE_KEY", mCATable.getColumn_PrivateKey(c));
		getValue.put("CA_TYPE", mCATable.getColumn_Type(c));
		return getValue;
	}

	/**
	 * No result is reported, and nothing happens when the table is not open.
	 */
	public void deleteCA(String pid, String uid) {
		if (mCATable != null) {
			if (mCATable.open()) {
				mCATable.delete(pid, uid);
			}
		}
	}

	public void deleteCA() {
		if (mCATable != null) {
			if (mCATable.open()) {
				mCATable.clear();
			}
		}
	}

	/**
	 * Same as the eight-argument form with an empty type string; both store through the table's
	 * insert.
	 */
	public void updateCA(String pid, String uid, String cn, String pwd,
			String expireDate, String serialNumber, byte[] privateKey) {
		final String defaultType = "";
		if (mCATable != null) {
			if (mCATable.open()) {
				mCATable.insert(pid, uid, cn, pwd, expireDate, serialNumber,
						privateKey, defaultType);
			}
		}
	}

	public void updateCA(String pid, String uid, String cn, String pwd,
			String expireDate, String serialNumber, byte[] privateKey,
			String type) {
		if (mCATable != null) {
			if (mCATable.open()) {
				mCATable.insert(pid, uid, cn, pwd, expireDate, serialNumber,
						privateKey, type);
			}
		}
	}

	public void clearMapValue() {
		if (mMapTable != null) {
			if (mMapTable.open()) {
				mMapTable.clear();
			}
		}
	}

	public void deleteMapValue(String key) {
		if (mMapTable != null) {
			if (mMapTable.open()) {
				mMapTable.deleteValue(key);
			}
		}
	}

	/**
	 * Returns null when the table is not open; otherwise whatever getValue returns for key.
	 */
	public byte[] queryMapValue(String key) {
		byte[] getValue = null;
		if (mMapTable != null) {
			if (mMapTable.open()) {
				getValue = mMapTable.getValue(key);
			}
		}
		return getValue;
	}

	/**
	 * False means either that the table could not be opened or that setValue reported failure.
	 */
	public boolean insertMapValue(String key, byte[] value) {
		if (mMapTable != null) {
			if (mMapTable.open()) {
				return mMapTable.setValue(key, value);
			}
		}
		return false;
	}

}

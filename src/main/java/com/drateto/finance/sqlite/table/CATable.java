/*
 * Stores one certificate per product and user id. insert writes a full row and replaces any row
 * with the same PID and UID, while delete and clear remove rows. query and queryALL hand back a
 * cursor already on its first row, and the getColumn_ readers then read that row field by field.
 * The query methods take the database to read as an argument, while the writers open it through
 * SQLiteTable.db().
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The certificate table of drateto.sqlite: one row per product and user.
 */
public class CATable extends SQLiteTable {
	private static final String TABLE = "TB_CA";
	public CATable(SQLiteOpenHelper helper, String database, int version) {
		super(helper);
	}

	public void onCreate(SQLiteDatabase db) {
		// PID and UID together are the key, so a second insert for the same pair replaces the
		// first through CONFLICT_REPLACE rather than failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (PID TEXT, UID TEXT, CA_CN TEXT, CA_PASSWORD TEXT,"
				+ " CA_EXPIRATION_DATE TEXT, CA_SERIAL TEXT, CA_PRIVATE_KEY BLOB, CA_TYPE TEXT, PRIMARY KEY (PID, UID))");
	}

	/** The row of pid and uid, the cursor on it; null when there is none. */
	public Cursor query(SQLiteDatabase db, String pid, String uid) {
		// A non-null cursor stays open and the caller closes it after reading; first has already
		// closed it in the empty case.
		return first(db.query(TABLE, null, "PID = ? AND UID = ?", new String[] { pid, uid }, null, null, null));
	}

	/** All rows, the cursor on the first; null when there is none. */
	public Cursor queryALL(SQLiteDatabase db) {
		return first(db.query(TABLE, null, null, null, null, null, null));
	}

	public String getColumn_PID(Cursor c) {
		// Each reader takes the cursor's current row and throws IllegalArgumentException when the
		// column is not in the cursor.
		return c.getString(c.getColumnIndexOrThrow("PID"));
	}

	public String getColumn_UID(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("UID"));
	}

	public String getColumn_CN(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("CA_CN"));
	}

	public String getColumn_Password(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("CA_PASSWORD"));
	}

	public String getColumn_ExpirationDate(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("CA_EXPIRATION_DATE"));
	}

	public String getColumn_Serial(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("CA_SERIAL"));
	}

	public byte[] getColumn_PrivateKey(Cursor c) {
		return c.getBlob(c.getColumnIndexOrThrow("CA_PRIVATE_KEY"));
	}

	public String getColumn_Type(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("CA_TYPE"));
	}

	public void delete(String pid, String uid) {
		db().delete(TABLE, "PID = ? AND UID = ?", new String[] { pid, uid });
	}

	public void clear() {
		db().delete(TABLE, null, null);
	}

	public void insert(String pid, String uid, String cn, String pwd, String expireDate, String serial,
			byte[] privateKey, String type) {
		ContentValues v = new ContentValues();
		v.put("PID", pid);
		v.put("UID", uid);
		v.put("CA_CN", cn);
		v.put("CA_PASSWORD", pwd);
		v.put("CA_EXPIRATION_DATE", expireDate);
		v.put("CA_SERIAL", serial);
		v.put("CA_PRIVATE_KEY", privateKey);
		v.put("CA_TYPE", type);
		db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}

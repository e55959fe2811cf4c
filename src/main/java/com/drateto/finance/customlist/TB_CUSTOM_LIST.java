/*
 * Describes one SQLite table of custom list groups: its database name and version, column names,
 * the CREATE and parameterised INSERT statements, and fixed column positions. The two readers turn
 * a Cursor into CustomListGroupData objects by those positions. The cursor must therefore return
 * columns in the same order as CREATE_TABLE, as a query selecting all columns does. Each row holds
 * a group's name, code, type, sort index, tp value and user id.
 */
package com.drateto.finance.customlist;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class TB_CUSTOM_LIST implements BaseColumns {
	
	/* 資料庫的名稱*/
	public final static String DATABASE_NAME = "drateto.financedb";
	/* 資料庫的版本*/
	public final static int VERSION = 1;
	
	/* 資料表的名稱*/
	public final static String TABLE_NAME = "TB_CUSTOM_LIST";
	/* 群組名稱欄位*/
	public final static String COLUMN_GROUOP_NAME = "GroupName";
	/* 群組代號*/
	public final static String COLUMN_GROUP_CODE = "GroupCode";
	/* 群組種類，分為SYS,STOCKS,SECURITIES*/
	public final static String COLUMN_GROUP_TYPE = "GroupType";
	/* 群組排序index*/
	public final static String COLUMN_GROUP_INDEX = "GroupIndex";
	/* test server or production server*/
	public final static String COLUMN_TP_TYPE = "tp";
	/* 使用者帳號*/
	public final static String COLUMN_USER_ID = "uniqueID";
	
	
	/* 群組種類，系統自訂:SYS,一般帳戶:STOCKS,線商:SECURITIES*/
	public final static String GROUP_TYPE_SYS = "SYS";
	public final static String GROUP_TYPE_STOCKS = "STOCKS";
	public final static String GROUP_TYPE_SECURITIES = "SECURITIES";
	
	/* create table STATEMENT*/
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME + " (_id integer primary key autoincrement,"
		+ COLUMN_GROUOP_NAME + " text not null," 
		+ COLUMN_GROUP_CODE + " text not null," 
		+ COLUMN_GROUP_TYPE + " text not null," 
		+ COLUMN_GROUP_INDEX + " integer,"
		+ COLUMN_TP_TYPE + " text not null,"
		+ COLUMN_USER_ID + " text not null"
		+ ");";
	/* first insert table STATEMENT*/
	public final static String INITIAL_TABLE = "INSERT INTO " + TABLE_NAME 
		+ " (" + COLUMN_GROUOP_NAME 
		+ "," + COLUMN_GROUP_CODE 
		+ "," + COLUMN_GROUP_TYPE 
		+ "," + COLUMN_GROUP_INDEX
		+ "," + COLUMN_TP_TYPE
		+ "," + COLUMN_USER_ID
		+ ") VALUES(?,?,?,?,?,?)";
	
	/**
	 * Positions follow CREATE_TABLE order with _id first; reordering the columns there, or in the
	 * query projection, needs matching changes here.
	 */
	public final static int IDX_ID = 0;
	public final static int IDX_GROUP_NAME = 1;
	public final static int IDX_GROUP_CODE = 2;
	public final static int IDX_GROUP_TYPE = 3;
	public final static int IDX_GROUP_INDEX = 4;
	public final static int IDX_TP_TYPE = 5;
	public final static int IDX_USER_ID = 6;
	
	
	/**
	 * DB取得資料時，依column重新定義CustomListGroupData所需資料欄位資料
	 * @param c Cursor
	 * @return ArrayList<CustomListGroupData>
	 */
	public static ArrayList<CustomListGroupData> getCustomListGroup(Cursor c) {
		
		// The result is null only for a null cursor; an empty cursor yields an empty list.
		ArrayList<CustomListGroupData> result = new ArrayList<CustomListGroupData>();
		int counts;
		CustomListGroupData nowData;
		
		if (c != null) {
			if (c.getCount() > 0) {
				
				// Rewinds to the first row whatever the cursor position, then reads getCount()
				// rows by stepping with moveToNext. The cursor is left past the last row and is
				// not closed here.
				if (c.isFirst() == false) c.moveToFirst();
				
				counts = c.getCount();
				
				for (int i = 0; i < counts; i++)
				{
					nowData = new CustomListGroupData();
					
					nowData.setId(c.getInt(TB_CUSTOM_LIST.IDX_ID));
					nowData.setGroupName(c.getString(TB_CUSTOM_LIST.IDX_GROUP_NAME));
					nowData.setGroupCode(c.getString(TB_CUSTOM_LIST.IDX_GROUP_CODE));
					nowData.setGroupType(c.getString(TB_CUSTOM_LIST.IDX_GROUP_TYPE));
					nowData.setIndex(c.getInt(TB_CUSTOM_LIST.IDX_GROUP_INDEX));
					nowData.setTp(c.getString(TB_CUSTOM_LIST.IDX_TP_TYPE));
					nowData.setUserId(c.getString(TB_CUSTOM_LIST.IDX_USER_ID));
					
					result.add(nowData);
					
					c.moveToNext();
				}
			}
			
		} else {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * DB取得資料時，依column重新定義CustomListGroupData所需資料欄位資料  
	 * @param c Cursor
	 * @return CustomListGroupData
	 */
	public static CustomListGroupData getCustomListData(Cursor c) {
		
		// Only the first row is read. A null cursor gives null, but an empty cursor still gives a
		// new CustomListGroupData with no setters called.
		CustomListGroupData result = new CustomListGroupData();
		
		if (c != null) {
			if (c.getCount() > 0) {
				
				// Rewinds so the first row is read even if the cursor was moved earlier; the
				// cursor is not closed here.
				if (c.isFirst() == false) c.moveToFirst();
				
				c.getCount();
					
				result.setId(c.getInt(TB_CUSTOM_LIST.IDX_ID));
				result.setGroupName(c.getString(TB_CUSTOM_LIST.IDX_GROUP_NAME));
				result.setGroupCode(c.getString(TB_CUSTOM_LIST.IDX_GROUP_CODE));
				result.setGroupType(c.getString(TB_CUSTOM_LIST.IDX_GROUP_TYPE));
				result.setIndex(c.getInt(TB_CUSTOM_LIST.IDX_GROUP_INDEX));
				result.setTp(c.getString(TB_CUSTOM_LIST.IDX_TP_TYPE));
				result.setUserId(c.getString(TB_CUSTOM_LIST.IDX_USER_ID));
				
			}
			
		} else {
			result = null;
		}
		
		return result;
	}

	
}

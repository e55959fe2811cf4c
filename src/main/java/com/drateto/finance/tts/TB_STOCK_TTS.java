/*
 * Defines the SQLite table that stores a TTS setting per stock: its column names, create statement
 * and column positions. It also turns a query cursor over that table into a list of STKTTSRecord
 * objects.
 */
package com.drateto.finance.tts;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Table holding the TTS setting of each stock.
 * Primary key is _id
 */

public class TB_STOCK_TTS implements BaseColumns {
    public static final String TABLE_NAME = "TB_STOCK_TTS";
    public static final String DATABASE_NAME = "drateto.financedb";
    public static final int VERSION = 1;
    public static final String COLUMN_PID = "pid";
    public static final String COLUMN_GROUP = "groupId";
    public static final String COLUMN_STOCK_NAME = "sname";
    public static final String COLUMN_STOCK_ID = "sid";
    public static final String COLUMN_STOCK_TTS = "tts";

    /**
     * tts defaults to 0 and sname is the only nullable text column; SQLite generates _id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " integer primary key autoincrement," +
            COLUMN_PID + " text not null," +
            COLUMN_GROUP + " text not null," +
            COLUMN_STOCK_NAME + " text," +  // Allow Null
            COLUMN_STOCK_ID + " text not null," +
            COLUMN_STOCK_TTS + " text default 0" +
            ");";

    /**
     * Positions match the column order in CREATE_TABLE, with _id at 0, so they hold only for
     * cursors that select every column in that order.
     */
    public static final int IDX_PID = 1;
    public static final int IDX_GROUP = 2;
    public static final int IDX_STOCK_NAME = 3;
    public static final int IDX_STOCK_ID = 4;
    public static final int IDX_STOCK_TTS = 5;

    //Get StkTTS from cursor
    static public ArrayList<STKTTSRecord> getStockTTsInfoObject(Cursor c)
    {
        ArrayList<STKTTSRecord> ttsInfo = null;
        // Returns null rather than an empty list when there is no cursor or it has no rows.
        if(c == null || c.getCount() == 0)
            return ttsInfo;
        ttsInfo = new ArrayList<STKTTSRecord>();

        // Reading always starts at the first row whatever the cursor's position was; the cursor is
        // left open for the caller.
        if(!c.isFirst())
            c.moveToFirst();
        int counts = c.getCount();
        // Reads exactly getCount rows and advances after each record.
        for(int i=0;i<counts;i++)
        {
            STKTTSRecord stk = new STKTTSRecord();
            stk.setId(c.getInt(0));
            stk.setPid(c.getString(IDX_PID));
            stk.setGroup(c.getString(IDX_GROUP));
            stk.setSName(c.getString(IDX_STOCK_NAME));
            stk.setSId(c.getString(IDX_STOCK_ID));
            stk.setTTS(c.getString(IDX_STOCK_TTS));
            ttsInfo.add(stk);
            c.moveToNext();
        }
        return ttsInfo;

    }



}

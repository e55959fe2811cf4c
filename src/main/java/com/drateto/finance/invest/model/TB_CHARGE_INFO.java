/*
 * Defines a table of four charge settings stored as text. It holds the create statement, an insert
 * of the starting row, a shared static ContentValues filled with the same starting values, and a
 * reader that turns a cursor into an InvestProductChargeInfo.
 */
package com.drateto.finance.invest.model;

import android.content.ContentValues;
import android.database.Cursor;

public class TB_CHARGE_INFO {

    /** 資料庫名稱 **/
    public static final String DATABASE_NAME = "drateto.financedb";

    /** 版本 **/
    public static final int VERSION = 1;

    /** Table名稱 **/
    public static final String TABLE_NAME = "TB_CHARGE_INFO";

    /** Insert ContentValues **/
    public static ContentValues contentValues = new ContentValues();

    /** 欄位 **/
    public static final String COLUMN_CHARGE = "charge";
    /**
     * Column names match the IDX constants below only when a query returns them in this order.
     */
    public static final String COLUMN_CHARGE_DISCOUNT = "charge_discount";
    public static final String COLUMN_CHARGE_TRADE_RATE = "charge_trade_rate";
    public static final String COLUMN_CHARGE_LOAN_RATE = "charge_loan_rate";

    /** 各欄位的索引位置 **/
    public static final int IDX_CHARGE = 0;
    public static final int IDX_CHARGE_DISCOUNT = 1;
    public static final int IDX_CHARGE_TRADE_RATE = 2;
    public static final int IDX_CHARGE_LOAN_RATE = 3;

    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_CHARGE + " TEXT DEFAULT 0.001425," +
                    COLUMN_CHARGE_DISCOUNT + " TEXT DEFAULT 10," +
                    COLUMN_CHARGE_TRADE_RATE + " TEXT DEFAULT 0.003," +
                    COLUMN_CHARGE_LOAN_RATE + " TEXT DEFAULT 0.0008);";

    public static final String INITIAL_INSERT_TABLE = "INSERT INTO " + TABLE_NAME +
            " (" + COLUMN_CHARGE + "," + COLUMN_CHARGE_DISCOUNT + "," + COLUMN_CHARGE_TRADE_RATE + "," + COLUMN_CHARGE_LOAN_RATE + ")" +  " VALUES (0.001425,10,0.003,0.0008);";

    /**
     * Each construction writes the same four values into the static contentValues, so all
     * instances share and refill one object.
     */
    public TB_CHARGE_INFO() {
        contentValues.put(COLUMN_CHARGE, "0.001425");
        contentValues.put(COLUMN_CHARGE_DISCOUNT, "10");
        contentValues.put(COLUMN_CHARGE_TRADE_RATE, "0.003");
        contentValues.put(COLUMN_CHARGE_LOAN_RATE, "0.0008");
    }

    /**
     * Reads columns by fixed index, so the cursor must return charge, discount, trade rate and
     * loan rate in that order. Each row overwrites the values from the row before, so with two
     * rows the result holds the second row's values. A null or empty cursor returns an object with
     * no setter called, and the cursor is left past its last row and not closed.
     */
    public static InvestProductChargeInfo getChargeInfoObject(final Cursor c) {
        InvestProductChargeInfo chargeInfo = new InvestProductChargeInfo();
        if (c != null && c.getCount() != 0) {
            if (!c.isFirst()) {
                c.moveToFirst();
            }
            int counts = c.getCount();
            for (int i = 0; i < counts; i++) {
                chargeInfo.setCharge(c.getString(IDX_CHARGE));
                chargeInfo.setDiscount(c.getString(IDX_CHARGE_DISCOUNT));
                chargeInfo.setTransactionTax(c.getString(IDX_CHARGE_TRADE_RATE));
                chargeInfo.setLoanTax(c.getString(IDX_CHARGE_LOAN_RATE));
                c.moveToNext();
            }
        }
        return chargeInfo;
    }
}

/*
 * Defines the stock profit table: its columns, the column positions a full-row query yields, the
 * current and version-1 create statements, and a content URI. The two public readers walk a cursor
 * from its first row and split rows by calculate_type. Each matching row goes to setupProductData,
 * which copies every column into an InvestProductDataObject. Both readers leave the cursor past
 * its last row and do not close it.
 */
package com.drateto.finance.invest.model;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class TB_STOCK_PROFIT implements BaseColumns {

    /** 資料庫名稱 **/
    public static final String DATABASE_NAME = "drateto.financedb";

    /** Table名稱**/
    public static final String TABLE_NAME = "TB_STOCK_PROFIT";

    // 包装自身的 Content Provider 的 content authority
    private static final String AUTHORITY = "com.drateto.androidcht.dbProvider";

    //暴露出来的 URI
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/tb_stock_profit");

    public static final String CONTENT_TYPE = null;

    public static final String CONTENT_ITEM_TYPE = "";

    /** 欄位 **/
    public static final String COLUMN_CALCULATE_TYPE = "calculate_type";
    public static final String COLUMN_PRODUCT_NAME = "product_name";
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_PRODUCT_TYPE = "product_type";
    public static final String COLUMN_STOCK_AMOUNT = "stock_amount";
    public static final String COLUMN_CURRENT_PRICE = "current_price";
    public static final String COLUMN_COST_PRICE = "cost_price";
    public static final String COLUMN_PROFIT = "profit";
    public static final String COLUMN_PROFIT_RATE = "profit_rate";
    public static final String COLUMN_CLOSE_DATE = "close_date";
    public static final String COLUMN_CLOSE_PRICE = "close_price";
    public static final String COLUMN_TOTAL_COST_PRICE = "total_cost_price";
    public static final String COLUMN_STOCKS_NET_VALUE = "stocks_net_value";
    public static final String COLUMN_STOCK_PRICE = "price";

    public static final String COLUMN_CLOSED_TOTAL_COST = "closed_total_cost";
    public static final String COLUMN_CLOSED_NETPROFIT = "closed_netProfit";

    /** 各欄位的索引位置 **/
    public static final int IDX_ID = 0;
    /**
     * Positions follow the column order of CREATE_TABLE with _ID at 0, so they hold only for
     * queries that return all columns in table order, as a select of every column does.
     */
    public static final int IDX_CALCULATE_TYPE = 1;
    public static final int IDX_PRODUCT_NAME = 2;
    public static final int IDX_PRODUCT_ID = 3;
    public static final int IDX_PRODUCT_TYPE = 4;
    public static final int IDX_STOCK_AMOUNT = 5;
    public static final int IDX_CURRENT_PRICE = 6;
    public static final int IDX_COST_PRICE = 7;
    public static final int IDX_PROFIT = 8;
    public static final int IDX_PROFIT_RATE = 9;
    public static final int IDX_CLOSE_DATE = 10;
    public static final int IDX_CLOSE_PRICE = 11;
    public static final int IDX_TOTAL_COST_PRICE = 12;
    public static final int IDX_STOCKS_NET_VALUE = 13;
    /**
     * Indices 14 to 16 exist only in CREATE_TABLE; the version-1 table ends at index 13,
     * stocks_net_value.
     */
    public static final int IDX_STOCK_PRICE = 14;
    public static final int IDX_CLOSED_TOTAL_COST = 15;
    public static final int IDX_CLOSED_NETPROFIT = 16;

    /** 建立 Table 的 SQL **/
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " integer primary key autoincrement," +
                    COLUMN_CALCULATE_TYPE + " text not null," +
                    COLUMN_PRODUCT_NAME + " text not null," +
                    COLUMN_PRODUCT_ID + " text not null," +
                    COLUMN_PRODUCT_TYPE + " text not null," +
                    COLUMN_STOCK_AMOUNT + " text not null," +
                    COLUMN_CURRENT_PRICE + " text," +
                    COLUMN_COST_PRICE + " text," +
                    COLUMN_PROFIT + " text not null," +
                    COLUMN_PROFIT_RATE + " text not null," +
                    COLUMN_CLOSE_DATE + " text," +
                    COLUMN_CLOSE_PRICE + " text," +
                    COLUMN_TOTAL_COST_PRICE + " text," +
                    COLUMN_STOCKS_NET_VALUE + " text," +
                    COLUMN_STOCK_PRICE + " text," +
                    COLUMN_CLOSED_TOTAL_COST + " text default 0," +
                    COLUMN_CLOSED_NETPROFIT + " text default 0" +
                    ");";

    // 資料庫版本為 1 時 TB_STOCK_PROFIT 建立 Table 所使用的語法
    public static final String CREATE_TABLE_Version1 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " integer primary key autoincrement," +
                    COLUMN_CALCULATE_TYPE + " text not null," +
                    COLUMN_PRODUCT_NAME + " text not null," +
                    COLUMN_PRODUCT_ID + " text not null," +
                    COLUMN_PRODUCT_TYPE + " text not null," +
                    COLUMN_STOCK_AMOUNT + " text not null," +
                    COLUMN_CURRENT_PRICE + " text," +
                    COLUMN_COST_PRICE + " text," +
                    COLUMN_PROFIT + " text not null," +
                    COLUMN_PROFIT_RATE + " text not null," +
                    COLUMN_CLOSE_DATE + " text," +
                    COLUMN_CLOSE_PRICE + " text," +
                    COLUMN_TOTAL_COST_PRICE + " text," +
                    COLUMN_STOCKS_NET_VALUE + " text" +
                    ");";

    public static final String INITIAL_INSERT_TABLE = null;

    /**
     * Keeps only rows whose calculate_type is "1", in cursor order; other rows are skipped, but
     * the cursor still advances past them. A null or empty cursor yields an empty list.
     * calculate_type is declared not null, so for rows of this table the equals call has a
     * non-null receiver.
     */
    public static ArrayList<InvestProductDataObject> getRealizedProfitData(final Cursor c) {
        ArrayList<InvestProductDataObject> item = new ArrayList<InvestProductDataObject>();
        if (c != null && c.getCount() != 0) {
            if (!c.isFirst()) {
                c.moveToFirst();
            }
            int counts = c.getCount();
            for (int i = 0; i < counts; i++) {
                String calculateType = c.getString(IDX_CALCULATE_TYPE);
                if (calculateType.equals("1")){
                    InvestProductDataObject object = setupProductData(c);
                    item.add(object);
                }
                c.moveToNext();
            }
        }
        return item;
    }

    /**
     * Same walk as getRealizedProfitData, but keeps rows whose calculate_type is "0"; a row with
     * any other value appears in neither list. For example, rows typed 0, 1, 0 give two items here
     * and one there.
     */
    public static ArrayList<InvestProductDataObject> getUnrealizedProfitData(final Cursor c) {
        ArrayList<InvestProductDataObject> item = new ArrayList<InvestProductDataObject>();
        if (c != null && c.getCount() != 0) {
            if (!c.isFirst()) {
                c.moveToFirst();
            }
            int counts = c.getCount();
            for (int i = 0; i < counts; i++) {
                String calculateType = c.getString(IDX_CALCULATE_TYPE);
                if (calculateType.equals("0")){
                    InvestProductDataObject object = setupProductData(c);
                    item.add(object);
                }
                c.moveToNext();
            }
        }
        return item;
    }

    /**
     * Reads the row the cursor is on without moving it. Text columns are copied as stored, nulls
     * included, and product id and name are read in the reverse of their column order.
     */
    private static InvestProductDataObject setupProductData(Cursor c) {

        InvestProductDataObject object = new InvestProductDataObject();
        object.setId(c.getInt(IDX_ID));
        object.setCalculateType(c.getString(IDX_CALCULATE_TYPE));
        object.setProductId(c.getString(IDX_PRODUCT_ID));
        object.setProductName(c.getString(IDX_PRODUCT_NAME));
        object.setType(c.getString(IDX_PRODUCT_TYPE));
        object.setStockAmount(c.getString(IDX_STOCK_AMOUNT));
        object.setCurrPrice(c.getString(IDX_CURRENT_PRICE));
        object.setCostPrice(c.getString(IDX_COST_PRICE));
        object.setProfitAndLoss(c.getString(IDX_PROFIT));
        object.setProfitAndLossRate(c.getString(IDX_PROFIT_RATE));
        object.setClosePositionDate(c.getString(IDX_CLOSE_DATE));
        object.setClosePrice(c.getString(IDX_CLOSE_PRICE));
        object.setTotalCost(c.getString(IDX_TOTAL_COST_PRICE));
        object.setStocksNetValue(c.getString(IDX_STOCKS_NET_VALUE));

        // Double.parseDouble throws NullPointerException on null and NumberFormatException on
        // non-numeric text. The two closed columns default to "0", which parses to 0.0, while the
        // price column has no default, so each row must hold numeric text there.
        object.setPrice(Double.parseDouble(c.getString(IDX_STOCK_PRICE)));
        object.setClosedTotalCost(Double.parseDouble(c.getString(IDX_CLOSED_TOTAL_COST)));
        object.setClosedNetProfit(Double.parseDouble(c.getString(IDX_CLOSED_NETPROFIT)));

        return object;
    }
}

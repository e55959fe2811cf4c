/*
 * Abstract reader that maps each row of a database cursor to one record of type T.
 */
package com.drateto.finance.helper;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * A table description that turns the rows of a cursor into records of type T.
 */
public abstract class SimpleBaseColumn<T> {
	public abstract ArrayList<T> getDataByCursor(Cursor cursor);
}

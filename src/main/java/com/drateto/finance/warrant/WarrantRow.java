/*
 * Builds a table row of ten blank text cells, all the same fixed size.
 */
package com.drateto.finance.warrant;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * A row of a MultiScrollTable's body: a cell under each of the table's ten titles, as wide and
 * as high as theirs.
 */
public class WarrantRow extends TableRow {

	public WarrantRow(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < 10; i++) {
			// Sizes are in dp converted to pixels: at density 2 a cell is 200 by 100 px. The 2 px
			// right margin is not scaled.
			TableRow.LayoutParams cell = new TableRow.LayoutParams((int) (100 * density), (int) (50 * density));
			cell.setMargins(0, 0, 2, 0);
			addView(new TextView(context), cell);
		}
	}
}

/*
 * Wires the seven buttons of a product's pop-up dialog so that each one dismisses the dialog and
 * asks Middle to change to its screen, with the calling view as the one to return to. BUTTONS and
 * VIEWS are parallel arrays: entry i of one goes with entry i of the other, so the two must keep
 * the same length and order.
 */
package com.drateto.finance;

import com.drateto.finance.widget.dialog.PopWindowDialog;
import com.drateto.finance.widget.R;

/**
 * Gives the buttons of a product's pop-up their screens: the quote (RT_DIAGRAM), the technical
 * diagram, the product's news, the best five and adding it to a custom group; buy and sell the
 * stock order. A screen that this program does not hold is told by Middle.
 */
public class OnSTKItemClickListener {
	private static final int[] BUTTONS = { R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05,
			R.id.title_button_buy, R.id.title_button_sell };
	private static final int[] VIEWS = { I.RT_DIAGRAM, I.TECH_DIAGRAM, I.STOCK_NEWS, I.BEST_FIVE, I.ADD_FINANCE_LIST, I.STOCK_ORDER,
			I.STOCK_ORDER };
	private final Middle middle;
	private final IMyView view;

	public OnSTKItemClickListener(Middle middle, IMyView view) {
		this.middle = middle;
		this.view = view;
	}

	public void setDialogListener(final PopWindowDialog dialog, String name, final String idCode) {
		final STKItem item = new STKItem();
		item.idCode = idCode;
		item.name = name;
		for (int i = 0; i < BUTTONS.length; i++) {
			final int viewID = VIEWS[i];
			// Index 5 is the buy button and gets "B"; every other index gets "S", but the side is
			// read only for the two STOCK_ORDER entries (5 and 6).
			final String side = i == 5 ? "B" : "S";
			dialog.findViewById(BUTTONS[i]).setOnClickListener(v -> {
				dialog.dismiss();
				// A stock order gets its code and side as the message array, with no data object.
				if (viewID == I.STOCK_ORDER) {
					middle.changeView(viewID, null, new String[] { idCode, side }, view);
				} else {
					// Adding to a custom group needs only the code; every other screen gets the
					// STKItem built above from the name and code.
					middle.changeView(viewID, viewID == I.ADD_FINANCE_LIST ? idCode : item, null, view);
				}
			});
		}
	}
}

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
	private static final int[] VIEWS = { 100024, 100025, 100023, 100026, 100010, 100107, 100107 };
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
			final String side = i == 5 ? "B" : "S";
			dialog.findViewById(BUTTONS[i]).setOnClickListener(v -> {
				dialog.dismiss();
				if (viewID == 100107) {
					middle.changeView(viewID, null, new String[] { idCode, side }, view);
				} else {
					middle.changeView(viewID, viewID == 100010 ? idCode : item, null, view);
				}
			});
		}
	}
}

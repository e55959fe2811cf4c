/*
 * Fills Middle's main layout with a top bar and one button for each account of UserGroup, or a
 * no-data line when there are none. Taps and back keys are handled in onEvent. A tap only shows a
 * notice about the trading parse module. Back returns to the menu or to previousView. The static
 * fields are shared by every instance; of them, only isMenu is written here, and exit clears it so
 * the next back defaults to previousView.
 */
package com.drateto.account;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;

/**
 * The trading accounts (ACCOUNT_GLIST 100121), one button each; an account picked opens the
 * trading function gofuncstr in list mode listmode. Opened from the menu (isMenu), back goes to
 * the menu.
 */
public class Accounts implements IMyView {
	public static int listmode;
	public static String gofuncstr;
	public static boolean isMenu;

	private final Middle middle;
	private final IMyView previousView;

	public Accounts(Middle middle, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
	}

	public void init() {
		getView();
	}

	public void getView() {
		SystemMessage sm = SystemMessage.getInstance();
		LinearLayout layout = middle.getMainXMLLayout();
		layout.addView(middle.showTop(sm.getMessage("ACCOUNT_CONNECT_NAME"), I.TOP_BAR_LEFT_ACTION));
		// Each button is labelled with the account ID, and its listener is middle, so Middle
		// receives the tap.
		for (UserInfo user : UserGroup.getInstance().getAllUserList()) {
			Button b = new Button(middle.getMyActivity());
			b.setText(user.getID());
			middle.setButtonProperty(b);
			b.setOnClickListener(middle);
			layout.addView(b);
		}
		// The list is fetched a second time here; an empty list leaves only the top bar and this
		// line.
		if (UserGroup.getInstance().getAllUserList().isEmpty()) {
			TextView none = new TextView(middle.getMyActivity());
			none.setTextColor(Color.WHITE);
			none.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
			none.setText(sm.getMessage("NO_MATCH_DATA"));
			layout.addView(none);
		}
	}

	/** A trading function runs in the trading parse module (Middle.tpParse). */
	public boolean onEvent(int action, View view, MotionEvent motionEvent, String[] message) {
		if (action == I.ON_CLICK) {
			// The notice (type 3) differs only by whether middle.tpParse is set; no account is
			// opened from here.
			middle.notification(3, SystemMessage.getInstance().getMessage(middle.tpParse == null ? "TP_MODULE_MISSING" : "TURN_OFF_TP_PARSE"));
		} else if (action == I.KEYCODE_BACK || action == I.ON_TOP_LEFT) {
			// isMenu takes precedence over previousView, and with no previousView back also goes
			// to the menu.
			if (isMenu || previousView == null) {
				middle.changeView(I.MENU, this);
			} else {
				middle.notification(I.DIALOG_CALL_VIEW, previousView);
			}
		} else {
			// Other actions are not handled, and false leaves them to the caller.
			return false;
		}
		return true;
	}

	public void setFuncID(int funcID) {
	}

	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	public void exit() {
		isMenu = false;
	}

	public void setDialog_Showing(boolean showing) {
	}
}

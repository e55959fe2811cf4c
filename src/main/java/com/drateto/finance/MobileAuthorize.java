/*
 * Builds the phone-number check screen inside Middle's main layout and handles its events. getView
 * adds a top bar, a code field and an OK button whose clicks go to Middle. onEvent sets
 * AppInfo.hasMobileAuthorize when OK is pressed with a non-empty code, then asks Middle to show
 * previousView again; back and the top-left action return the same way without setting the flag.
 */
package com.drateto.finance;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drateto.object.SystemMessage;
import com.drateto.utility.AppInfo;

/**
 * The phone number check (view 100140): the confirm code that the SMS brings is filled in
 * (inputConfirmCodeFromSMS, from the launch intent's MobileAuthorizeCode) or typed; confirming
 * marks the phone authorised and goes back.
 */
public class MobileAuthorize implements IMyView {
	private final Middle middle;
	private final IMyView previousView;
	private EditText codeText;
	private Button confirm;

	public MobileAuthorize(Middle middle, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
	}

	public void init() {
		getView();
	}

	public void getView() {
		SystemMessage sm = SystemMessage.getInstance();
		LinearLayout layout = middle.getMainXMLLayout();
		layout.addView(middle.showTop(sm.getMessage("MOBILE_AUTHORIZE_TITLE"), I.TOP_BAR_LEFT_ACTION));
		codeText = new EditText(middle.getMyActivity());
		layout.addView(codeText);
		confirm = new Button(middle.getMyActivity());
		confirm.setText(sm.getMessage("OK"));
		confirm.setOnClickListener(middle);
		layout.addView(confirm);
	}

	/**
	 * codeText is created only in getView, so init must run before a code from the SMS can be
	 * filled in.
	 */
	public void inputConfirmCodeFromSMS(String code) {
		codeText.setText(code);
	}

	public void setFuncID(int funcID) {
	}

	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	public boolean onEvent(int action, View view, MotionEvent motionEvent, String[] message) {
		// onEvent finds the OK press by comparing the clicked view with this button; with an empty
		// field the click falls through to return false.
		if (action == I.ON_CLICK && view == confirm && codeText.getText().length() > 0) {
			AppInfo.hasMobileAuthorize = true;
			middle.notification(I.DIALOG_CALL_VIEW, previousView);
		} else if (action == I.KEYCODE_BACK || action == I.ON_TOP_LEFT) {
			middle.notification(I.DIALOG_CALL_VIEW, previousView);
		} else {
			return false;
		}
		// True tells the caller that this view consumed the event.
		return true;
	}

	public void exit() {
	}

	public void setDialog_Showing(boolean showing) {
	}
}

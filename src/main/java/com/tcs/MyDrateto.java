/*
 * Builds the login screen and startup hooks for an activity based on DratetoActivity. setLoginView
 * puts the logo background, a five-line spacer, the info text in white and a version line into the
 * given layout. onInitSecuritiesInfo turns on CERT64 in the TPParameters singleton. onStartForward
 * moves the Middle to I.CHARGE, and obtainAndSetupMiddle attaches the Middle with an Intent for
 * this class.
 */
package com.tcs;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.securities.utility.TPParameters;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.obreza.R;

public class MyDrateto extends DratetoActivity {
	public void setLoginView(LinearLayout l, String info) {
		l.setBackgroundResource(R.drawable.logo);

		TextView WrapTextView = new TextView(ma.getMyActivity());
		// Five newlines make a shorter spacer, so the info text sits higher over the logo.
		WrapTextView.setText("\n\n\n\n\n");
		l.addView(WrapTextView);

		TextView t = new TextView(ma.getMyActivity());
		// White info text, unlike the black used in the matching login views, so it reads against
		// this logo.
		t.setTextColor(Color.WHITE);
		t.setId(1100);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		t.setText(info);
		l.addView(t);

		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ma.getTextSize(I.ICON_TEXT_SIZE));
		codeAndNameText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode + "/"
				+ AppInfo.versionName);

		l.addView(codeAndNameText,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
	}

	protected void onInitSecuritiesInfo() {
		// The only startup setting here: CERT64 is switched on in the shared TPParameters
		// instance.
		TPParameters.getInstance().setCERT64(true);
	}

	protected void onStartForward() {
		ma.changeView(I.CHARGE, null);
	}

	@Override
	protected void obtainAndSetupMiddle(Middle middle) {
		middle.setActivity(this);
		middle.callNotificationManager(new Intent(this, MyDrateto.class));
	}
}

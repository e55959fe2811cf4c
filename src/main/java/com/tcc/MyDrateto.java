/*
 * The launcher for the TCC product, built on DratetoActivity's hooks. The sign-in helper is
 * created before the base onCreate runs. The login screen draws a logo, the account and the
 * version. obtainAndSetupMiddle ties the Middle to this activity and its notification.
 * onStartForward sets the telecom version, installs a plug-in whose menu is TCCMenu, sets the
 * charge and only then opens the authorise view.
 */
package com.tcc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.object.MobileInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.drateto.utility.PlugIn;
import com.obreza.R;
import com.twm.android.ssoutil.TWMAuth;

/**
 * The TCC brand's launcher: a telecom version on the TCC tariff, which signs its users in
 * through the carrier's sign-in (twmsso) when on Wi-Fi; its main menu is TCCMenu.
 */
public class MyDrateto extends DratetoActivity {
	public TWMAuth twmsso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so twmsso is already non-null during the base activity's
		// creation.
		twmsso = new TWMAuth(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLoginView(LinearLayout mainLayout, String account) {
		mainLayout.setBackgroundResource(R.drawable.logo);
		TextView wrapTextView = new TextView(ma.getMyActivity());
		// The blank lines push the account text down below the logo background.
		wrapTextView.setText("\n\n\n\n\n\n\n");
		mainLayout.addView(wrapTextView);
		TextView textView = new TextView(ma.getMyActivity());
		textView.setTextColor(Color.BLACK);
		// The fixed id lets other code find the account text by id.
		textView.setId(1100);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		textView.setText(account);
		mainLayout.addView(textView);
		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
		// The two gravity flags are separate bits, so adding them gives the same value as OR-ing
		// them.
		codeAndNameText.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode + "/" + AppInfo.versionName);
		// Filling the rest of the layout lets the bottom-right gravity put the version text in the
		// screen's corner.
		mainLayout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected String getProductID() {
		return "TCC";
	}

	/**
	 * No securities information is set up for this product.
	 */
	@Override
	protected void onInitSecuritiesInfo() {
	}

	@Override
	protected void onStartForward() {
		// The version type, the plug-in and the charge are all set before changeView, so the
		// authorise view already sees them.
		AppInfo.versionType = AppInfo.VERSION_TELECOM;
		PlugIn.getInstance().setProjectInstance(new PlugIn() {
			@Override
			public IMyView getMenu(Middle middle) {
				return new TCCMenu(middle);
			}
		});
		MobileInfo.getInstance().setCharge(5);
		// changeView opens the authorise view, and it must come last in this method.
		ma.changeView(I.AUTHORIZE, null);
	}

	@Override
	protected void obtainAndSetupMiddle(Middle ma) {
		ma.setActivity(this);
		// The notification's intent points back at this activity, so tapping it reopens the
		// program.
		ma.callNotificationManager(new Intent(MyDrateto.this, MyDrateto.class));
	}
}

/*
 * Customizes the app's startup activity for this project. The login view stacks a logo background,
 * a blank spacer, the account name and a version line. On forward start it sets the telecom
 * version type, registers QMAPlugIn, sets a charge value on MobileInfo and opens the authorize
 * view. obtainAndSetupMiddle binds the given Middle to this activity and hands it an Intent aimed
 * back at this class.
 */
package com.allatix;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.object.MobileInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.drateto.utility.PlugIn;
import com.obreza.R;

/**
 * 此class目的為啟動整隻程式，並將相關的global物件完成設定；需繼承 DratetoActivity
 * 依專案的需求調整內容
 */
public class MyDrateto extends DratetoActivity {

	@Override
	public void setLoginView(LinearLayout mainLayout, String account) {

		mainLayout.setBackgroundResource(R.drawable.logo);
		
		TextView WrapTextView = new TextView(ma.getMyActivity());
		// Seven newlines make a blank spacer whose height pushes the account name below the logo.
		WrapTextView.setText("\n\n\n\n\n\n\n");
		mainLayout.addView(WrapTextView);
		
		TextView textView = new TextView( ma.getMyActivity() );
		textView.setTextColor(Color.BLACK);
		textView.setId(1100);
		// The size is applied as raw pixels, taken from ma.getTextSize.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		textView.setText( account );
		textView.setPadding(20, 0, 0, 0);

		mainLayout.addView( textView );

		TextView codeAndNameText = new TextView( ma.getMyActivity() );
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE_SMALL));
		// BOTTOM and RIGHT share no bits, so adding them equals OR-ing them; with the FILL_PARENT
		// params below the view spans the remaining space and the text sits in its lower right
		// corner.
		codeAndNameText.setGravity(Gravity.BOTTOM + Gravity.RIGHT);	
		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode + "/" + AppInfo.versionName);
		codeAndNameText.setPadding(0, 0, 10, 0);
		mainLayout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected String getProductID() {
		return "QMA";
	}

	@Override
	protected void onInitSecuritiesInfo() {}

	@Override
	protected void onStartForward() {

		// The version type and plug-in are set before changeView is called.
		AppInfo.versionType = AppInfo.VERSION_TELECOM;
		// 設定外掛
		PlugIn.getInstance().setProjectInstance( new QMAPlugIn() );
		MobileInfo.getInstance().setCharge(4);
		ma.changeView(I.AUTHORIZE, null);

	}

	@Override
	protected void obtainAndSetupMiddle(Middle ma) {
		ma.setActivity(this);
		ma.callNotificationManager(new Intent(MyDrateto.this, MyDrateto.class));
	}
}

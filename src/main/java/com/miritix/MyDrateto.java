/*
 * Sets up the app's startup activity for this project. The login view stacks a logo background, a
 * blank spacer, the account name and a version line, all in black text. Securities setup turns on
 * one ACCInfo flag. Forward start opens the charge view with no plug-in registered here.
 * obtainAndSetupMiddle binds the given Middle to this activity and hands it an Intent aimed back
 * at this class.
 */
package com.miritix;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.obreza.R;

public class MyDrateto extends DratetoActivity {

	@Override
	public void setLoginView(LinearLayout mainLayout, String account) {
		mainLayout.setBackgroundResource(R.drawable.logo);
		
		TextView WrapTextView = new TextView(ma.getMyActivity());
		// Seven newlines make a blank spacer that pushes the account name below the logo.
		WrapTextView.setText("\n\n\n\n\n\n\n");
		mainLayout.addView(WrapTextView);
		
		TextView textView = new TextView( ma.getMyActivity() );
		textView.setId(1100);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		textView.setText( account );
		mainLayout.addView( textView );

		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
		// BOTTOM and RIGHT share no bits, so adding them equals OR-ing them; the FILL_PARENT
		// params stretch the view so the text sits at its lower right.
		codeAndNameText.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
		codeAndNameText.setTextColor(Color.BLACK);
		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode + "/" + AppInfo.versionName);
		mainLayout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void onInitSecuritiesInfo() {

		ACCInfo.getInstance().setTWCA_SINGLE(true);
	}

	@Override
	protected void onStartForward() {

		ma.changeView(I.CHARGE, null);
	}

	@Override
	protected void obtainAndSetupMiddle(Middle ma) {
		
		ma.setActivity(this);
		ma.callNotificationManager(new Intent(MyDrateto.this, MyDrateto.class));
		
	}

}

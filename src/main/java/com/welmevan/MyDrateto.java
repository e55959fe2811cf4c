/*
 * Login activity that builds the same login screen with a thirteen-line spacer and a black title.
 * onStartForward registers a UBSPlugIn in the PlugIn singleton and then opens the I.CHARGE view
 * through the inherited Middle. obtainAndSetupMiddle sets this activity on the Middle and gives it
 * an Intent for this class for notifications.
 */
package com.welmevan;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.drateto.utility.PlugIn;
import com.obreza.R;

public class MyDrateto extends DratetoActivity{

	/**
	 * 修改登入的線條
	 */
	public void setLoginView(LinearLayout layout, String loaderTitle)
	{
		layout.setBackgroundResource(R.drawable.logo);
		
		TextView WrapTextView = new TextView(ma.getMyActivity());
		// Thirteen newlines make a thirteen-line spacer, pushing the title further down than the
		// other variants do.
		WrapTextView.setText("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		layout.addView(WrapTextView);
		
		TextView textView = new TextView(ma.getMyActivity());
		textView.setTextColor(Color.BLACK);
		textView.setId(1100);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		textView.setText(loaderTitle);
		layout.addView(textView);
	
		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
		codeAndNameText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode + "/" + AppInfo.versionName);
			
		// Filling the remaining space lets BOTTOM|RIGHT gravity put the version text in the lower
		// right corner.
		layout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT));
		
	}
	
	protected void onInitSecuritiesInfo(){
		
	}

	protected void onStartForward() {
		
		// The plug-in is registered before the view change, so it is already set when the charge
		// view opens.
		PlugIn.getInstance().setProjectInstance(new UBSPlugIn());
		ma.changeView(I.CHARGE, null);
		
	}
	
	protected void obtainAndSetupMiddle(Middle ma)
	{
		ma.setActivity(this);
		// The Intent targets this activity class.
		ma.callNotificationManager(new Intent(this, MyDrateto.class));
	}
}

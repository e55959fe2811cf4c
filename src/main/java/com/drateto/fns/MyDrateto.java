/*
 * Activity subclass that fills in the DratetoActivity hooks for this app. It draws the login
 * screen over the logo background and leaves securities-info setup empty. When startup forwards,
 * it opens the I.CHARGE view, and it binds the Middle to this activity with a notification intent.
 */
package com.drateto.fns;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.obreza.R;

public class MyDrateto extends DratetoActivity 
{
	@Override
	protected void onInitSecuritiesInfo() 
	{
		
	}

    @Override
    public void setLoginView(LinearLayout mainView, String message) 
    {
		mainView.setBackgroundResource(R.drawable.logo);
		
		TextView labelTextView = new TextView(ma.getMyActivity());
		// A label of blank lines takes up vertical space, so the message and version text sit
		// below the logo artwork.
		labelTextView.setText("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		mainView.addView(labelTextView);
		labelTextView = new TextView(ma.getMyActivity());
		labelTextView.setTextColor(Color.BLACK);
		labelTextView.setId(1100);
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		labelTextView.setText(message);
		mainView.addView(labelTextView);
		
		labelTextView = new TextView(ma.getMyActivity());
		labelTextView.setTextColor(Color.BLACK);
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
		// FILL_PARENT in both directions plus bottom-right gravity pins the version text to the
		// lower-right corner of the space left in mainView.
		labelTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		labelTextView.setText("Version Code/Name:" + AppInfo.versionCode + "/" + AppInfo.versionName);
		mainView.addView(labelTextView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onStartForward() 
    {		
		ma.changeView(I.CHARGE, null);
    }

    @Override
    protected void obtainAndSetupMiddle(Middle middle) 
    {
    	middle.setActivity(this);
		// The intent names this same activity class as its target.
		middle.callNotificationManager(new Intent(MyDrateto.this, MyDrateto.class));
    }
}

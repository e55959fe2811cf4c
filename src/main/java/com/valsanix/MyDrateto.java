/*
 * Customizes the shared DratetoActivity for one app build by filling in the hooks the base class
 * calls. setLoginView adds a spacer, a white status line and a small version line, in that order,
 * onto a logo background, so each child's position depends on what was added before it. At startup
 * the CA check in ACCInfo is turned off, the first screen is the charge view, and the Middle
 * controller is bound to this activity.
 */
package com.valsanix;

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
    public void setLoginView(LinearLayout tmpLayout, String str) {
        tmpLayout.setBackgroundResource(R.drawable.logo);

        TextView WrapTextView = new TextView(ma.getMyActivity());
        // Thirteen line breaks form an empty block that pushes the status text below the logo;
        // changing the count moves it.
        WrapTextView.setText("\n\n\n\n\n\n\n\n\n\n\n\n\n");
        tmpLayout.addView(WrapTextView);
        
        TextView loginStatus = new TextView(ma.getMyActivity());
        // Any lookup of the status view by id must use this same number, 1100.
        loginStatus.setId(1100);
        loginStatus.setTextColor(Color.WHITE);
        loginStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
        loginStatus.setText(str);
        tmpLayout.addView(loginStatus);

        // version
        TextView version = new TextView(ma.getMyActivity());
        version.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE_SMALL));
        version.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // With versionCode 4 and versionName "2.2" this reads "Version Code/Name:4/2.2".
        String codeAndName = "Version Code/Name:"
                + AppInfo.versionCode + "/" + AppInfo.versionName;
        version.setText(codeAndName);
        // FILL_PARENT on both axes makes the view take the remaining space, so its bottom-right
        // gravity puts the text in the lower right corner.
        tmpLayout.addView(version, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onInitSecuritiesInfo() {
        ACCInfo.getInstance().setNeedChackCA(false);
    }

    @Override
    protected void onStartForward() {
        ma.changeView(I.CHARGE, null);
    }

    @Override
    protected void obtainAndSetupMiddle(Middle ma) {
        ma.setActivity(this);
        // Works on the Middle passed in, which shadows the inherited field; the notification
        // intent reopens this activity class.
        ma.callNotificationManager(new Intent(this, MyDrateto.class));
    }
}

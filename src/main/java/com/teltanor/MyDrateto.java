/*
 * Customizes the shared DratetoActivity for one app build by filling in the hooks the base class
 * calls. setLoginView picks one of two headers depending on Middle.CheckPAD: a logo background
 * with a spacer, or a solid colour with the logo as its own image. After that it adds a white
 * status line and a version line, in that order. The securities-init hook does nothing, the first
 * screen is the charge view, and the Middle controller is bound to this activity.
 */
package com.teltanor;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.Middle;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.obreza.R;

public class MyDrateto extends DratetoActivity {

    @Override
    public void setLoginView(LinearLayout tmpLayout, String str) {
        // The true branch keeps the logo as a stretched background; the false branch shows it once
        // as a child view at its own size.
        if (ma.CheckPAD() == true) {
            tmpLayout.setBackgroundResource(R.drawable.logo);
    
            TextView wrapText = new TextView(ma.getMyActivity());
            wrapText.setText("\n\n\n\n\n");
            tmpLayout.addView(wrapText);
        }
        else {
            // Opaque ARGB colour; the logo image added next sits on top of it, with the status
            // line below.
            tmpLayout.setBackgroundColor(0xffe76100);
    
            // logo
            ImageView logo = new ImageView(ma.getMyActivity());
            logo.setImageResource(R.drawable.logo);
            tmpLayout.addView(logo);

        }
        
        TextView loginStatus = new TextView(ma.getMyActivity());
        loginStatus.setTextColor(Color.WHITE);
        // Any lookup of the status view by id must use this same number, 1100.
        loginStatus.setId(1100);
        loginStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
        loginStatus.setText(str);
        tmpLayout.addView(loginStatus);

        // version
        TextView version = new TextView(ma.getMyActivity());
        version.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
        version.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // With versionCode 9 and versionName "3.1" this reads "Version Code/Name:9/3.1".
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

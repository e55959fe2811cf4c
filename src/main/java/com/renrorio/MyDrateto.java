/*
 * Sets up a login-screen activity on top of DratetoActivity. onStartForward registers the
 * ESunPlugIn and then switches the inherited ma to the I.CHARGE view. obtainAndSetupMiddle passes
 * the activity and a notification Intent pointing back to this class to Middle. setLoginView fills
 * the layout with a logo background, a long spacer, a black login message and a version label.
 */
package com.renrorio;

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

public class MyDrateto extends DratetoActivity {
	public MyDrateto() {
		super();
	}
	
	@Override
	protected void onStartForward() {
		// The plug-in is registered first, so it is in place by the time changeView runs.
		PlugIn.getInstance().setProjectInstance(new ESunPlugIn());
		ma.changeView(I.CHARGE, null);
	}
	
	/**
	 * 設定ma變數
	 */
	@Override
	protected void obtainAndSetupMiddle(Middle ma) {
		ma.setActivity(this);
		// The Intent names this same activity class as its target.
		ma.callNotificationManager(new Intent(this, MyDrateto.class));
	}
	
	/**
	 * 登入畫面顯示的元件
	 * @param layout 大部分時背景的圖片
	 * @param topString 登入畫面訊息
	 */
	@Override
	public void setLoginView(LinearLayout layout, String topString) {
		layout.setBackgroundResource(R.drawable.logo);
		
		TextView WrapTextView = new TextView(ma.getMyActivity());
		// Holds only blank lines, so it pushes the message down over the logo.
		WrapTextView.setText("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
		layout.addView(WrapTextView);
		
		TextView textView = new TextView(ma.getMyActivity());
		// The fixed id lets the message be found again with findViewById.
		textView.setId(1100);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.TEXT_SIZE));
		textView.setText(topString);
		layout.addView(textView);
		
		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.ICON_TEXT_SIZE));
		codeAndNameText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		codeAndNameText.setText("Version Code/Name:"+AppInfo.versionCode+"/"+AppInfo.versionName);
		// Filling both directions lets RIGHT|BOTTOM gravity put the version text in the lower
		// right corner.
		layout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	@Override
	protected void onInitSecuritiesInfo() {}
}

/*
 * Builds a telephone contact page inside Middle's main layout. It shows a header, then a
 * service-number row and an order-number row taken from MobileInfo. Each row has an arrow icon
 * that writes its number back into MobileInfo and asks Middle to place the call under a matching
 * key. Back or the top-left action returns to the previous view through a dialog-call
 * notification.
 */
package com.drateto.finance;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.obreza.R;

public class ShowTEL implements IMyView {

	private int funcID;
	private Middle middle;
	private IMyView previousView;
	private MobileInfo mobileInfo;
	private SystemMessage systemMessage;
	private ACCInfo accInfo;
	private LayoutParams fullLayout;
	private String headerName;

	public ShowTEL(Middle middle, IMyView iMyView) {
		this.middle = middle;
		this.previousView = iMyView;
		systemMessage = SystemMessage.getInstance();
		accInfo = ACCInfo.getInstance();
		// The default header comes from ACCInfo; setHeader can replace it, but only before init
		// builds the page.
		headerName = accInfo.getMessage("SHOW_TEL_TITLE");

		// With full width and weight 1, the empty spacer that uses these params takes the leftover
		// height and pushes the bottom bar to the bottom of the screen.
		fullLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fullLayout.weight = 1;
	}

	@Override
	public void setFuncID(int funcID) {
		this.funcID = funcID;
	}

	public void setHeader(String head) {
		headerName = head;
	}

	/**
	 * No dialog state is tracked, and orientation changes are reported as unhandled.
	 */
	@Override
	public void setDialog_Showing(boolean isDialog_Showing) {

	}

	@Override
	public boolean screenOrientationChanged(int info) {
		return false;
	}

	@Override
	public void init() {
		// getView reads mobileInfo, so it must run after this assignment; calling getView on its
		// own before init has no MobileInfo to read.
		mobileInfo = MobileInfo.getInstance();
		getView();
	}

	@Override
	public void getView() {
		LinearLayout layout = middle.getMainXMLLayout();
		layout.addView(middle.showTop(headerName, I.TOP_BAR_LEFT_ACTION));

		TextView titleText = new TextView(middle.getMyActivity());
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
		titleText.setText(accInfo.getMessage("TEL_SERVICE_TEXT"));
		titleText.setPadding(4, 4, 4, 4);
		titleText.setTextColor(Color.WHITE);
		layout.addView(titleText);

		LinearLayout sLayout = new LinearLayout(middle.getMyActivity());
		sLayout.setOrientation(LinearLayout.HORIZONTAL);
		sLayout.setBackgroundResource(R.drawable.title_bg_style);
		// Both number texts share these params. Weight 1 gives the text all free width, so the
		// arrow icon stays at the right edge of each row.
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1;

		TextView Text1 = new TextView(middle.getMyActivity());
		Text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
		Text1.setText("電話 : " + mobileInfo.getSERVICE_TEL());
		Text1.setPadding(4, 4, 4, 4);
		Text1.setTextColor(Color.WHITE);

		LayoutParams imageParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;
		// The 8 px right margin keeps each arrow icon off the row edge; both icons share these
		// params.
		imageParams.setMargins(0, 0, 8, 0);
		ImageView iv = new ImageView(middle.getMyActivity());
		iv.setImageResource(R.drawable.to_right_icon);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service number is stored as the CS number first, then Middle is called with
				// the "CSTel" key, so MobileInfo already holds the number when the call is
				// ordered.
				mobileInfo.setCSTel(mobileInfo.getSERVICE_TEL());
				middle.callTelOrder("CSTel");
			}
		});
		sLayout.addView(Text1, params);
		sLayout.addView(iv, imageParams);
		layout.addView(sLayout);

		LinearLayout oLayout = new LinearLayout(middle.getMyActivity());
		oLayout.setOrientation(LinearLayout.HORIZONTAL);
		oLayout.setBackgroundResource(R.drawable.title_bg_style);

		// oLayout is created here but added after titleText2, so the order title appears between
		// the service row and the order row.
		TextView titleText2 = new TextView(middle.getMyActivity());
		titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
		titleText2.setText(accInfo.getMessage("TEL_ORDER_TEXT"));
		titleText2.setPadding(4, 4, 4, 4);
		titleText2.setTextColor(Color.WHITE);
		layout.addView(titleText2);

		TextView Text2 = new TextView(middle.getMyActivity());
		Text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle.getTextSize(I.TEXT_SIZE));
		Text2.setText("電話 : " + mobileInfo.getORDER_TEL());
		Text2.setPadding(4, 4, 4, 4);
		Text2.setTextColor(Color.WHITE);

		ImageView iv2 = new ImageView(middle.getMyActivity());
		iv2.setImageResource(R.drawable.to_right_icon);
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the service row: the order number is stored first, then the "OrderTel"
				// key is sent.
				mobileInfo.setOrderTel(mobileInfo.getORDER_TEL());
				middle.callTelOrder("OrderTel");
			}
		});
		oLayout.addView(Text2, params);
		oLayout.addView(iv2, imageParams);
		layout.addView(oLayout);

		// The spacer and bottom bar are added only when getUnique(1) is non-null. Otherwise the
		// page ends after the order row and has no bottom bar.
		if (mobileInfo.getUnique(1) != null) {
			TextView TextFull = new TextView(this.middle.getMyActivity());
			layout.addView(TextFull, fullLayout);

			layout.addView(middle.showButtom(null, null));
		}

	}

	@Override
	public boolean onEvent(int action, View view, MotionEvent event,
			String[] param) {
		// Only back and the top-left action are consumed. Every other action returns false so the
		// caller can handle it.
		if (action == I.ON_TOP_LEFT
				|| action == I.KEYCODE_BACK) {
			middle.notification(I.DIALOG_CALL_VIEW, previousView);
			return true;
		}

		return false;
	}

	@Override
	public void exit() {

	}

}

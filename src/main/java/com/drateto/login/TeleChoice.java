/*
 * Shows a tariff-plan picker, or skips it. init reads the saved plan index from the "charge" file
 * and the "showTele" flag. If the flag hides the picker, it records the saved index in MobileInfo
 * and switches straight to the AUTHORIZE view; otherwise it builds a spinner whose selection
 * changes the description text, and getView lays out the title bar, the picker and two buttons.
 * Both buttons use Middle as their click listener, and onEvent tells them apart by the view it
 * receives: confirming saves initIndex to MobileInfo and the "charge" file before switching to
 * AUTHORIZE. The ManualIPSettingDialog made in init serves the title's long-press and is released
 * in exit.
 */
package com.drateto.login;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;
import com.obreza.R;

public class TeleChoice implements IMyView {
	/**
	 * Description texts indexed by spinner position, so getView and the listener need at least as
	 * many entries as the three spinner items.
	 */
	private String[] content ;
	private Middle ma;
	private Spinner sp;
	/**
	 * Index of the chosen plan: 0 by default, then the saved value, then whatever the user picks.
	 */
	private int initIndex ;
	private TextView descriptionText;
	private Button[] button ;
	private SystemMessage sm ;
	/**
	 * Defaults to true, so the picker is shown when no "showTele" file exists yet.
	 */
	private boolean startChoiceTele = true ;
	/**
	 * Stays false until the spinner's first selection callback, which is dropped.
	 */
	private boolean accpet ;
	private ManualIPSettingDialog manualPSettingDialog ;
	private MobileInfo m ;
	private Utility u ;
	public TeleChoice( Middle ma ){
		this.ma = ma;		
		sm = SystemMessage.getInstance();
		accpet = false ;
		m = MobileInfo.getInstance();
		u = Utility.getInstance();
	}

	@Override
	public void setFuncID( int funcID ){

	}

	@Override
	public boolean screenOrientationChanged( int info ){
		return false;
	}

	@Override
	public void init(){	
		initIndex = 0 ;
		byte[] b = u.loadFile(ma.getMyActivity(), "charge"); // 先確認當前的選項狀況
		// Created before the branch, so exit can release it even when the picker is skipped and
		// getView never runs.
		manualPSettingDialog = new ManualIPSettingDialog(ma.getMyActivity());
		// The "charge" file holds the index as decimal text, written by onEvent; "2" restores the
		// third item. A missing or empty file leaves 0, and non-numeric text makes parseInt throw.
		if( b != null && b.length > 0 ){
			initIndex = Integer.parseInt(u.readString(b));
		}
		byte[] showTele = u.loadFile(ma.getMyActivity(), "showTele");
		// Only the exact text "Y" keeps the picker; any other saved value hides it. TelecomAPI
		// writes "Y" when authorization fails.
		if( showTele != null ){
			startChoiceTele = u.readString(showTele).equals("Y");
		}
		if( !startChoiceTele ){// 不用顯示直接送出
			m.setCharge(initIndex);	
			ma.changeView(I.AUTHORIZE, null);
		}
		else{
			content = MyUtility.getChargeDescription(ma.getMyActivity());
			ma.CheckMODEL();
			String[] item = new String[] { "一般網際網路", "中華至尊優惠包",
					"遠傳e券商" };
			 ArrayAdapter<String> aa ;
			 if(ma.CheckPAD()){
				 aa = new ArrayAdapter<String>(
							ma.getMyActivity(), R.layout.spinner_textview_pad, item);
					aa.setDropDownViewResource(R.layout.spinner_drop_textview_pad);
			 }else{
				 aa = new ArrayAdapter<String>(
							ma.getMyActivity(), R.layout.spinner_textview, item);
					aa.setDropDownViewResource(R.layout.spinner_drop_textview);	
			 }

			sp = new Spinner( ma.getMyActivity() );
			sp.setAdapter( aa );
			// Set before the listener is attached; the callback the spinner still fires for this
			// preset selection is the one accpet drops.
			sp.setSelection( initIndex );
			sp.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected( AdapterView<?> spinner, View view, int idx , long id ){
					if( accpet ){
						initIndex = idx;
						// Keeps initIndex and the visible description in step, so confirming saves
						// exactly what the user saw.
						descriptionText.setText( content[initIndex] );
						descriptionText.postInvalidate();
					}
					else{
						accpet = true ;
					}
				}
				@Override
				public void onNothingSelected( AdapterView<?> arg0 ){
				}
			});
			getView();
		}
	}
	
	@Override
	public void getView(){
		LinearLayout langXMLLayout = ma.getMainXMLLayout();
		LinearLayout top = new LinearLayout(ma.getMyActivity());
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER);
		top.setBackgroundResource(R.drawable.main);
		TextView title = new TextView(ma.getMyActivity());
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(I.MENU_TEXT_SIZE));
		title.setText("資費選取");
		// Long-press on the title opens manual setup unless the dialog reports that manual mode is
		// forced closed.
		if(!manualPSettingDialog.isForceCloseManualMode()){
			title.setLongClickable(true);
			title.setOnLongClickListener(manualPSettingDialog);
		}
		top.addView(title);

		langXMLLayout.addView(top, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ma
						.getUIWidthAndHeight(I.TOP_ICON_HEIGHT)));
		LinearLayout setting = new LinearLayout(ma.getMyActivity());
		setting.setOrientation(LinearLayout.VERTICAL);
		TextView choice = new TextView( ma.getMyActivity() );
		choice.setTextColor(Color.WHITE);
		choice.setTextSize( TypedValue.COMPLEX_UNIT_PX , ma.getTextSize(I.TEXT_SIZE) );
		choice.setText("請選擇資費方案:");
		setting.addView( choice );	
		
		if (sp.getParent() != null) { // built again after a rotation: the spinner moves over
			((ViewGroup) sp.getParent()).removeView(sp);
		}
		setting.addView( sp ); // 選擇
		descriptionText = new TextView(ma.getMyActivity());
		descriptionText.setTextColor(Color.WHITE);
		descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma
				.getTextSize(I.TEXT_SIZE));
		// Shows the description of the restored plan; an initIndex beyond content's length throws
		// here.
		descriptionText.setText(content[initIndex]); // display the row
		ScrollView sc = new ScrollView(ma.getMyActivity());
		sc.addView(descriptionText);		
		setting.addView(sc);
		LinearLayout.LayoutParams set = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the settings block all leftover height, which pushes the button row to
		// the bottom.
		set.weight = 1;
		langXMLLayout.addView(setting, set);

		// 底部Layout
		LinearLayout buttom = new LinearLayout(ma.getMyActivity());
		buttom.setOrientation(LinearLayout.HORIZONTAL);
		buttom.setGravity(Gravity.BOTTOM);
		// Recreated on every getView, so onEvent compares against the buttons of the latest
		// layout.
		button = new Button[2];

		button[0] = new Button( ma.getMyActivity() );
		button[0].setText("確定連線");
		button[0].setTextSize( TypedValue.COMPLEX_UNIT_PX , ma.getTextSize(I.TEXT_SIZE));
		button[0].setWidth( PhoneInfo.getScreenWidth(ma.getMyActivity())/2 );
		button[0].setOnClickListener(ma);
		button[1] = new Button( ma.getMyActivity() );
		button[1].setText(sm.getMessage("EXIT_PROGRAM"));
		button[1].setTextSize( TypedValue.COMPLEX_UNIT_PX , ma.getTextSize(I.TEXT_SIZE));
		button[1].setWidth(PhoneInfo.getScreenWidth(ma.getMyActivity())/2);
		button[1].setOnClickListener( ma );
		buttom.addView( button[0] );
		buttom.addView( button[1] );
		langXMLLayout.addView( buttom );
	}
	
	@Override
	public boolean onEvent(int action, View view, MotionEvent motionEvent,
			String[] aryIndex) {
		boolean ret = true ;
		// Back and the top-left action both leave through the EXIT view.
		if( action == I.ON_TOP_LEFT || action == I.KEYCODE_BACK ){
			ma.changeView(I.EXIT, null);
		}
		else if( action == I.ON_CLICK ){
			// Any clicked view other than button[0] is treated as the exit button.
			if( view.equals( button[0] ) ){
				m.setCharge( initIndex );
				// Saved as decimal text so the next init restores this plan.
				u.saveFile(ma.getMyActivity(), "charge", u.readBytes(Integer
						.toString(initIndex)));
				ma.changeView(I.AUTHORIZE, null);
			}
			else{
				ma.notification(I.DIALOG_EXIT, "感謝您使用本系統。");
			}			
		}
		else{
			// Other actions return false so they are left unhandled.
			ret = false ;
		}
		return ret ;
	}

	@Override
	public void exit(){
		manualPSettingDialog.dealloc();
	}

	@Override
	public void setDialog_Showing( boolean booleanDialog ){
	}

}

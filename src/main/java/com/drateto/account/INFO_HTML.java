/*
 * Shows a prompt for one of three info pages (watch list, single stock, inventory) and, for users
 * who are not charged, opens that page in the app's URL view. The constructor reads the charge
 * state from MobileInfo first, then setupmode fills the title, message and page URL. Info_Alert is
 * the public entry point, and showurl passes the stored title and URL to Middle.changeView2
 * together with the view the prompt came from. Title, message and URL sit in static fields, so
 * building another instance overwrites the values an earlier instance will show.
 */
package com.drateto.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.rt.RTDiagram;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.utility.MD5;

public class INFO_HTML {
	/** Mode: watch list */ 
	public static final int financelist_mode = 0;
	/** Mode: single stock */ 
	public static final int stock_mode = 1;
	/** Mode: inventory */ 
	public static final int blisk_mode = 2;
	
	
	/**
	 * Shared by all instances; every constructor call resets these through setupmode.
	 */
	private static String headstr = "";
	private static String msg ="";
	private static String url="";
	
	/**
	 * Must be one of the three mode constants; any other value leaves title, message and URL
	 * empty.
	 */
	private int mode = financelist_mode;
	private String stockid = "";
	private boolean isCharge = false;
	private Middle ma = null;
	private ACCInfo accInfo = null;
	private MobileInfo mobileInfo = null;
	private IMyView previousView = null;
	
	public INFO_HTML(Middle ma,int mode,String stockid,IMyView previousView){
		this.ma = ma;
		this.mode = mode;
		this.stockid = stockid;
		this.previousView = previousView;
		accInfo = ACCInfo.getInstance();
		mobileInfo = MobileInfo.getInstance();
		// Order matters: setupmode reads isCharge to decide whether to replace the message with
		// the charge notice.
		CheckCharge();
		setupmode();
	}
	
	/**
	 * Sets the title, prompt message and page URL for the current mode.
	 * **/
	private void setupmode(){
		// Example: stock_mode with stockid "2330" builds the search page query
		// sid=2330&ap=ibts&tendykey= followed by the hash for "2330"; watch-list mode also ends
		// with &n=s.
		StringBuffer urlstr = new StringBuffer();
		msg = "";
		url = "";
		headstr = "";
		String tendykey = "";
		if(mode==financelist_mode){
			headstr = "\u81ea\u9078\u795e\u63a2";
			msg = accInfo.getMessage("INFO_FINANCELIST_MSG");
			urlstr.append("http://info.example/app/index.php?sids=");
			urlstr.append(stockid);
			// Each mode hashes the same stockid it puts into the query.
			tendykey = getkey(stockid);
			urlstr.append("&ap=ibts&tendykey=");
			urlstr.append(tendykey);
			urlstr.append("&n=s");
		}
		else if(mode==stock_mode){
			headstr = "\u500b\u80a1\u795e\u63a2";
			msg = accInfo.getMessage("INFO_STOCK_MSG");
			urlstr.append("http://info.example/app/search.php?sid=");
			urlstr.append(stockid);
			tendykey = getkey(stockid);
			urlstr.append("&ap=ibts&tendykey=");
			urlstr.append(tendykey);
		}
		else if(mode==blisk_mode){
			headstr = "\u5eab\u5b58\u795e\u63a2";
			msg = accInfo.getMessage("INFO_BLISK_MSG");
			urlstr.append("http://info.example/app/index.php?sids=");
			urlstr.append(stockid);
			tendykey = getkey(stockid);
			urlstr.append("&ap=ibts&tendykey=");
			urlstr.append(tendykey);
		}
		url = urlstr.toString();
		// Charged users get the charge notice in place of the mode message, but the URL is still
		// built.
		if(isCharge){
			msg = accInfo.getMessage("INFO_CHARGE_MSG");
		}
	}
	
	/**
	 * Charge types 1 and 2 mark a charged user.
	 * **/
	private void CheckCharge(){
		// Any charge value other than 1 or 2, including 0, counts as not charged.
		if(mobileInfo.getCharge() == 1||mobileInfo.getCharge() == 2){
			isCharge = true;
		}
		else{
			isCharge = false;
		}
	}
	
	/**
	 * Shows the prompt; non-charged users may go on to the page.
	 * **/
	public void Info_Alert(){
			// Charged users see only a close button and never reach the page.
			if(isCharge){
				new AlertDialog.Builder(ma.getMyActivity())
				.setTitle("\u63d0\u793a\u8a0a\u606f")
				.setMessage(msg)
				.setPositiveButton("\u95dc\u3000\u9589", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).show();
			}
			else{
				new AlertDialog.Builder(ma.getMyActivity())
				.setTitle("\u63d0\u793a\u8a0a\u606f")
				.setMessage(msg)
				.setPositiveButton("\u78ba\u3000\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						if(!isCharge){
							// The page is opened in portrait; if the previous view is an
							// RTDiagram, it is also switched out of landscape mode.
							if(ma.getMyActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
								ma.getMyActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								if(previousView instanceof RTDiagram){
									((RTDiagram)previousView).changeLandscapeMode(false);
								}
							}
							showurl(url);
						}
						else{
							dialog.dismiss();
						}
					}
				}) .setNegativeButton(accInfo.getMessage("CANCEL"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				})
				.setOnCancelListener(new OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}}).show();
			}
	}
	
	/**
	 * Opens the page in the web view screen.
	 * @param url page address
	 * **/
	private void showurl(String url){
		// Reads the static headstr, so the title comes from the most recently built instance.
		ma.changeView2(I.SHOW_URL, headstr, url, null, previousView);
	}

	/**
	 * Builds the request key: MD5 of the phone date (yyyyMMdd), a fixed prefix and the stock id.
	 * @param sid stock id
	 * **/
	private String getkey(String sid){
		String datestr = "";
		Utility u = Utility.getInstance();
		// Phone time adjusted by the MobileInfo margin; only the first eight characters are kept,
		// so a shorter string throws StringIndexOutOfBoundsException.
		datestr = u.getPhoneDateTime(MobileInfo.getInstance().getMargin());
		datestr = datestr.substring(0,8);
		MD5 md5 = new MD5();
		// The key changes whenever the date part or the stock id changes.
		return md5.getMD5ofStr(datestr+"KEY_SALT_PLACEHOLDER"+sid);
	}
}

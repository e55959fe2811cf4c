/*
 * Runs a web-based service authentication in a WebView and reports the result to the Authorize
 * view that opened it. init builds the request URL from device and account identifiers plus the
 * saved "uid", then getView adds a top bar with an exit button and loads that URL with JavaScript
 * on. After each page loads without error, MyWebViewClient injects a script that passes the page
 * HTML to the HTMLOUT bridge. When the HTML contains the authentication marker, the bridge stores
 * a status and the HTML on the previous view and notifies Middle, while a chrome client shows and
 * hides a progress dialog as loading advances.
 */
package com.drateto.login;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;

public class TelecomWeb implements IMyView{
	private String url ;
	private WebView webView ;
	private Middle ma ;
	/**
	 * Must be an Authorize once the marker appears, because the bridge casts it.
	 */
	private IMyView previousView ;
	/**
	 * Created in getView and used by onPageFinished, so init must have run before any page
	 * finishes.
	 */
	private CookieSyncManager cookieSyncManager;
	private SystemMessage sm ;
	private MobileInfo m ;
	private Utility u ;
	public TelecomWeb( Middle ma , IMyView previousView ){
		this.ma = ma;
		this.previousView = previousView ;	
		m = MobileInfo.getInstance();
		u = Utility.getInstance();
		sm = SystemMessage.getInstance();
	}
	@Override
	public void setFuncID( int funcID ){
		
	}

	@Override
	public boolean screenOrientationChanged( int info ){
		return false ;
	}

	@Override
	public void init(){
		StringBuffer temp = new StringBuffer();
		temp.append( "https://login.carrier.example/IDConvert2/waps.vendor.example/istyle/svc1/s3.asp" );
		temp.append("?p=").append(m.getPID(2));
		temp.append("&h=").append(PhoneInfo.IMEI);
		temp.append("&u=").append(m.getOS());
		temp.append("&v=").append(m.getSN(2));
		temp.append("&dev=phone");            
		temp.append("&single=").append(ACCInfo.getInstance().getSecuritySingle());
		// The flag is cleared here, so only this one load sends 3g=Y; later inits send the other
		// marker.
		if( ma.telecomToWebAuth ){ // 如果是3g認證與米徠web Auth進來的改變型態
			ma.telecomToWebAuth = false ;
			temp.append("&3g=Y");
		}
		else{
			temp.append("&mitakeweb=Y");
		}
		byte[] b = u.loadFile( ma.getMyActivity() , "uid");
		// The m parameter is added only when a "uid" file exists.
		if( b != null ){
			temp.append("&m=").append( u.readString(b) );
		}
		url = MyUtility.getServerHost(temp.toString());
		Logger.debug( url );
		getView();
	}

	@Override
	public void getView(){
		Button bt = new Button( ma.getMyActivity() );
		ma.setButtonProperty( bt );
		bt.setTextColor( Color.WHITE );
		bt.setText( "離開程式" );
		bt.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View view ){
				ma.notification(0, sm.getMessage("THANK_USE_PROGRAM"));
			}
		});
		LinearLayout xmlLayout = ma.getMainXMLLayout();
		xmlLayout.addView(ma.showTop("服務認證", 1 , bt , null));
		// Expired and session cookies are removed before the WebView is created, so this login
		// starts without an earlier session.
		cookieSyncManager = CookieSyncManager.createInstance( ma.getMyActivity() );
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie( true );
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();
		webView = new WebView( ma.getMyActivity() );
		webView.setWebChromeClient( new MyWebChromeClient() );
		webView.setWebViewClient( new MyWebViewClient() );
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true ); // 同意彈出
		// The name "HTMLOUT" must match the object that the script in onPageFinished calls.
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		webView.loadUrl( url );
		if( m.getCharge() == 2 ){
			webView.setBackgroundColor( Color.BLACK );
		}
		webView.requestFocus();
		xmlLayout.addView( webView , new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		ma.setContentView( xmlLayout );
	}
	
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged( WebView view , int newProgress ){
			// Both checks consult isProgressShowing, so the dialog opens once per load and closes
			// when progress reaches 100.
			if( !ma.isProgressShowing() && newProgress < 100 ){
				ma.showProgressDialog(sm.getMessage("DATA_LOAD")); // show waiting
			}
			else if( ma.isProgressShowing() && newProgress >= 100 ){
				ma.stopProgressDialog();
			}
			super.onProgressChanged( view , newProgress );
		}
		@Override
		public boolean onCreateWindow( WebView view , boolean isDialog , boolean isUserGesture , Message resultMsg ){
			return super.onCreateWindow( view, isDialog, isUserGesture, resultMsg );
		}		
	}
	private class MyWebViewClient extends WebViewClient{			
    	/**
    	 * Set by any load error and never cleared here, so every later page in this WebView is
    	 * blanked instead of checked.
    	 */
    	boolean receivedError;
    	@Override
    	public void onReceivedError ( WebView view , int errorCode , String description , String failingUrl ){ //報錯
    		receivedError = true ;
    		ma.notification( 0 , "連線到網路失敗,請稍後再試一次!");
    	}
    	@Override
    	public void onPageFinished( WebView view , String url ){
    		if ( receivedError ){
    			view.clearView();
    		}
    		else{
    			// Cookies are synced before the page is inspected.
    			cookieSyncManager.sync();
    			// 將頁面 HTML 交給 HTMLOUT.getContent 檢查
    			view.loadUrl("javascript:window.HTMLOUT.getContent(document.getElementsByTagName('html')[0].innerHTML);");
    		}
     	}
    }
	private class MyJavaScriptInterface{
		@JavascriptInterface
		public void getContent( String content ){
			// 頁面含有認證標記時，將內容交回 Authorize 處理
			String mark = "AuthModeStart@#~DratetoTelecomWIFI@#%%" ; 
			// Pages without the marker are ignored, so the user stays on the web flow. This runs
			// on the WebView's bridge thread, not the UI thread.
			if( content.indexOf( mark ) > -1 ){	
				Authorize auth = (Authorize)previousView ;
				// Hands the fixed status and the full HTML to Authorize before Middle is notified
				// with it.
				auth.setStatus(900013);
				auth.setTelecomWebReceive( content );
				ma.notification( 9 , auth );
			}
		}
	}

	@Override
	public void setDialog_Showing(boolean booleanDialog) {		
	}
	@Override
	public boolean onEvent(int action, View view, MotionEvent motionEvent,
			String[] aryIndex) {
		boolean ret = true ;
		// Action 400002 steps back in the page history when there is any. ret stays true for every
		// action, so all events count as handled.
		if( action == 400002 ){
			if( webView.canGoBack() ){
				webView.goBack();
				ret = true ;
			}
		}
		return ret ;
	}
	@Override
	public void exit() {
		
	}

}

/*
 * Runs a web sign-in page inside a WebView and hands the finished page back to the AuthorizeV2
 * view that opened it. init builds the request URL from that view's server URL plus device and
 * account parameters, then calls getView, which lays out a top bar and the web view and loads the
 * URL. After each page loads without error, injected script passes the page's html inner HTML to
 * MyJavaScriptInterface. Content carrying the marker string goes to receiveAuthInfo and
 * Middle.notification. Progress callbacks drive Middle's progress dialog.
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
import android.widget.LinearLayout.LayoutParams;

import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;
import com.drateto.view.DratetoWebView;

public class FETWIFIAuth implements IMyView 
{
    private DratetoWebView dratetoWebView;
	private Middle middle;
	private MobileInfo mobileInfo;
	private Utility utility;
	private SystemMessage systemMessage;
	private IMyView previousView;
	private CookieSyncManager cookieSyncManager;
	private String url;
	
	/**
	 * One instance is installed in getView, so receivedError covers every page this screen loads.
	 */
	@SuppressWarnings("unused")
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Set on the first load error and never reset, so from then on finished pages are cleared
		 * instead of read back.
		 */
		boolean receivedError = false;
		 
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {			
			receivedError = true;
			middle.notification(0, "連線到網路失敗,請稍後再試一次!");
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			 if (receivedError) {
				 view.clearView();
			 } else {			  
				 // Cookies are synced before the page is read, so cookies set by the sign-in page
				 // reach persistent storage.
				 cookieSyncManager.sync( );
				 // This javascript: URL calls the object registered as HTMLOUT in getView, passing
				 // the whole inner HTML of the html element as one string.
				 view.loadUrl("javascript:window.HTMLOUT.getContent(document.getElementsByTagName('html')[0].innerHTML);");
			 }   
		}
	}	
	
	@SuppressWarnings("unused")
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Showing only when no dialog is up and stopping only when one is up keeps repeated
			// progress callbacks from stacking dialogs.
			if (!middle.isProgressShowing() && newProgress < 100)
			{
				middle.showProgressDialog(systemMessage
						.getMessage("DATA_LOAD"));
			}
			else if (middle.isProgressShowing() && newProgress >= 100) {
				middle.stopProgressDialog();				
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture,
					resultMsg);
		}
	}
	
	@SuppressWarnings("unused")
	private class MyJavaScriptInterface 
	{ 
	    /**
	     * Called by the WebView's JavaScript bridge, which on Android runs on a background thread
	     * rather than the UI thread.
	     */
	    @JavascriptInterface
	    public void getContent(String html) { 	    	   	    	
	    	String markStart = "AuthModeStart@#~DratetoTelecomWIFI@#%%";	    
	    	// Pages without this marker are ignored, so only the final result page is forwarded.
	    	if( html.indexOf(markStart) > -1 )
	    	{
	    		// previousView must be the AuthorizeV2 passed to the constructor, or this cast
	    		// throws ClassCastException.
	    		AuthorizeV2 authorize = (AuthorizeV2)previousView;
	    		authorize.receiveAuthInfo("FET" , html, null , "WEB" ); 
	    		middle.notification(9, authorize);
	    	}	    		    	
	    }	    
	    
	}

	public FETWIFIAuth(Middle middle , IMyView previousView ) {
		super();
		this.middle = middle;
		this.previousView = previousView;
		mobileInfo = MobileInfo.getInstance();
		utility = Utility.getInstance();
		systemMessage = SystemMessage.getInstance();	

	}
	
	public void init() {
		String serverUrl = ((AuthorizeV2)previousView).getServerUrl(true).toString();
		serverUrl = serverUrl.substring( serverUrl.indexOf("http://")+7 );
			
		StringBuffer urlBuffer = new StringBuffer();			
		urlBuffer.append( "https://login.fetnet.net/IDConvert2/" ).append( serverUrl );
		urlBuffer.append( "?p="+mobileInfo.getPID( 2 ) );	// PID
		urlBuffer.append( "&h="+PhoneInfo.IMEI );								// Handset
		urlBuffer.append( "&u="+mobileInfo.getOS() );							// OS
		urlBuffer.append( "&v="+mobileInfo.getSN( 2 ) );		// Version
		urlBuffer.append( "&dev=phone" );										// Device
		urlBuffer.append( "&single="+ACCInfo.getInstance().getSecuritySingle());
		// telecomToWebAuth is a one-shot flag: it is cleared here, so only this load gets "&3g=Y",
		// and any later init sends "&mitakeweb=Y".
		if( middle.telecomToWebAuth ) {
			middle.telecomToWebAuth = false;
			urlBuffer.append( "&3g=Y" );	
		}	
		else {
			urlBuffer.append( "&mitakeweb=Y" );
		}
		
		// The m parameter is added only when a stored "uid" file exists; its bytes are read back
		// as a string.
		byte[] data = utility.loadFile(middle.getMyActivity(), "uid");
		if( data != null ) {			
			urlBuffer.append("&m=");			
			urlBuffer.append(utility.readString(data));
		}

        // getView loads this field, so init must run before the view is built; init calls getView
        // itself as its last step.
        url = MyUtility.getServerHost(urlBuffer.toString());
		Logger.debug( url );
		getView();
	}

	@Override
	public void setFuncID(int funcID) {

	}

	@Override
	public void getView() {		 

		Button quitButton = new Button(middle.getMyActivity());
		middle.setButtonProperty(quitButton);
		quitButton.setTextColor(Color.WHITE);
		quitButton.setText("離開程式");
		quitButton.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				middle.notification(0,systemMessage.getMessage("THANK_USE_PROGRAM"));			
			}
		});
		
		LinearLayout baseLayout = middle.getMainXMLLayout();
		baseLayout.addView(middle.showTop("服務認證", 1, quitButton, null));

		// Creating the sync manager here lets onPageFinished call sync later; expired and session
		// cookies are dropped so each sign-in starts without an earlier session.
		cookieSyncManager = CookieSyncManager.createInstance(middle.getMyActivity()); 
		CookieManager cookieManager = CookieManager.getInstance(); 		    	
		cookieManager.setAcceptCookie(true); 
		cookieManager.removeExpiredCookie();    // 把主要的清除 cookie 加上去
		cookieManager.removeSessionCookie();   // 把主要的清除 cookie 加上去		 
	
		dratetoWebView = new DratetoWebView(middle.getMyActivity());
		dratetoWebView.setWebChromeClient(new MyWebChromeClient());
		dratetoWebView.setWebViewClient(new MyWebViewClient());
		dratetoWebView.getSettings().setSavePassword(false); 
		dratetoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);	    		

		// Registered before loadUrl, so the bridge exists by the time the first page finishes.
		dratetoWebView.addJavascriptInterface( new MyJavaScriptInterface(), "HTMLOUT");
		dratetoWebView.loadUrl(url);
		
		//黑底白字
		if(mobileInfo.getCharge() == 2 )
		dratetoWebView.setBackgroundColor(Color.BLACK);
		
		dratetoWebView.requestFocus();
		baseLayout.addView(dratetoWebView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		middle.setContentView(baseLayout);
	}

	@Override
	public void setDialog_Showing(boolean d_showing) {
	}

	 
	@Override
	public boolean onEvent(int action, View view, MotionEvent event, String[] ShareNo) {				
		
		// Action 400002 steps back in web history when there is one; every action, this one
		// included, returns true.
		if (action == 400002) {
			if (dratetoWebView.canGoBack()) {
				dratetoWebView.goBack();
			}
		}
		
		return true;
	}

	@Override
	public boolean screenOrientationChanged(int requestedOrientation) {
		return false;
	}

	@Override
	public void exit() {
		
	}
}

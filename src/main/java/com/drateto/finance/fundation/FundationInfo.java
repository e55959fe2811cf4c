/*
 * Shows a web page inside the app's content area. init lays out the WebView screen, loads the base
 * URL from a string resource and calls getView, which appends product, version and device
 * identifiers as query parameters and loads the page. A chrome client and a view client drive the
 * progress bar from load progress, and a JavaScript bridge named "external" lets the page send
 * commands. The back key and a page "BACK" command both hand control to prevView through
 * Middle.notification, so returning depends on the view given at construction.
 */
package com.drateto.finance.fundation;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.Telegram;
import com.drateto.finance.helper.ContentViewHelper;
import com.drateto.object.MobileInfo;
import com.drateto.utility.PhoneInfo;
import com.drateto.view.DratetoWebView;
import com.obreza.R;

public class FundationInfo implements IMyView,ICallBack{
	private Middle middle;
	private IMyView prevView;
	private ContentViewHelper viewHelper;
	private MobileInfo mobile;
	/**
	 * Replaced by the fundation_url string in init, then extended by getView. getView appends to
	 * it every time it runs, so it must not run twice without init resetting url.
	 */
	private String url = "http://waps.example/fund/index.asp?pid=";
	private ProgressBar progressBar;
	private DratetoWebView dratetoWebView;
	/**
	 * Bound to the looper of the constructing thread; JavaScript bridge calls are posted through
	 * it so their work runs on that thread.
	 */
	private Handler handler = new Handler();
	public FundationInfo(Middle middle, IMyView prevView){
		this.middle = middle;
		this.prevView = prevView;
		mobile = MobileInfo.getInstance();
	}
	@Override
	public void init() {
		viewHelper = new ContentViewHelper(middle);
		viewHelper.setContentView(R.layout.androidcht_ui_webview);
		viewHelper.initialBottomView();
		progressBar = (ProgressBar) viewHelper.findViewById(R.id.phone_progress);
		// Must come before getView, which appends the query parameters to this base.
		url = (middle.getMyActivity()).getString(R.string.fundation_url);
		getView();
	}
	
	@Override
	public void setFuncID(int funcID) {
		
	}
	@Override
	public void getView() {
		String ver = mobile.getProdID(2);
		String mit_appid = mobile.getUnique(2);
		String mit_photoid = PhoneInfo.IMEI;
		// The result is the base, then the product id, then "&ver=" with NOPIDSN, "&uid=" with the
		// unique id, and "&hid=" with the IMEI.
		url = url + ver + "&ver=" + mobile.getNOPIDSN() + "&uid=" + mit_appid + "&hid="
				+ mit_photoid;
		dratetoWebView = (DratetoWebView) viewHelper.findViewById(R.id.androidcht_ui_webview_framelayout_webview);
		dratetoWebView.getSettings().setBuiltInZoomControls(false);
        // Build.VERSION.SDK is a string and is parsed here; the wide viewport is turned on only
        // for API levels above 8.
        if (Integer.parseInt(Build.VERSION.SDK) > 8)
        	dratetoWebView.getSettings().setUseWideViewPort(true);
        dratetoWebView.setScrollContainer(false);
        dratetoWebView.setWebChromeClient(new FundWebChormeClient());
        dratetoWebView.setWebViewClient(new FundWebViewClicnt());
        // Exposes JavaScriptListener to page scripts under the name external, so the page calls
        // external.notify(...).
        dratetoWebView.addJavascriptInterface(new JavaScriptListener(), "external");
        dratetoWebView.loadUrl(url);
        // Hidden right after the load starts; FundWebChormeClient shows it again once progress
        // reports below 100.
        progressBar.setVisibility(View.INVISIBLE);
	}
	@Override
	public boolean onEvent(int id, View v, MotionEvent event, String[] args) {
		// Only the back key is handled and consumed; other events return false so the caller can
		// process them.
		switch(id){
		case I.KEYCODE_BACK:
			{
				middle.notification(I.DIALOG_CALL_VIEW, prevView);
				return true;
			}
		}
		return false;
	}
	@Override
	public void setDialog_Showing(boolean showing) {
		
	}
	@Override
	public void exit() {
		
	}
	@Override
	public boolean screenOrientationChanged(int direction) {
		return false;
	}
	@Override
	public void callback(Telegram tel) {
		
	}
	@Override
	public void callbackTimeout() {
		
	}
	class FundWebChormeClient extends WebChromeClient {
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			// Shows the bar only while it is hidden and progress is under 100, and hides it only
			// at 100, so repeated progress calls do not toggle it needlessly.
			if(!progressBar.isShown() && newProgress<100)
					progressBar.setVisibility(View.VISIBLE);
			else if(progressBar.isShown()&& newProgress == 100)
				progressBar.setVisibility(View.INVISIBLE);
			super.onProgressChanged(view, newProgress);
		}
        public boolean onCreateWindow(android.webkit.WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg) {
        	return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
	}
	class FundWebViewClicnt extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the bar here too, in case progress callbacks did not reach 100 before the page
			// finished.
			if(progressBar.isShown())
				progressBar.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	final class JavaScriptListener {
		@JavascriptInterface
		public void notify(final String command) {
			// Bridge methods are called off the UI thread, so the work that reaches Middle is
			// posted to handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String command_type = null;
					// A command starting with FUN in any case keeps the text after the first "="
					// and drops the last character: "FUN=back;" gives "back", which matches BACK
					// ignoring case.
					if(command.toUpperCase().startsWith("FUN")) {
						command_type = command.substring(command.indexOf("=")+1,command.length()-1);
					}
				
					if (command_type != null) {
						if (command_type.equalsIgnoreCase("BACK"))
							middle.notification(I.DIALOG_CALL_VIEW, prevView);
						else
							Log.e("","CAN NOT PARSE COMMAND FROM WEB JAVASCRIPT ["	+ command + "]");
					
					} else {
						// A command not starting with FUN is only logged and has no other effect.
						Log.e("","CAN NOT PARSE COMMAND FROM WEB JAVASCRIPT ["	+ command + "]");
					}
				}});

		}
	}
}

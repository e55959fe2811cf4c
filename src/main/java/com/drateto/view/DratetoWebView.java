/*
 * A WebView whose settings are set in its constructor, so every instance, whether built in code or
 * from a layout, has them.
 */
package com.drateto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The program's web view: JavaScript and DOM storage on, pages fitted to the screen.
 */
public class DratetoWebView extends WebView {

	public DratetoWebView(Context context) {
		// Passing null attributes sends the code-built view through the same constructor as one
		// inflated from a layout.
		this(context, null);
	}

	public DratetoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
	}
}

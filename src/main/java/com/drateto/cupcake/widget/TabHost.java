/*
 * Subclasses android.widget.TabHost with just the code and XML-inflation constructors, so layouts
 * can name this class.
 */
package com.drateto.cupcake.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host that the program's tabbed screens inflate as their layout's root.
 */
public class TabHost extends android.widget.TabHost {

	public TabHost(Context context) {
		super(context);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.drateto.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateto.finance.IMyView;
import com.drateto.login.Authorize;
import com.drateto.login.TeleChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void defaultBrandStartsAtTariffChoice() {
		Activity a = Robolectric.buildActivity(com.drateto.fns.MyDrateto.class).setup().get();
		ShadowLooper.idleMainLooper();
		IMyView view = DratetoApplication.instance.ma.getIMyView();
		assertTrue(String.valueOf(view), view instanceof TeleChoice);
		assertTrue(texts(a.getWindow().getDecorView()).contains("資費選取"));
	}
}

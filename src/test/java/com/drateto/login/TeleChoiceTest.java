/*
 * Checks the tariff choice screen with the app launched offline, so no test reaches the network.
 * Confirming saves the charge file and MobileInfo's charge and opens Authorize; a saved charge
 * with showTele "N" skips the screen; leaving shows the thank-you message.
 */
package com.drateto.login;

import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tariff choice saves the charge and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class TeleChoiceTest {

	@Test
	public void okSavesTheChargeAndOpensTheLogin() {
		Activity a = launch(com.drateto.fns.MyDrateto.class, false);
		button(a.getWindow().getDecorView(), "確定連線").performClick();
		ShadowLooper.idleMainLooper();
		Utility u = Utility.getInstance();
		// With no choice made, the confirmed charge is 0, both in the file and in MobileInfo.
		assertEquals("0", u.readString(u.loadFile(a, "charge")));
		assertEquals(0, MobileInfo.getInstance().getCharge());
		assertTrue(middle().getIMyView() instanceof Authorize);
	}

	@Test
	public void aChoiceNotToBeShownGoesStraightToTheLogin() {
		Utility u = Utility.getInstance();
		// Charge "2" with showTele "N" must skip the screen and load charge 2 into MobileInfo.
		u.saveFile(RuntimeEnvironment.getApplication(), "charge", u.readBytes("2"));
		u.saveFile(RuntimeEnvironment.getApplication(), "showTele", u.readBytes("N"));
		launch(com.drateto.fns.MyDrateto.class, false);
		assertTrue(middle().getIMyView() instanceof Authorize);
		assertEquals(2, MobileInfo.getInstance().getCharge());
	}

	@Test
	public void exitThanksTheUser() {
		Activity a = launch(com.drateto.fns.MyDrateto.class, false);
		button(a.getWindow().getDecorView(), "離開程式").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("感謝您使用本系統。", dialogMessage());
	}
}

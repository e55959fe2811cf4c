/*
 * Checks the hidden test-server editor and its use at login. A long press on the first TextView,
 * the screen title, opens the address dialog; a malformed address is refused with a message, while
 * valid ones are saved to TB_SERVERIP_LIST in drateto.financedb. At login, the server picker's
 * test-site button selects those addresses, and LOGIN must reach the separate test QuoteServer and
 * not the official one started through StandIns. The test server's two ports are typed into the
 * dialog, so the saved rows, the picker message and the login all depend on them.
 */
package com.drateto.login;

import static com.obreza.AppTest.button;
import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.drateto.finance.Menu;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;
import com.obreza.stub.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test server addresses are kept and the login connects to the ones picked. */
@RunWith(RobolectricTestRunner.class)
public class ManualIPTest {
	private StandIns official;
	private QuoteServer test;

	@Before
	public void servers() throws Exception {
		official = new StandIns();
		test = new QuoteServer();
	}

	@After
	public void stop() throws Exception {
		official.close();
		test.close();
	}

	/**
	 * Sets text in a field of the dialog currently shown; it needs that dialog to be open.
	 */
	private static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	@Test
	public void theLoginConnectsToTheTestServersPicked() {
		Activity a = launch(com.drateto.fns.MyDrateto.class, true);
		TextView title = AppTest.find(a.getWindow().getDecorView(), TextView.class);
		assertEquals("資費選取", title.getText().toString());
		title.performLongClick();
		waitFor("the address editor", () -> dialog() != null && dialog().findViewById(R.id.test_ip_query) != null);
		// The last part, 300, is above 255, so the address is refused with the QUERY format
		// message.
		type(R.id.test_ip_query, "127.0.0.300");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("QUERY IP格式錯誤", AppTest.dialogMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		title.performLongClick();
		waitFor("the address editor", () -> dialog() != null && dialog().findViewById(R.id.test_ip_query) != null);
		type(R.id.test_ip_query, "127.0.0.1");
		type(R.id.test_ip_query_port, Integer.toString(test.port(0)));
		type(R.id.test_ip_push, "127.0.0.1");
		type(R.id.test_ip_push_port, Integer.toString(test.port(1)));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		SQLiteDatabase db = a.openOrCreateDatabase("drateto.financedb", 0, null);
		// TYPE is sorted alphabetically, so PUSH comes before QUERY, and the first of the two rows
		// is the push address.
		Cursor c = db.rawQuery("SELECT TYPE, IP FROM TB_SERVERIP_LIST WHERE PID = ? ORDER BY TYPE", new String[] { "FNS" });
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("PUSH 127.0.0.1:" + test.port(1), c.getString(0) + " " + c.getString(1));
		c.close();
		db.close();

		button(a.getWindow().getDecorView(), "確定連線").performClick();
		waitFor("the server picker", () -> dialog() != null && dialog().findViewById(R.id.Spinner_Query) != null);
		dialog().findViewById(R.id.custom_ip_button_test_site).performClick();
		ShadowLooper.idleMainLooper();
		// The test-site button shows the chosen addresses, and the message must name the query
		// address with port(0).
		assertTrue(AppTest.dialogMessage().contains("QUERY:127.0.0.1:" + test.port(0)));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		assertTrue(test.requests().contains("LOGIN"));
		// The official server must have received no LOGIN, which shows that the pick replaced the
		// official addresses.
		assertFalse(official.quote.requests().contains("LOGIN"));
	}
}

/*
 * Writes CA rows for three users under FNS and reads them back, first as a whole and then by user.
 */
package com.drateto.finance.sqlite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The CA rows, each user's certificate. */
@RunWith(RobolectricTestRunner.class)
public class DratetoDatabaseTest {

	@Test
	public void eachCARowComesBackOnce() {
		DratetoDatabase db = new DratetoDatabase(RuntimeEnvironment.getApplication());
		for (String uid : new String[] { "A1", "B2", "C3" }) {
			db.updateCA("FNS", uid, "CN=" + uid, "pw", "20271231", "S" + uid, new byte[] { 1 });
		}
		// selectCA without arguments returns all rows in insertion order A1, B2, C3, one per
		// updateCA call.
		HashMap<String, Object>[] rows = db.selectCA();
		assertEquals(3, rows.length);
		assertEquals("A1B2C3", "" + rows[0].get("UID") + rows[1].get("UID") + rows[2].get("UID"));
		// The two-argument form looks up a single user's row.
		assertEquals("CN=B2", db.selectCA("FNS", "B2").get("CA_CN"));
	}
}

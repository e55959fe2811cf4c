/*
 * Runs Utility's key/value store, its private files and its byte conversions under Robolectric. It
 * mixes Utility's instance methods with MyUtility's static ones on the same keys, so both are
 * shown to reach the same store.
 */
package com.drateto.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.drateto.utility.MyUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key/value store and the private files. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Utility u = Utility.getInstance();

	@Test
	public void theStoreKeepsReplacesAndDeletesValues() {
		// A key never written reads null, and it reads null again after deleteDataToSQLlite.
		assertNull(u.loadDataFromSQLlite("charge", context));
		u.saveDataToSQLlite("charge", u.readBytes("1"), context);
		// Written through u and read through MyUtility; the next save under "charge" replaces the
		// value rather than adding a second one.
		assertEquals("1", MyUtility.readString(MyUtility.loadDataFromSQLlite("charge", context)));
		MyUtility.saveDataToSQLlite("charge", MyUtility.readBytes("自選"), context);
		assertEquals("自選", u.readString(u.loadDataFromSQLlite("charge", context)));
		u.deleteDataToSQLlite("charge", context);
		assertNull(u.loadDataFromSQLlite("charge", context));
	}

	@Test
	public void filesAreSavedAppendedAndReadBack() {
		assertNull(u.loadFile(context, "log"));
		u.saveFile(context, "log", u.readBytes("a"));
		// appendFile adds after the bytes saveFile wrote, while the later saveFile replaces them.
		u.appendFile(context, "log", u.readBytes("b"));
		assertEquals("ab", u.readString(u.loadFile(context, "log")));
		u.saveFile(context, "log", u.readBytes("c"));
		assertEquals("c", u.readString(u.loadFile(context, "log")));
	}

	@Test
	public void integersAreLittleEndianAndTextStopsAtNul() {
		// 10000 is 0x2710, so its low byte 0x10 comes first.
		assertArrayEquals(new byte[] { 0x10, 0x27, 0, 0 }, u.getBytesFromInteger(10000));
		assertEquals(-2, u.getIntegerFromBytes(u.getBytesFromInteger(-2), 0));
		// The read stops at the first zero byte, so 'X' is dropped even though the length given is
		// 5.
		assertEquals("STK", u.readString(new byte[] { 'S', 'T', 'K', 0, 'X' }, 0, 5));
	}
}

/*
 * Checks that twcalib.Load, run with Robolectric's application, returns TWCA_ERROR_LOADJNI when
 * the library name points at an asset that does not load as a native library.
 */
package com.welnotix.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate library's native part is loaded from the assets. */
@RunWith(RobolectricTestRunner.class)
public class TwcalibTest {

	@Test
	public void aLibraryThatDoesNotLoadGivesItsErrorCode() {
		twcalib lib = new twcalib();
		// an asset that is no library of this machine's
		lib.setLibName("MENU_100010.png");
		assertEquals(lib.TWCA_ERROR_LOADJNI, lib.Load(RuntimeEnvironment.getApplication()));
	}
}

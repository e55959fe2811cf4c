/*
 * Checks NetworkUtility's frames by reading them back with QuoteServer's parser. Every telegram
 * type should keep its type and text. A zlib body should uncompress to the original bytes. The
 * header should keep its three integers, and encryptStr's digits should decode through the local
 * decrypt. The tests share no state.
 */
package com.drateto.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreza.stub.QuoteServer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The frames that NetworkUtility builds, as the stand-in reads them. */
public class NetworkUtilityTest {

	@Test
	public void telegramsOfEveryTypeReadBack() throws Exception {
		for (String type : new String[] { "STK", "JAVA", "TDATA", "MIT", "UTIL", "TOOL", "AUTH" }) {
			// The third argument comes back as the first byte of the body.
			byte[] body = NetworkUtility.generate("FUN=GETSTK;CODE=2330;", type, 0x50);
			assertEquals(0x50, body[0]);
			assertEquals(type, QuoteServer.type(body));
			assertEquals("FUN=GETSTK;CODE=2330;", QuoteServer.telegramText(body));
		}
		// The byte-array overload is checked only for its type, FNS.
		byte[] tp = NetworkUtility.generate("FUN=TPLOGIN;".getBytes(StandardCharsets.UTF_8), "FNS", 0x50);
		assertEquals("FNS", QuoteServer.type(tp));
	}

	@Test
	public void aZlibReplyUncompresses() {
		byte[] raw = "R=STK;ID=2330;NAME=台積電;".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(raw, NetworkUtility.uncompress(QuoteServer.zip(raw), raw.length));
	}

	@Test
	public void theHeaderCarriesItsFieldsLittleEndian() {
		// 258 is 0x0102, and 70000 and 100000 each need three bytes, so swapped byte order would
		// change all three values.
		byte[] h = NetworkUtility.generateHeader(258, 70000, 100000);
		assertEquals("%9(@", new String(h, 0, 4, StandardCharsets.US_ASCII));
		byte[] fields = new byte[12];
		System.arraycopy(h, 4, fields, 0, 12);
		assertArrayEquals(new int[] { 258, 70000, 100000 }, NetworkUtility.parseHeader(fields));
	}

	/** The three time keys, then the text, each encrypted as three-digit bytes. */
	@Test
	public void encryptStrCarriesItsKeysAndText() {
		String v = NetworkUtility.encryptStr("A123", 11, 22, 33);
		// Each character becomes three digits: 3 for the first key, 5 for each of the next two
		// keys, 4 for "A123". That gives 3 × 17 = 51.
		assertEquals(3 * (3 + 5 + 5 + 4), v.length());
		assertTrue(v.matches("\\d+"));
		int[] keys = new int[3];
		int pos = 0;
		int[] lens = { 3, 5, 5 };
		for (int k = 0; k < 3; k++) {
			// Each key segment is decrypted from the fixed seed 11, 22, 33, because decrypt starts
			// its running key anew on every call.
			keys[k] = Integer.parseInt(decrypt(v.substring(pos, pos + 3 * lens[k]), 11, 22, 33));
			pos += 3 * lens[k];
		}
		// With a first key of at least 256, start >> 8 is nonzero, so the first text character is
		// actually XORed.
		assertTrue(keys[0] >= 256);
		assertEquals("A123", decrypt(v.substring(pos), keys[0], keys[1], keys[2]));
	}

	/**
	 * Takes three digits at a time and XORs each with start >> 8, since ^ binds looser than >>. It
	 * keeps the low byte, then advances the key from the cipher value. With start 11, 11 >> 8 is
	 * 0, so the first character is the group's own low byte.
	 */
	private static String decrypt(String digits, int start, int mult, int add) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i += 3) {
			int c = Integer.parseInt(digits.substring(i, i + 3));
			sb.append((char) ((c ^ start >> 8) & 0xff));
			start = (c + start) * mult + add;
		}
		return sb.toString();
	}
}

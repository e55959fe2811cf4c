/*
 * Fills a TPParameters template from a Hashtable. Each field sits between \2 marks as name,
 * format, type, and the literal text around the fields is kept.
 */
package com.drateto.securities.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Hashtable;

/** A trading report template filled from its fields. */
public class TPParametersTest {

	@Test
	public void aTemplateKeepsItsTextAroundTheFields() {
		TPParameters tp = TPParameters.getInstance();
		tp.setRAWSO_String("委託:\2STK,%s,S\2 \2QTY,%05d,I\2張@\2PRICE,%.2f,F\2元");
		Hashtable<String, String> fields = new Hashtable<String, String>();
		fields.put("STK", "2330");
		fields.put("QTY", "3");
		fields.put("PRICE", "612.5");
		// "3" under %05d gives 00003, and "612.5" under %.2f gives 612.50.
		assertEquals("委託:2330 00003張@612.50元", tp.getRAWSO_String(fields));
	}
}

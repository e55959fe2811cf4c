/*
 * Whole-string checks with String.matches: null text throws and empty text fails.
 */
package com.drateto.finance.helper;

/**
 * Checks of typed numbers.
 */
public class ValidationHelper {

	/** Digits only. */
	public static boolean validateIntegerFormat(String text) {
		// Accepts leading zeros and any length, so "0099" passes and a passing text may not fit an
		// int.
		return text.matches("\\d+");
	}

	/** A number from 0 to 9999.99: up to four digits, at most two decimals. */
	public static boolean validateNumberFormatV3(String text) {
		// "12.5" and "9999.99" pass; "12." and "12345" fail.
		return text.matches("\\d{1,4}(\\.\\d{1,2})?");
	}
}

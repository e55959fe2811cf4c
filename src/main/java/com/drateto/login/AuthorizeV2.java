/*
 * Extends the Authorize login flow so the carrier's answer can arrive either from a web page or
 * from an API reply.
 */
package com.drateto.login;

import com.drateto.finance.Middle;

/**
 * The login of the FET tariff on Wi-Fi: Authorize's flow, whose carrier authorisation goes
 * through the carrier's sign-in page (FETWIFIAuth) and comes back with its result.
 */
public class AuthorizeV2 extends Authorize {

	public AuthorizeV2(Middle middle) {
		super(middle);
	}

	/** The carrier's authorise address; web: for its sign-in page. */
	public String getServerUrl(boolean web) {
		return getServerUrl();
	}

	/**
	 * Takes a carrier's answer: from its sign-in page (mode WEB, html) the flow goes on with it
	 * when Authorize is shown again; from its API (data) at once.
	 */
	public void receiveAuthInfo(String carrier, String html, byte[] data, String mode) {
		// A web answer only records the status and html for later; any other mode passes the data
		// on at once, with 0.
		if ("WEB".equals(mode)) {
			setStatus(PROCESS_TELECOM_AUTH_WEB);
			setTelecomWebReceive(html);
		} else {
			receiveAuthInfo(data, 0);
		}
	}
}

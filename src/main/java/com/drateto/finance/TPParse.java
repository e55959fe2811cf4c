/*
 * Declares the trading parse hook. activeMessage takes pushed message fields with an id; parse
 * takes a reply Telegram with its function id, raw content, product id and a Utility.
 */
package com.drateto.finance;

import com.drateto.object.Utility;

/**
 * The trading (TP) parse module that Middle.tpParse holds when it is installed. NetworkHandle
 * hands it the trading replies and the pushed order and deal reports; while it is absent those
 * replies end with TP_MODULE_MISSING.
 */
public interface TPParse {
	void activeMessage(Middle middle, String[] message, String id);

	void parse(Middle middle, Telegram tele, String funcID, byte[] content, String prodID, Utility utility);
}

package com.drateto.finance.tts;

/**
 * A TB_STOCK_TTS row as TB_STOCK_TTS.getStockTTsInfoObject reads it.
 */
public class STKTTSRecord extends com.drateto.finance.sqlite.record.STKTTSRecord {
}

/*
 * Plain holder with public fields, filled by LogManager.readBlock and read directly by callers; it
 * has no logic.
 */
package com.drateto.finance.logger;

/**
 * One block of a log file as LogManager.readBlock reads it back: the decoded data and where it
 * stands in the file.
 */
public class Block {
	public String filename;
	public byte[] data;
	public int offset;
	public int size;
	public int offsetFile;
	public int sizeFile;
	public boolean isFirst;
	public boolean isLast;
}

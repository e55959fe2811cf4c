/*
 * Stores an inclusive run of bar indexes. For example, Section(5, 9) covers five bars.
 */
package com.drateto.finance.chart.data;

/**
 * A run of bars without a gap, from index_start to index_end.
 */
public class Section {
	public int index_start;
	public int index_end;

	public Section(int indexStart, int indexEnd) {
		index_start = indexStart;
		index_end = indexEnd;
	}

	/**
	 * Both ends count as inside.
	 */
	public boolean isInsideIndex(int index) {
		return index >= index_start && index <= index_end;
	}
}

/*
 * Stores price bars as {open, high, low, close} arrays next to a parallel list of their times. add
 * marks a new period with a TimeLine when a calendar field differs from the previous bar's.
 * PERIOD[intervalType] picks that field: hour, day of month, month or year. When no section has
 * been added, the bars count as one section covering every index.
 */
package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Price bars (open, high, low, close) of a frequency. Without sections of its own the bars make
 * one section; a time line marks each bar that begins a new period of the interval type.
 */
public class TradeData extends ChartData {
	/**
	 * intervalType, read from ChartData, indexes this array and must be 0 to 3.
	 */
	private static final int[] PERIOD = { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };
	private final ArrayList<double[]> bars = new ArrayList<double[]>();
	private final ArrayList<Long> times = new ArrayList<Long>();
	private final ArrayList<Section> sections = new ArrayList<Section>();
	private final ArrayList<TimeLine> timeLines = new ArrayList<TimeLine>();

	public TradeData(Frequency frequency) {
		super(frequency);
	}

	/** Adds the bar of a time. */
	public void add(long time, double open, double high, double low, double close) {
		Calendar now = Calendar.getInstance(), last = Calendar.getInstance();
		now.setTimeInMillis(time);
		if (!times.isEmpty()) {
			// Only the previous bar's time is compared, and the first bar never gets a line.
			last.setTimeInMillis(times.get(times.size() - 1));
			if (now.get(PERIOD[intervalType]) != last.get(PERIOD[intervalType])) {
				// times.size() is the index the new bar is about to get. With intervalType 1, a
				// bar on the 3rd after one on the 2nd gets a line at its own index.
				timeLines.add(new TimeLine(times.size(), time));
			}
		}
		bars.add(new double[] { open, high, low, close });
		times.add(time);
	}

	public double getHi(int index) {
		return bars.get(index)[1];
	}

	public double getLow(int index) {
		return bars.get(index)[2];
	}

	public double getClose(int index) {
		return bars.get(index)[3];
	}

	@Override
	public long getTime(int index) {
		return times.get(index);
	}

	/** The bar nearest index. */
	@Override
	public int findNearDataIndex(int index) {
		// The index is clamped to 0..size-1, so with no bars it returns 0.
		return Math.max(0, Math.min(index, bars.size() - 1));
	}

	@Override
	public int size() {
		return bars.size();
	}

	@Override
	public int length() {
		return bars.size();
	}

	@Override
	public void addSection(int startIndex, int size, long start, long end) {
		// The end is inclusive: start 0 with size 270 gives 0 to 269. The start and end times are
		// not kept.
		sections.add(new Section(startIndex, startIndex + size - 1));
	}

	@Override
	public int getSectionSize() {
		return sections.isEmpty() ? 1 : sections.size();
	}

	@Override
	public int getSectionSplit() {
		return 0;
	}

	@Override
	public Section getSection(int position) {
		// With no sections, position is ignored and the whole range of bars is returned.
		return sections.isEmpty() ? new Section(0, bars.size() - 1) : sections.get(position);
	}

	@Override
	public ArrayList<TimeLine> getTimeLineList() {
		// Returns the held list, which later add calls keep extending.
		return timeLines;
	}
}

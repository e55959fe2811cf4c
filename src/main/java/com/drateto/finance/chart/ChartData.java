package com.drateto.finance.chart;

import com.drateto.finance.chart.data.Section;
import com.drateto.finance.chart.data.TimeLine;

import java.util.ArrayList;

/**   Describes the content of the indicators in <code>Chart</code>. 
 *    Source of the <code>Chart</code> needs to extend this class and implement
 *    its abstract methods.
 * 
 * */

public abstract class ChartData {
	/** constants of the interval type. */
	public static final int INTERVAL_HOUR  = 0;

	/** constants of the interval type. */
	public static final int INTERVAL_DAY   = 1;

	/** constants of the interval type. */
	public static final int INTERVAL_MONTH = 2;

	/** constants of the interval type. */
	public static final int INTERVAL_YEAR  = 3;
	
	/** The interval type of data. */
	protected int intervalType = 0;
	
    /** If this instance support any diagrams. */
    private boolean isSupport = true;
    
    /** Frequency of the Data. */
    private Frequency frequency;
    
    /** Constructor. */
    public ChartData(Frequency frequency) {
    	this.frequency = frequency;
    	
    	// Switching on a null frequency throws NullPointerException. Every constant has a case, so
    	// the default branch leaves intervalType at its initial INTERVAL_HOUR only for a constant
    	// without one.
    	switch (frequency) {
    	case Minute:
    	case FiveMinute:
    		// Minute and five-minute data get the hour interval, daily and weekly data the month
    		// interval, and monthly data the year interval.
    		this.intervalType = INTERVAL_HOUR;
    		break;
    	case QuarterHour:
    	case HalfHour:
    	case Hour:
    		this.intervalType = INTERVAL_DAY;
    		break;
    	case Day:
    	case Week:
    		this.intervalType = INTERVAL_MONTH;
    		break;
    	case Month:
    		this.intervalType = INTERVAL_YEAR;
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * This is true unless setSupport(false) has been called.
     */
    public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

    public Frequency getFrequency() {
		return frequency;
	}

	/**
	 * Get the interval type.
	 */
	public int getIntervalType() {
		return intervalType;
	}
	
	/**
	 * Method used by the related diagrams to get the time of each section.
	 * @param index Index of the time
	 * @return Time
	 */
	public abstract long getTime(int index);
	
	/**
	 * Method used by the related diagrams to find the index of nearest data 
	 * form the physical address.
	 * @param px Physical address
	 * @return Index of the nearest data
	 */
	public abstract int findNearDataIndex(int px);
	
	/**
	 * Get the length of the date set.
	 * @return Length of the data set
	 */
	public abstract int size();
	
	/**
	 * Get the length of the input data set.
	 * @return Length of the data set
	 */
	public abstract int length();
	
	/**
	 * Add the X axis relative settings.
	 * @param startIndex The startIndex of the sections
	 * @param size The amount of sections
	 * @param start The start time
	 * @param end The end time
	 */
	public abstract void addSection(int startIndex, int size, long start, long end);

	/**
	 * Get the size of sections
	 * @return Size of sections
	 */
	public abstract int getSectionSize();
	
	/**
	 * Get the section split size.
	 * @return The split of data 
	 */
	public abstract int getSectionSplit();
	
	/**
	 * Get measure of a section.
	 * @param position Position of a section
	 * @return Measure of a section
	 */
	public abstract Section getSection(int position);
	
	/**
	 * Get the time line list.
	 * @return Time line list
	 */
	public abstract ArrayList<TimeLine> getTimeLineList();
	
    /**
     * Declaration order differs from the ids, so ordinal() is not the id. For example, Day has
     * ordinal 0 but id 5. Only get(int) maps an id back to a constant.
     */
    public enum Frequency {
    	Day(5),
    	FiveMinute(1),
    	HalfHour(3),
    	Hour(4),
    	Minute(0),
    	Month(7),
    	QuarterHour(2),
    	Week(6);
    	
    	private int id;
    	public static Frequency get(int id) {
    		Frequency frequency = null;
    		
    		// Any id outside 0 to 7 matches no case, so get returns null and callers must check
    		// for it.
    		switch (id) {
    		case 0:
    			frequency = Minute;
    			break;
    		case 1:
    			frequency = FiveMinute;
    			break;
    		case 2:
    			frequency = QuarterHour;
    			break;
    		case 3:
    			frequency = HalfHour;
    			break;
    		case 4:
    			frequency = Hour;
    			break;
    		case 5:
    			frequency = Day;
    			break;
    		case 6:
    			frequency = Week;
    			break;
    		case 7:
    			frequency = Month;
    			break;
    		}
    		
    		return frequency;
    	}
    	
    	private Frequency(int id) {
    		this.id = id;
    	}
    };
}

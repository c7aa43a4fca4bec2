package com.talrero.optimize.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ViewingIntervalUtil {

	public enum Interval {
		ONE_MINUTE(60 * 1000),
		FIVE_MINUTE(5 * 60 * 1000),
		FIFTEEN_MINUTE(15 * 60 * 1000),
		ONE_HOUR(60 * 60 * 1000),
		FOUR_HOUR(4 * 60 * 60 * 1000),
		ONE_DAY(24 * 60 * 60 * 1000),
		ONE_WEEK(7 * 24 * 60 * 60 * 1000);
		
		public final int millis;
		
		private Interval(int size){
			this.millis = size;
		}
		
		public int getMillis(){
			return this.millis;
		}
	}
	
	/**
	 * Picks a bucket size from the length of the range. Each bound is inclusive, so a span of
	 * exactly two hours still gets FIVE_MINUTE. A zero or negative span (end before start) also
	 * gets FIVE_MINUTE.
	 */
	public static Interval getAggregationIntervalForTimeRange(Date startTime, Date endTime){
		Interval interval = null;
		long delta = endTime.getTime() - startTime.getTime();
		
		if (delta <= Interval.ONE_HOUR.millis * 2) { // up to two hours
			interval = Interval.FIVE_MINUTE; // five minute
		}else if(delta <= Interval.ONE_HOUR.millis * 6){ // 2 hours - 6 hours
			interval = Interval.FIFTEEN_MINUTE;  // 15 minutes
		}else if (delta <= Interval.ONE_DAY.millis)	{ // 6 hours - 24 hours
			interval = Interval.ONE_HOUR; // 1 hour
		}else if(delta <= Interval.ONE_DAY.millis * 4){	 // 1 day - 4 days
			interval = Interval.FOUR_HOUR; // 4 hours
		}else if(delta <= Interval.ONE_DAY.millis * 24){	 // 4 days - 24 days
			interval = Interval.ONE_DAY; // 1 day
		}else
			interval = Interval.ONE_WEEK; // 1 week
		
		return interval;
	}
	
	/***
	 * Calculate the interval/bucket date for a given date based on the interval/bucket size and the given time zone.
	 * 
	 * @param interval
	 * @param tz
	 * @param actualDate
	 * @return an interval/bucket date.
	 */
	public static Date getIntervalDateForActualDate(Interval interval, TimeZone tz, Date actualDate){
		// Every Interval value reaches one of the branches below, so the result is always
		// truncated. A new constant would come back unrounded unless it gets a branch.
		Date violationDate = actualDate;
		
		Calendar cal = Calendar.getInstance(tz); // calendar in the given time zone
		cal.setTime(actualDate);
		cal.set(Calendar.SECOND, 0); // fix time to be on minute boundary
		cal.set(Calendar.MILLISECOND, 0); // fix time to be on minute boundary
		// Coarser fields are zeroed before the rounding below, so each bucket start has no
		// leftover minutes or hours.
		if (interval.millis >= Interval.ONE_HOUR.millis)
			cal.set(Calendar.MINUTE, 0); // fix time to be on hour boundary
		if (interval.millis >= Interval.ONE_DAY.millis)
			cal.set(Calendar.HOUR_OF_DAY, 0); // fix time to be on day boundary
		
		if (interval == Interval.FIVE_MINUTE) { // set the date to be the start of the five minute interval
			int minute = cal.get(Calendar.MINUTE);
			// Rounds down to the bucket start, e.g. minute 37 becomes 35.
			minute = minute - (minute % 5);
			cal.set(Calendar.MINUTE, minute);
			violationDate = cal.getTime(); // five minute
		}else if (interval == Interval.FIFTEEN_MINUTE) { // set the date to be the start of the fifteen minute interval
			int minute = cal.get(Calendar.MINUTE);
			minute = minute - (minute % 15);
			cal.set(Calendar.MINUTE, minute);
			violationDate = cal.getTime(); // fifteen minute
		}else if (interval == Interval.FOUR_HOUR) { // set the date to be the start of the four hour interval
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// Four-hour buckets align to local midnight in tz, e.g. 14:20 becomes 12:00.
			hour = hour - (hour % 4);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			violationDate = cal.getTime(); // four hours
		}else if (interval == Interval.ONE_WEEK) { // set the date to be the start of the week
			// The time is already at midnight here. The week start follows the calendar's
			// default-locale first day of week, not tz.
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			violationDate = cal.getTime(); // one week
		}else if (interval == Interval.ONE_DAY || interval == Interval.ONE_HOUR || interval == Interval.ONE_MINUTE) // one day, one hour, one minute
			violationDate = cal.getTime();
		
		return violationDate;
	}
}

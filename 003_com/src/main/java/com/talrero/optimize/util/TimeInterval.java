package com.talrero.optimize.util;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * <p>
 * Represents a time interval unit. Can be used to represent fractional units
 * of time.
 */

public class TimeInterval implements TimeConstants, Comparable<TimeInterval>, Serializable
{
    private static final long serialVersionUID = 3473001046176691513L;
    /**
     * Stored as a float, so whole minutes stay exact only up to 16,777,216, about 31.9 years;
     * fractions lose precision sooner.
     */
    private float size;

    /**
     * Constructs time interval instance
     * @param timeIntervals number of intervals
     */
    public TimeInterval(float timeIntervals)
    {
        size = timeIntervals;
    }

    /**
     * Constructs time interval instance
     * @param startTime start time
     * @param endTime end time
     * based on basic units of 60*1000 milliseconds where 1 = 1 minute
     * 
     */
    public TimeInterval(Time startTime, Time endTime)
    {
        // Absolute difference, so argument order does not matter and the size is never negative.
        size = (float) Math.abs(endTime.getSize() - startTime.getSize());
    }

    public TimeInterval round()
    {
        return new TimeInterval(getRoundedSize());
    }

    public TimeInterval round(TimeInterval interval)
    {
        return new TimeInterval(getRoundedSize(interval.getRoundedSize()));
    }

    public TimeInterval floor()
    {
        return new TimeInterval(getFloorSize());
    }

    public TimeInterval floor(TimeInterval interval)
    {
        return new TimeInterval(getFloorSize(interval.getRoundedSize()));
    }

    public TimeInterval ceil()
    {
        return new TimeInterval(getCeilSize());
    }

    public TimeInterval ceil(TimeInterval interval)
    {
        return new TimeInterval(getCeilSize(interval.getRoundedSize()));
    }

    public long getTime()
    {
        return intervalsToMillis(size);
    }

    public long getLongTime()
    {
        return intervalsToMillis(size);
    }

    public long getRoundedTime()
    {
        return intervalsToMillis(getRoundedSize());
    }

    public float getSize()
    {
        return size;
    }

    /**
     * Millisecond span covered by the rounded size. Example: size 2 gives 90,000 through 149,999.
     */
    public long getFirstTime()
    {
        return intervalsToMillis(getRoundedSize() - 0.5f);
    }

    public long getLastTime()
    {
        return intervalsToMillis(getRoundedSize() + 0.5f) - 1;
    }

    public TimeInterval plus(TimeInterval ti)
    {
        // The argument is rounded to whole minutes first; seconds(30) adds a full minute.
        return new TimeInterval(size + ti.getRoundedSize());
    }

    public TimeInterval minus(TimeInterval ti)
    {
        return new TimeInterval(size - ti.getRoundedSize());
    }

    public TimeInterval increment()
    {
        return new TimeInterval(size + 1);
    }

    public TimeInterval decrement()
    {
        return new TimeInterval(size - 1);
    }

    public TimeInterval increment(
        int units)
    {
        return new TimeInterval(size + units);
    }

    public TimeInterval decrement(
        int units)
    {
        return new TimeInterval(size - units);
    }

    public TimeInterval max(
        TimeInterval t)
    {
        return new TimeInterval(Math.max(size, t.size));
    }

    public TimeInterval min(
        TimeInterval t)
    {
        return new TimeInterval(Math.min(size, t.size));
    }

    public TimeInterval truncateToDay()
    {
        return new TimeInterval(getFloorSize(DAY));
    }

    public TimeInterval truncateToHour()
    {
        return new TimeInterval(getFloorSize(HOUR));
    }

    public TimeInterval truncateTo(
        TimeInterval ti)
    {
        return new TimeInterval(getFloorSize(ti.getRoundedSize()));
    }

    public int getDays()
    {
        return getFloorSize(DAY) / DAY;
    }

    public int getMinutes()
    {
        // Example: size 125.6 gives 6. Rounding can yield 60: size 119.7 gives 60.
        return Math.round((size - getFloorSize(HOUR)) * INTERVAL_MINUTES);
    }

    public int getHours()
    {
        // Whole hours past the day floor, 0 to 23; 1440 and 60 equal DAY and HOUR.
        return (int) Math.floor((size - getFloorSize(1440)) / 60.0f);
    }

    public int getSizeInMinutes()
    {
        return Math.round(size * INTERVAL_MINUTES);
    }

    public int getRoundedSize()
    {
        return Math.round(size);
    }

    public int getRoundedSize(
        int intervals)
    {
        // Nearest multiple, with halves rounding up: size 90 with 60 gives 120.
        return intervals * Math.round(size / intervals);
    }

    public int getFloorSize()
    {
        return (int) Math.floor(size);
    }

    public int getFloorSize(
        int intervals)
    {
        // Unlike Time, no GMT or week offset is applied, as intervals are durations.
        return intervals * (int) Math.floor(size / intervals);
    }

    public int getCeilSize()
    {
        return (int) Math.ceil(size);
    }

    public int getCeilSize(
        int intervals)
    {
        return intervals * (int) Math.ceil(size / intervals);
    }

    /**
     * Parts appear only when positive. Example: 1530 gives "TimeInterval{days: 1 hours: 1 minutes:
     * 30 (size: 1,530)}" in an English locale.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        int days = getDays();
        int hours = getHours();
        int mins = getMinutes();

        sb.append("TimeInterval{");

        if (days > 0)
        {
            sb.append("days: " + days + " ");
        }
        if (hours > 0)
        {
            sb.append("hours: " + hours + " ");
        }

        if (mins > 0)
        {
            sb.append("minutes: " + mins + " ");
        }

        sb.append("(size: " + NumberFormat.getNumberInstance().format(size));
        
        sb.append(")}");
        return  sb.toString();          
    }

    /**
     * Compare time intervals
     * @param o time interval
     * @return 0 if equal, positive if greater than
     * or negative if less than
     */
    public int compareTo(TimeInterval o)
    {
        if (this == o)
        {
            return 0;
        }
        // Ordering depends only on size.
        return Float.compare(size, o.size);
    }

    /**
     * Override hashcode
     * @return hashcode
     */
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(size);
        return result;
    }

    /**
     * Override equals method
     * @return true if equal, else false
     */
    public boolean equals(
        Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeInterval other = (TimeInterval) obj;
        // Compared bit by bit: 0.0f and -0.0f differ and NaN equals NaN, consistent with hashCode.
        if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
            return false;
        return true;
    }

    /**
     * Converts milliseconds into interval time (base 60,000 milliseconds)
     * @return interval time
     */
    public static float millisToIntervals(
        long time)
    {
        // A float keeps 24 significant bits, so millisecond counts above 16,777,216 are rounded
        // before dividing. Example: 90,000 ms gives 1.5.
        return (1.0f * time) / (INTERVAL_MILLIS * INTERVAL_MINUTES);
    }

    /**
     * Converts interval time into milliseconds
     * @param time interval time
     * @return millis
     */
    public static long intervalsToMillis(
        float time)
    {
        // Widened to double before multiplying.
        return Math.round(time * (double) INTERVAL_MILLIS);
    }

    /**
     * Converts millis into base 60,000 fractional time
     * 
     * @return TimeInterval instance
     */
    public static TimeInterval fromMillis(
        long millis)
    {
        return new TimeInterval(millisToIntervals(millis));
    }

    /**
     * Create time interval instance from integers
     * @param intervals number of base 60,000 milliseconds intervals
     * with 1 having 1 minute
     * @return TimeInterval instance
     */
    public static TimeInterval fromIntervals(
        int intervals)
    {
        return new TimeInterval(intervals);
    }

    /**
     * Create time interval instance from hours and minutes
     * @param hours hours
     * @param minutes minutes (60 is 1 hour)
     * @return TimeInterval instance
     */
    public static TimeInterval hoursMinutes(
        int hours,
        int minutes)
    {
        // Example: hoursMinutes(2, 30) gives 150.
        return new TimeInterval(
            (hours * HOUR) + (minutes * INTERVAL_MINUTES / (float) INTERVAL));
    }

    /**
     * Create time interval instance from days, hours and minutes
     * @param days days
     * @param hours hours
     * @param minutes minutes (60 is 1 hour)
     * @return TimeInterval instance
     */
    public static TimeInterval daysHoursMinutes(
        int days,
        int hours,
        int minutes)
    {
        return new TimeInterval(
            (hours * HOUR) + (minutes * INTERVAL_MINUTES / (float) INTERVAL)
                + (days * DAY));
    }

    /**
     * Get time interval instance for given no. of days
     * @param days no. of days
     * @return TimeInterval instance
     */
    public static TimeInterval days(
        int days)
    {
        // days * DAY is int arithmetic and overflows past 1,491,308 days before the float
        // conversion; hours * HOUR does so past 35,791,394 hours.
        return new TimeInterval(days * DAY);
    }

    /**
     * Get time interval instance for given no. of hours
     * @param hours no. of hours
     * @return TimeInterval instance
     */
    public static TimeInterval hours(
        int hours)
    {
        return new TimeInterval(hours * HOUR);
    }

    /**
     * Get time interval instance for given no. of minutes
     * @param minutes no. of minutes
     * @return TimeInterval instance
     */
    public static TimeInterval minutes(
        int minutes)
    {
        return new TimeInterval(minutes
            * (float) MINUTE_MILLIS / INTERVAL_MILLIS);
    }

    /**
     * Get time interval instance for given no. of seconds
     * @param seconds no. of seconds
     * @return TimeInterval instance
     */
    public static TimeInterval seconds(
        int seconds)
    {
        // Example: seconds(90) gives 1.5.
        return new TimeInterval(seconds
            * (float) SECOND_MILLIS / INTERVAL_MILLIS);
    }

    /**
     * Get time interval instance for given base sizes/units
     * @param baseIntervals no. of base intervals processed of 
     * 60,000 milliseconds base
     * @return TimeInterval instance
     */
    public static TimeInterval units(
        int baseIntervals)
    {
        return new TimeInterval(baseIntervals);
    }

    /**
     * Get time interval instance of base size (1 minute)
     * @return TimeInterval instance
     */
    public static TimeInterval unit()
    {
        return units(1);
    }

    /**
     * Get time interval instance of 1 hour
     * @return TimeInterval instance
     */
    public static TimeInterval hour()
    {
        return hours(1);
    }

    /**
     * Get time interval instance of 1 day
     * @return TimeInterval instance
     */
    public static TimeInterval day()
    {
        return days(1);
    }
}

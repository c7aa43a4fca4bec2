package com.talrero.optimize.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a point in time within an optimize data set.<br> This time is stored as a millisecond <br>
 * offset from the GMT epoch, divided into 1 minute interval units.
 */
 

public class Time implements TimeConstants, Comparable<Time>, Serializable
{
    private static final long serialVersionUID = 3366497093235706090L;
    /**
     * One millisecond expressed in intervals, 1/60000.
     */
    private static final double ONE_MILLIS = millisToIntervals(1);
    /**
     * Local offset cached by getGMTOffset(); transient, so a deserialized Time computes it again.
     */
    private transient TimeInterval gmtOffset;
    /**
     * Minutes since the epoch, as INTERVAL_MINUTES is 1; the fraction carries seconds and
     * milliseconds.
     */
    private double size;

    /**
     * Constructs a time instance from a base 60,000 milliseconds
     * @param timeIntervals a value of 1 indicates <br>
     * 1 minute is passed <br>
     * 60 indicates 60 minutes is passed
     */
    public Time(double timeIntervals)
    {
        size = timeIntervals;
        gmtOffset = null;
    }

    /**
     * Constructs a new Time instance from the given Date
     *
     * @param d date
     */
    public Time(Date d)
    {
        // d must not be null.
        this(millisToIntervals(d.getTime()));
    }

    public Time floor()
    {
        return new Time(getFloorSize());
    }

    public Time floor(TimeInterval interval)
    {
        return new Time(getFloorSize(interval.getRoundedSize()));
    }

    public Time ceil()
    {
        return new Time(getCeilSize());
    }

    public Time ceil(TimeInterval interval)
    {
        return new Time(getCeilSize(interval.getRoundedSize()));
    }

    public Time upperBound()
    {
        return new Time(getUpperBoundSize());
    }

    public Time upperBound(TimeInterval interval)
    {
        return new Time(getUpperBoundSize(interval.getRoundedSize()));
    }

    /**
     * Get the time with milliseconds precision
     * @return time in millisecs
     */
    public long getTime()
    {
        return intervalsToMillis(size);
    }

    /**
     * Get the base intervals of the time instance
     * @return base intervals of 60,000 milli seconds
     */
    public double getSize()
    {
        return size;
    }

    /**
     * Get the equivalent java.util.Date instance
     * @return Date instance
     */
    public Date getDate()
    {
        return new Date(getTime());
    }

    public Time plus(TimeInterval ti)
    {
        // The interval is rounded to whole minutes first: plus(TimeInterval.seconds(30)) adds one
        // minute, seconds(29) adds nothing.
        return new Time(size + ti.getRoundedSize());
    }

    public Time minus(TimeInterval ti)
    {
        return new Time(size - ti.getRoundedSize());
    }

    public Time increment()
    {
        return new Time(size + 1);
    }

    public Time decrement()
    {
        return new Time(size - 1);
    }

    public Time increment(
        int units)
    {
        return new Time(size + units);
    }

    public Time decrement(
        int units)
    {
        return new Time(size - units);
    }

    public Time max(Time t)
    {
        return new Time(Math.max(size, t.size));
    }

    public Time min(Time t)
    {
        return new Time(Math.min(size, t.size));
    }

    public Time dayAfter()
    {
        return plus(TimeInterval.day());
    }

    public Time hoursAfter(int hours)
    {
        return plus(TimeInterval.hours(hours));
    }

    public TimeInterval timeOfDay()
    {
        return timeOfDay(LOCAL);
    }

    public TimeInterval timeOfDay(
        boolean isLocal)
    {
        if (isLocal)
        {
            // The local branch uses the default zone offset; passing 0 measures from GMT midnight.
            return new TimeInterval((float) (size - getFloorSize(DAY)));
        }
        else
        {
            return new TimeInterval((float) (size - getFloorSize(DAY, 0)));
        }
    }

    public Time truncateToDay()
    {
        return truncateToDay(LOCAL);
    }

    public Time truncateToDay(
        boolean isLocal)
    {
        if (isLocal)
        {
            return new Time(getFloorSize(DAY));
        }
        else
        {
            return new Time(getFloorSize(DAY, 0));
        }
    }

    public Time truncateToHour()
    {
        return truncateToHour(LOCAL);
    }

    public Time truncateToHour(
        boolean isLocal)
    {
        if (isLocal)
        {
            return new Time(getFloorSize(HOUR));
        }
        else
        {
            return new Time(getFloorSize(HOUR, 0));
        }
    }

    public Time truncateTo(
        TimeInterval ti)
    {
        return truncateTo(ti, LOCAL);
    }

    public Time truncateTo(TimeInterval interval, boolean isLocal)
    {
        if (isLocal)
        {
            return new Time(getFloorSize(interval.getRoundedSize()));
        }
        else
        {
            return new Time(getFloorSize(interval.getRoundedSize(), 0));
        }
    }

    public int getMinute()
    {
        return getMinute(LOCAL);
    }

    public int getMinute(
        boolean isLocal)
    {
        return timeOfDay(isLocal).getMinutes();
    }

    public int getHour()
    {
        return getHour(LOCAL);
    }

    public int getHour(
        boolean isLocal)
    {
        return timeOfDay(isLocal).getHours();
    }

    public boolean isWeekEnd()
    {
        int dow = getDayOfWeek();
        return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
    }

    public boolean isWeekDay()
    {
        return !isWeekEnd();
    }

    public int getMinute(
        TimeInterval gmtOffset)
    {
        return (int) (size - getFloorSize(HOUR, gmtOffset.getRoundedSize()))
            * INTERVAL_MINUTES;
    }

    public int getHour(
        TimeInterval gmtOffset)
    {
        return (int) (size - getFloorSize(DAY, gmtOffset.getRoundedSize()))
            / HOUR;
    }

    public int getGMTDayOffset(
        TimeZone tz)
    {
        return (getFloorSize(DAY, getGMTOffset(tz).getRoundedSize()) / DAY)
            - (getFloorSize(DAY, 0) / DAY);
    }

    public TimeInterval getGMTOffset(
        TimeZone tz)
    {
        return new TimeInterval(getGMTOffset(getTime(), tz));
    }

    public TimeInterval getGMTOffset()
    {
        if (gmtOffset == null)
        {
            // Computed once per instance and cached; it does not take part in equals or hashCode.
            gmtOffset = DTimeZone.getDefault().getGMTOffset(this);
        }

        return gmtOffset;
    }

    public int getDayOfWeek()
    {
        // Day floor minus week floor is 0 to 6 whole days after Sunday, so adding Calendar.SUNDAY
        // gives Calendar's 1 to 7 values.
        return ((getFloorSize(DAY) - getFloorSize(WEEK)) / DAY)
            + Calendar.SUNDAY;
    }

    public int getDayOfWeek(
        boolean isLocal)
    {
        if (isLocal)
        {
            return ((getFloorSize(DAY) - getFloorSize(WEEK)) / DAY)
                + Calendar.SUNDAY;
        }
        else
        {
            return ((getFloorSize(DAY, 0) - getFloorSize(WEEK, 0)) / DAY)
                + Calendar.SUNDAY;
        }
    }

    public int getDay()
    {
        return getFloorSize(DAY) / DAY;
    }

    public int getFloorSize()
    {
        return (int) Math.floor(size);
    }

    public int getFloorSize(
        int intervals)
    {
        // Aligns buckets to local time using the default zone offset at this instant.
        return getFloorSize(intervals, getGMTOffset().getRoundedSize());
    }

    public int getFloorSize(
        int intervals,
        int offset)
    {
        // WEEK_OFFSET is a multiple of DAY and HOUR, so it only moves the boundaries of intervals
        // that do not divide 4320, such as WEEK.
        offset = getWeekAdjustedOffset(offset);
        // Example: offset 60 and size 1470 (00:30 GMT on day 1): (1470 - 4260) / 1440 floors to
        // -2, giving -2880 + 4260 = 1380, 23:00 GMT, which is local midnight. Math.floor goes
        // toward negative infinity, so negative values still land on the boundary below.
        return (intervals * (int) Math.floor((size + offset) / intervals))
            - offset;
    }

    public int getCeilSize()
    {
        return (int) Math.ceil(size);
    }

    public int getCeilSize(
        int intervals)
    {
        return getCeilSize(intervals, getGMTOffset().getRoundedSize());
    }

    public int getCeilSize(
        int intervals,
        int offset)
    {
        offset = getWeekAdjustedOffset(offset);
        return (intervals * (int) Math.ceil((size + offset) / intervals))
            - offset;
    }

    /**
     * Last millisecond of the current interval. Example: size 10.4 gives 10 + 1 - 1/60000, which
     * getTime() rounds to 659,999 ms.
     */
    public double getUpperBoundSize()
    {
        return getFloorSize() + INTERVAL - ONE_MILLIS;
    }

    public double getUpperBoundSize(int intervals)
    {
        return getFloorSize(intervals) + (intervals * INTERVAL) - ONE_MILLIS;
    }

    private int getWeekAdjustedOffset(
        int offsetInIntervals)
    {
        return offsetInIntervals + WEEK_OFFSET;
    }

    private int getGMTOffset(
        long time,
        TimeZone tz)
    {
        // TimeZone.getOffset includes daylight saving at that instant; the result is rounded to
        // whole minutes.
        return (int) Math.round(millisToIntervals(tz.getOffset(time)));
    }

    public String toString()
    {
        long t = Time.intervalsToMillis(getSize());
        Date d = new Date(t);
        // Formats in the JVM default time zone and locale.
        DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.LONG);
        return df.format(d);
    }

    /**
     * Display as string with system locale time zone
     * @param isLocal true if system locale time zone specified,
     * otherwise GMT timezone will be used
     * @return String representation
     */
    public String toString(
        boolean isLocal)
    {
        DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.LONG);
        if (!isLocal)
        {
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return df.format(getDate());
    }

    /**
     * Compare the current Time object with the specified Time
     * @param o Time object to be compared
     * @return 0 if same, less than 0 (if ealier), greater than 0 (if later) 
     */
    public int compareTo(Time o)
    {
        if (this == o)
        {
            return 0;
        }
        if (equals(o))
        {
            return 0;
        }
        // Order depends only on size, as equals does.
        return Double.compare(size, o.size);
    }

    /**
     * Override equals method
     * @param o Time object
     * @return true if equal, otherwise false
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Time))
        {
            return false;
        }
        Time time = (Time) o;
        if (Double.compare(time.size, size) != 0)
        {
            return false;
        }
        // The cached offset is left out, so equality depends only on size.
        return true;
    }

    /**
     * Override hashcode method
     * @return hashcode
     */
    public int hashCode()
    {
        // +0.0 and -0.0 both hash to 0, while equals still tells them apart through
        // Double.compare.
        long temp = size != +0.0d ? Double.doubleToLongBits(size) : 0L;
        return (int) (temp ^ (temp >>> 32));
    }

    /**
     * Converts from base 1 milliseconds into interval base 60,000 milliseconds (1 minute)
     */
    public static double millisToIntervals(
        long time)
    {
        // Example: 90,000 ms gives 1.5.
        return (1D * time) / (INTERVAL_MILLIS * INTERVAL_MINUTES);
    }

    /**
     *  Converts from 1/INTERVAL_MLLIS based units to milliseconds
     */
    public static long intervalsToMillis(
        double time)
    {
        // Rounds to the nearest millisecond.
        return Math.round(time * INTERVAL_MILLIS);
    }

    /**
     * Converts millies to interval time
     * @param millis time in millisecs
     * @return Time instance
     */
    public static Time fromMillis(
        long millis)
    {
        return new Time(millisToIntervals(millis));
    }

    public static Time fromDate(Date d)
    {
        return new Time(d);
    }

    /**
     * Get current time
     * @return Time instance
     */
    public static Time now()
    {
        return Time.fromMillis(System.currentTimeMillis());
    }

    /**
     * Get today's time
     * @param hour hours
     * @param minute minute
     * @param isLocal true if to use system locale timezone, else GMT timezone
     * @return Time instance
     */
    public static Time today(
        int hour,
        int minute,
        boolean isLocal)
    {
        // Truncated to the local or GMT day before the hours and minutes are added.
        return now()
            .truncateToDay(isLocal)
            .plus(TimeInterval.hoursMinutes(hour, minute));
    }

    /**
     * Get today's time
     * @param isLocal true if to use system locale timezone, else GMT timezone 
     * @return Time instance
     */
    public static Time today(
        boolean isLocal)
    {
        return today(0, 0, isLocal);
    }
}

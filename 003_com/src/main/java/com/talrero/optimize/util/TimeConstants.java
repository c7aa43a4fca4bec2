/*
 * Unit constants for Time and TimeInterval, whose sizes count intervals of INTERVAL_MINUTES
 * minutes; LOCAL and GMT are the values for their isLocal flags.
 */
package com.talrero.optimize.util;

public interface TimeConstants
{
    
    public static final boolean LOCAL = true;
    public static final boolean GMT = false;

    public final static int INTERVAL_MINUTES = 1;
    
    public final static int SECOND_MILLIS = 1000;
    public final static int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public final static int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public final static int DAY_MILLIS = 24 * HOUR_MILLIS;
    public final static int WEEK_MILLIS = 7 * DAY_MILLIS;

    public final static int INTERVAL_MILLIS = INTERVAL_MINUTES * MINUTE_MILLIS;    

    public final static int INTERVAL = INTERVAL_MINUTES;
    /**
     * With one-minute intervals, HOUR is 60, DAY 1440 and WEEK 10080; Time shifts by WEEK_OFFSET
     * (-4320) before flooring by these.
     */
    public final static int HOUR = HOUR_MILLIS / INTERVAL_MILLIS;
    public final static int DAY = DAY_MILLIS / INTERVAL_MILLIS;
    public final static int WEEK = WEEK_MILLIS / INTERVAL_MILLIS;
    // aligns week boundaries to Sunday
    public final static int WEEK_OFFSET = -3 * DAY;
}

package com.talrero.optimize.event.common;

/**
 * Interface used to identify the type of event data
 * 
 */
public interface FactTypes  {
    /**
     * Represents summable event data
     */
    public static final byte SUM_DATA        = 1;

    /**
     * Represents averagable data
     */
    public static final byte AVERAGE_DATA    = 2;

    /**
     * Represents last value data
     */
    public static final byte LAST_VALUE_DATA = 3;

    /**
     * Represents state data
     */
    public static final byte STATE_DATA      = 5;

    /**
     * Represents max data
     */
    public static final byte MAX_DATA        = 6;

    /**
     * Represents min data
     */
    public static final byte MIN_DATA        = 7;

    /**
     * Represents count data
     */
    public static final byte COUNT_DATA        = 8;

    /**
     * Lists every code above. Code 4 is absent, so the codes are not contiguous and cannot serve
     * as array indexes. Add any new code here as well.
     */
    public static final byte[] SUPPORTED_AGG_TYPES = { 
      SUM_DATA, AVERAGE_DATA, LAST_VALUE_DATA, STATE_DATA, MAX_DATA, MIN_DATA, COUNT_DATA
    };
}

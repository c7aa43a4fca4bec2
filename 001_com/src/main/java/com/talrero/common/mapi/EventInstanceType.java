package com.talrero.common.mapi;

import java.io.Serializable;

/**
 * The type of instance of the event that occurred, that is, specifically what happened to cause this instance to be created.
 *
 * @see EventInstance
 * @see Event
 */
public final class EventInstanceType implements Serializable
{

    /**
     * an informational event
     */
    public static final String _info = "info";

    /**
     * Each constant pairs with the string field above it. fromValue maps those strings back to
     * these same instances.
     */
    public static final EventInstanceType INFO = new EventInstanceType(_info);

    /**
     * a point occurrence of an event
     */
    public static final String _point = "point";

    public static final EventInstanceType POINT = new EventInstanceType(_point);

    /**
     * the start of an event
     */
    public static final String _start = "start";

    public static final EventInstanceType START = new EventInstanceType(_start);

    /**
     * the stop of an event
     */
    public static final String _stop = "stop";

    public static final EventInstanceType STOP = new EventInstanceType(_stop);

    private final String value;

    /**
     * Constructor
     *
     * @param pVal the value of the event type
     */
    protected EventInstanceType(String pVal)
    {
        // Protected, so subclasses can create further instances, but fromValue only ever returns
        // the four constants.
        value = pVal;
    }


    /**
     * Returns the event type represented by a string.
     *
     * @param pVal              A string representing an event type.
     * @return                  the corresponding event type.
     * @exception               IllegalArgumentException if the event type is not an existing one.
     */
    public static EventInstanceType fromValue(String pVal)
    {
        // Matching is exact and case-sensitive, so "INFO" is rejected. A null argument throws
        // NullPointerException here rather than IllegalArgumentException.
        if (pVal.equals(_info))
        {
            return INFO;
        }
        if (pVal.equals(_point))
        {
            return POINT;
        }
        if (pVal.equals(_start))
        {
            return START;
        }
        if (pVal.equals(_stop))
        {
            return STOP;
        }
        // Any string other than info, point, start or stop ends here.
        throw new IllegalArgumentException(pVal + " is not a valid value");

    }

    /**
     * Returns the event type represented by a string.
     *
     * @param pVal              A string representing an event type.
     * @return                  the corresponding event type.
     * @exception               IllegalArgumentException if the event type is not an existing one.
     */
    public static EventInstanceType fromString(String pVal)
    {
        // Same mapping as fromValue under a second name.
        return fromValue(pVal);
    }

    /**
     * <code>value</code> getter
     *
     * @return The value of the event type.
     */
    public String getValue()
    {
        return (value);
    }

    /**
     * String representation of the object
     *
     * @return The value of the event type.
     */
    public String toString()
    {
        return (value);
    }

    /**
     * Indicates whether this <code>EventInstanceType</code> object is equal to the specified <code>Object</code> object.
     *
     * @param pObj        Object to compare with this <code>EventInstanceType</code> object.
     * @return true  if this <code>EventInstanceType</code> object is the same as the obj argument; false otherwise
     */
    public boolean equals(Object pObj)
    {
        if (!(pObj instanceof EventInstanceType))
        {
            return (false);
        }
        else if (getValue() == null ? ((EventInstanceType) pObj).getValue() == null : getValue().equals(((EventInstanceType) pObj).getValue()))
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }


    /**
     * Returns a hashcode for this <code>EventInstanceType</code> object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode()
    {
        // Hashes the value string, so instances with equal values hash alike.
        return (toString().hashCode());
    }

}

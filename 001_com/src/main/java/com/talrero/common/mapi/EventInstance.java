package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds one occurrence of an event: when it happened, its detail messages and its kind. Fields are
 * set only by the constructor.
 */
public final class EventInstance implements Serializable
{
    /**
     * When the event occurred, accurate to the millisecond.
     */
    private Date timeStamp = null;

    /**
     * An array of information describing the event, such as a dimension value, error or warning message, or other information about the event.
     */
    private com.talrero.common.mapi.EventDetail[] detailMessage = null;

    /**
     * The type of instance of the event that occurred, that is, specifically what happened to cause this instance to be created.
     */
    private com.talrero.common.mapi.EventInstanceType eventType = null;

    /**
     * Leaves every field null.
     */
    public EventInstance()
    {
    }

    /**
     * Constructor
     *
     * @param timeStamp     When the event occurred, accurate to the millisecond.
     * @param detailMessage An array of information describing the event, such as a dimension value, error or warning message, or other information about the event.
     * @param eventType     The type of instance of the event that occurred.
     */

    public EventInstance(Date timeStamp, com.talrero.common.mapi.EventDetail[] detailMessage, com.talrero.common.mapi.EventInstanceType eventType)
    {
        this.timeStamp = timeStamp;
        // The array is kept by reference, not copied, so later changes the caller makes to it show
        // through getDetailMessage.
        this.detailMessage = detailMessage;
        this.eventType = eventType;
    }


    /**
     * Returns an array of information describing the event, such as a dimension value, error or warning message, or other information about the event.
     *
     * @return an array of information describing the event, such as a dimension value, error or warning message, or other information about the event.
     */
    public com.talrero.common.mapi.EventDetail[] getDetailMessage()
    {
        // Returns the stored array itself; changing its elements changes this instance.
        return (detailMessage);
    }


    /**
     * Returns the type of instance of the event that occurred.
     *
     * @return the type of instance of the event that occurred.
     */
    public com.talrero.common.mapi.EventInstanceType getEventType()
    {
        return (eventType);
    }


    /**
     * Returns the time stamp of when the event occurred, accurate to the millisecond.
     *
     * @return the time stamp of when the event occurred.
     */
    public Date getTimeStamp()
    {
        // Returns the stored Date itself, which is mutable.
        return (timeStamp);
    }

}

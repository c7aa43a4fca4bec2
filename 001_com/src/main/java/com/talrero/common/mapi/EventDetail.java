package com.talrero.common.mapi;

import java.io.Serializable;

/**
 * The message information associated with an <code>EventInstance</code>.
 *
 * @see EventInstance
 * @see Event
 */
public final class EventDetail implements Serializable
{

    /**
     * Message describing the instance of the event.
     */
    private String message = null;

    /**
     * A description of the contents and format of the message.
     */
    private String messageType = null;

    /**
     * Leaves both message and message type null, so the getters return null.
     */
    public EventDetail()
    {
    }

    /**
     * Constructor
     *
     * @param pMessage     Message describing the instance of the event.
     * @param pMessageType A description of the contents and format of the message.
     */
    public EventDetail(String pMessage, String pMessageType)
    {
        // Both values are stored as given; null is accepted for either.
        message = pMessage;
        messageType = pMessageType;
    }

    /**
     * Returns a detail message.
     *
     * @return  a string representing a detail message.
     */
    public String getMessage()
    {
        return (message);
    }


    /**
     * Returns a detail message type.
     *
     * @return  a string representing a detail message type.
     */
    public String getMessageType()
    {
        return (messageType);
    }

}

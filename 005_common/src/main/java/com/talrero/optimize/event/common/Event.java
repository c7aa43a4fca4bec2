package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * The Event represents a business event.
 */
public class Event implements ITaskableComponent, Serializable {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = 7817908809137806330L;

    /// Member Variables -------------------------------------------------------------------------
    private String traceID;
    /**
     * Tag time of the event
     */
    private long tagTime;
    /**
     * Tag count of the event
     */
    private int tagCount;

    /**
     * The root structure of the business event.
     */
    private StructAttribute rootStructure;

    /**
     * The business event type.
     */
    private String eventType;

    /**
     * The time when the business event was generated.
     */
    private long time;

    /**
     * The internal identifier for the event type.
     */
    private Integer eventTypeKey;

    /**
     * Identifies which component the event is to be sent
     */
    private ICallbackIdentifier callbackIdentifier;

    /**
     * Stays 0 until setSequenceNumber is called; no constructor assigns it.
     */
    private  int sequenceNumber = 0;

    /**
     * Constructor.
     */
    public Event() {
    }

    /**
     * Constructor.
     * @param eventType the event type
     * @param rootAttribute the root structure and fields for the event
     * @param time the time in millis the event occurred
     */
    public Event(String eventType, StructAttribute rootAttribute, long time) {
        // Leaves the callback identifier null; it can be attached later through
        // setCallbackIdentifier.
        this(eventType, rootAttribute, time, null);
    }

    /**
     * Constructor.
     * @param eventType the event type
     * @param rootAttribute the root structure and fields for the event
     * @param time the time in millis the event occurred
     * @param callbackIdentifier the callback identifier of the event
     */
    public Event(String eventType, StructAttribute rootAttribute, long time, ICallbackIdentifier callbackIdentifier) {
        this.eventType = eventType;
        this.rootStructure = rootAttribute;
        this.time = time;
        this.callbackIdentifier = callbackIdentifier;
    }

    /// Methods ----------------------------------------------------------------------------------

    public long getTagTime() {
		return tagTime;
	}



	public void setTagTime(long tagTime) {
		this.tagTime = tagTime;
	}



	public int getTagCount() {
		return tagCount;
	}



	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}



	/**
     * Gets the event root structure attributes.
     * @return the event root structure
     */
    public StructAttribute getRootStructure() {
        return rootStructure;
    }

    /**
     * Sets the event root structure and attributes.
     * @param rootStructure the event root structure to set
     */
    public void setRootStructure(StructAttribute rootStructure) {
        this.rootStructure = rootStructure;
    }

    /**
     * Gets the event type.
     * @return the event type
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Gets the event type, name.
     *
     * Note: It is defined to support ITaskableComponent interface
     *
     * @return the event type
     */
    @Override
	public String getName() {
    	// Task metrics for an event are named by its event type, so events of the same type share
    	// one name.
    	return getEventType();
    }

    /**
     * Sets the event type.
     * @param eventType the event type to set
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Gets the time that the event was generated.
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * Set the time that the event was generated.
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Gets the event type internal key.
     * @return the event key
     */
    public Integer getEventTypeKey() {
        return eventTypeKey;
    }

    /**
     * Sets the event type internal key.
     * @param eventTypeKey the event key
     */
    public void setEventTypeKey(Integer eventTypeKey) {
        this.eventTypeKey = eventTypeKey;
    }

    /**
	 * @return the traceID
	 */
	public String getTraceID() {
		return traceID;
	}

	/**
	 * @param traceID the traceID to set
	 */
	public void setTraceID(String traceID) {
		this.traceID = traceID;
	}

	/**
     * Create the event ID.
     * @return A string representation of the event id.
     */
    public String createId() {
        // Builds the id from the event type, then a '|'-separated key and value for each root
        // attribute, in the map's iteration order. For example, type "Order" with attributes
        // {id=7} gives "Order|id|7", and an empty attribute map gives just "Order". The root
        // structure must be set before calling this.
        StringBuffer buf = new StringBuffer();
        buf.append(eventType);
        StructAttribute structAttr = getRootStructure();
        Map<Object, Object> attrs = structAttr.getAttributes();
        Collection<Object> keySet = attrs.keySet();
        for (Object key : keySet) {
            Object value = attrs.get(key);
            buf.append('|').append(key).append('|').append(value);
        }
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Prints only the type and the root structure's top-level attributes; time, keys, trace
        // and callback fields are left out. The root structure must be non-null.
        StringBuffer buf = new StringBuffer();
        buf.append("type: ").append(getEventType());
        buf.append(", rootStructure: [");
        for (Map.Entry<Object, Object> entry : rootStructure.getAttributes().entrySet()) {
            buf.append("[").append(entry.getKey()).append(", ").append(entry.getValue()).append("], ");
        }
        buf.append(']');
        return buf.toString();
    }

    /**
     * Gets the callback identifier
     * @return the callback identifier
     */
    @Override
    public ICallbackIdentifier getCallbackIdentifier() {
        return callbackIdentifier;
    }

    /**
     * Sets the callback identifier
     * @param callbackIdentifier the callback identifier
     */
    @Override
    public void setCallbackIdentifier(ICallbackIdentifier callbackIdentifier) {
        this.callbackIdentifier = callbackIdentifier;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

}

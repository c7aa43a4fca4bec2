package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Date;

/**
 * A business-data event of a declared type, carried by a control operation. The pairs are never
 * null: an event without attributes holds an empty array.
 */
public class StronglyTypedEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The type of the event. */
	private String eventType;

	/** The time of the event; null lets the receiver use the current time. */
	private Date timeStamp;

	/** The attribute/value pairs of the event. */
	private KeyValuePair[] pairs = new KeyValuePair[0];

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public KeyValuePair[] getPairs() {
		return pairs;
	}

	public void setPairs(KeyValuePair[] pairs) {
		this.pairs = pairs == null ? new KeyValuePair[0] : pairs;
	}
}

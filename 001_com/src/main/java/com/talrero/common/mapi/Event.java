package com.talrero.common.mapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The Event class represents an event.
 * 
 */

public class Event {
	
	/** The time of the event. */
	private long time;
	
	/** The string that identifies the type of the event. */
	private String eventType;
	
	/** Array of KeyValuePair which represents the collected attributes stored 
	 * with the current event.
	 */ 
	private KeyValuePair[] pairs;
	
	/** Empty constructor. */
	public Event() {
		
	}
	
	/** Constructs the Event object.
	 * 
	 * @param inTime Time
	 * @param inEventType String representing the type of the Event object.
	 * @param inPairs The array of attributes.
	 */
	public Event(long inTime, String inEventType, KeyValuePair[] inPairs) {
		// The array is stored by reference; later changes to it show through getPairs and
		// getAttributes.
		time = inTime;
		eventType = inEventType;
		pairs = inPairs;
	}
	
	/** Constructs an event object.
	 * 
	 * @param inTime Time
	 * @param inEventType String representing the type of the Event object.
	 * @param inPairs The map of attributes.
	 */
	public Event(long inTime, String inEventType, Map<String, String> inPairs) {
		this.time = inTime;
		this.eventType = inEventType;
		
		// A null map throws NullPointerException. Pairs follow the map's entry iteration order.
		KeyValuePair[] tempPairs = new KeyValuePair[inPairs.size()];
		int ctr = 0;
        for (Map.Entry<String, String> entry : inPairs.entrySet()) {
        	tempPairs[ctr++] = new KeyValuePair(entry.getKey(), entry.getValue());
        }
        this.pairs = tempPairs;
	}
	
	/**
	 * Public interface to retrieve a Map of the attributes associated with the current event.
	 * @return Map &lt;String,String&gt; representing the attribute name and value.
	 */
	public Map<String, String> getAttributes() {
		HashMap<String, String> attributes = new HashMap<String, String>();
		// Requires pairs to be set; after the no-argument constructor alone, this throws
		// NullPointerException. When names repeat, the last value wins.
		for (int i=0; i<pairs.length; i++) {
			attributes.put(pairs[i].getAttribute(), pairs[i].getValue());
		}
		return attributes;
	}

	/**
	 * Public interface to set the attributes for the current event.
	 * @param attributes Map representing attributes.
	 */
	public void setAttributes(Map<?,?> attributes) {
		KeyValuePair[] tempPairs = new KeyValuePair[attributes.size()];
		int ctr = 0;
        for (Map.Entry<?, ?> entry : attributes.entrySet()) {
        	// Keys go through String.valueOf, so a null key becomes "null". Values use toString,
        	// with null kept as null.
        	tempPairs[ctr++] = new KeyValuePair(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
        }
        this.pairs = tempPairs;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public KeyValuePair[] getPairs() {
		return pairs;
	}

	public void setPairs(KeyValuePair[] pairs) {
		this.pairs = pairs;
	}
	
	@Override
	public String toString() {
		// Time and attributes are not part of the string.
		return getClass().getName() + " type = " + getEventType();
	}
	
}

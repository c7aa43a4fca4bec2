/*
 * Holds one event instance as a type name, revision, timestamp and a map of named attribute
 * values, plus trace, tagging and callback data set through plain accessors. The constructor and
 * getAttributes copy the attribute map, while setAttributes keeps the given map itself. Equality
 * and hashing use attributes, type, revision, time, sequence number and trace ID, and ignore the
 * tag fields and the callback identifier. compareTo orders first by time and then by sequence
 * number, and returns 0 only when those same equality fields all match, so events can be sorted or
 * kept in sorted collections.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Definition of generic object passed through an event channel. 
 * Can represent Business or Infrastructure events
 */
public class CanonicalEvent implements Serializable,Comparable<CanonicalEvent>{

	private String canonicalEventType;
	private int revision;
	private Map<String, Object> attributes;
	private long time;
	/**
	 * Tag time and count travel with the event but are left out of equals, hashCode and compareTo,
	 * so changing them never alters an event's identity or its sort position.
	 */
	private long tagTime;
	private int tagCount;
	private String traceID;
	private ICallbackIdentifier callbackIdentifier;
	private static final long serialVersionUID = 380399744158384056L;
	
	/**
	 * Second ordering key after time in compareTo and part of equals and hashCode; it separates
	 * events with the same timestamp, and it defaults to 0, so unnumbered events with equal times
	 * fall through to comparing type names.
	 */
	private int sequenceNumber = 0; 

	public CanonicalEvent() {
	}

	public CanonicalEvent(String canonicalEventType, int revision, Map<String, Object> attributes, long eventTime) {
		this.canonicalEventType = canonicalEventType;
		this.revision = revision;
		// A null map becomes an empty one and any other map is copied, so later changes to the
		// caller's map do not reach the event.
		this.attributes = attributes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(attributes);
		this.time = eventTime;
	}
	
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

	public void setCanonicalEventType(String canonicalEventType) {
		this.canonicalEventType = canonicalEventType;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public String getCanonicalEventType() {
		return canonicalEventType;
	}

	public Collection<String> getAttributeNames() {
		// Returns a fresh set, so callers may add to it or remove from it without touching the
		// event's keys.
		return new HashSet<String>(this.attributes.keySet());
	}
	
	// returns a string representation of the attribute
	public String getAttributeValue(String attributeName) {
		// Null is returned both for a missing name and for a name mapped to null; any other value
		// goes through its own toString, e.g. Integer 42 gives "42".
		String attributeValue = null;
		Object attribute = this.attributes.get(attributeName);
		if (attribute != null) {
			attributeValue = attribute.toString();
		}
		return attributeValue;
	}

	public Map<String, Object> getAttributes() {
		// Only the map is copied, not its values, so a mutable value is still shared with the
		// event.
		return new HashMap<>(attributes);
	}

	public void setAttributes(Map<String, Object> attributes) {
		// Unlike the constructor, this keeps the caller's map itself, so the caller's later edits
		// show in this event and in its hash code; the other attribute methods call straight into
		// the map and expect it to be non-null.
		this.attributes = attributes;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long eventTime) {
		this.time = eventTime;
	}

	public String getTraceID() {
		return traceID;
	}

	public void setTraceID(String traceID) {
		this.traceID = traceID;
	}

	public ICallbackIdentifier getCallbackIdentifier() {
		return callbackIdentifier;
	}

	public void setCallbackIdentifier(ICallbackIdentifier callbackID) {
		this.callbackIdentifier = callbackID;
	}

	@Override
	public String toString() {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe; it
		// renders the raw millisecond time in the JVM's default time zone.
		DateFormat ourSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		return "CanonicalEvent{" +
		 		"attributes=" + attributes +
				", canonicalEventType='" + canonicalEventType + '\'' +
				", time=" + time + " " + ourSimpleDateFormat.format(new Date(time)) +
				'}';
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal events always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((attributes == null) ? 0 : attributes.hashCode());
		result = prime
				* result
				+ ((canonicalEventType == null) ? 0 : canonicalEventType
						.hashCode());
		result = prime * result + revision;
		result = prime * result
				+ sequenceNumber;
		// Folds the 64-bit time into 32 bits by XORing its two halves: time 4294967301 (2^32 + 5)
		// gives 1 ^ 5 = 4.
		result = prime * result + (int) (time ^ (time >>> 32));
		result = prime * result
				+ ((traceID == null) ? 0 : traceID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CanonicalEvent other = (CanonicalEvent) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (canonicalEventType == null) {
			if (other.canonicalEventType != null)
				return false;
		} else if (!canonicalEventType.equals(other.canonicalEventType))
			return false;
		if (revision != other.revision)
			return false;
		if (time != other.time)
			return false;
		
		if (sequenceNumber != other.sequenceNumber)
			return false;
		if (traceID == null) {
			if (other.traceID != null)
				return false;
		} else if (!traceID.equals(other.traceID))
			return false;
		
		return true;
	}

	@Override
	public int compareTo(CanonicalEvent o) {
		// Events are ordered by time, then sequenceNumber, then type name, then the hash of the
		// attribute map, then revision, traceID and the sorted attribute entries. Only the sign of
		// the result is meaningful; its size (2 or 1) carries no meaning.
		if(time > o.time)
		{
			return 2;
		}
		else if (time < o.time)
		{
			return -2;
		}
		else		
		{
			if(sequenceNumber > o.sequenceNumber)
			{
				return 2;
			}
			else if(sequenceNumber < o.sequenceNumber)
			{
				return -2;
			}
			else
			{
				// Throws NullPointerException if either type is null, so events that tie on time
				// and sequence number need a type to be ordered.
				int res = this.canonicalEventType.compareTo(o.canonicalEventType); //try string name

				if (0 != res) {
					return res;
				}				
				
				// Equal hashes do not prove equal maps, so the tie case below still compares the
				// maps themselves before returning 0.
				if(this.attributes.hashCode() > o.attributes.hashCode()) //try attribute map hash
				{
					return 1;
				}
				else if(this.attributes.hashCode() < o.attributes.hashCode())
				{
					return -1;
				}
				else
				{
					if (revision != o.revision) {
						return revision > o.revision ? 1 : -1;
					}
					// When the trace IDs differ, a null one sorts before any non-null one, and two
					// non-null IDs compare as strings.
					if (traceID == null ? o.traceID != null : !traceID.equals(o.traceID)) {
						if (traceID == null) {
							return -1;
						}
						if (o.traceID == null) {
							return 1;
						}
						return traceID.compareTo(o.traceID);
					}
					// Type, time, sequence number, revision and trace ID all match by this point,
					// so returning 0 only for equal maps keeps compareTo consistent with equals.
					if (this.attributes.equals(o.attributes)) {
						return 0;
					}
					// Handles different maps whose hashes collide; the sorted text form does not
					// depend on HashMap iteration order, e.g. {b=2, a=1} and {a=1, b=2} both
					// render as "[a=1, b=2]".
					return sortedForm(this.attributes).compareTo(sortedForm(o.attributes));
				}								
			}						
		}
		
	}

	/**
	 * Turns each entry into "key=value" by string concatenation, sorts those strings and joins
	 * them through the list's toString; an empty map gives "[]".
	 */
	private static String sortedForm(Map<String, Object> map) {
		List<String> entries = new ArrayList<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			entries.add(e.getKey() + "=" + e.getValue());
		}
		Collections.sort(entries);
		return entries.toString();
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}

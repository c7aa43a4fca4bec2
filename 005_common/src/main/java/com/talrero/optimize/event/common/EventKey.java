/*
 * Identifies an event type for a KPI, carrying a revision and a mutable set of monitor dimensions.
 * Equality and hashing use only the event type and KPI name, so keys that differ only in revision
 * or dimensions are equal and land in the same hash bucket. getEventKeyStr is the form that
 * includes the revision.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class EventKey implements Serializable, Cloneable {
    /** Constant <code>serialVersionUID=8946301532349340952</code> */
    static final long serialVersionUID = 8946301532349340952L;

    private final String kpiName;

    /** The event type */
	private final String eventType;
	
	/** The event revision */
	private final int eventRevision;

	/** MonitorDimensions which exist on Attribute nodes selected for this EventKey **/
	private Set<MonitorDimension> monitorDimensions;


	/**
	 * Starts with an empty insertion-ordered dimension set; a null type makes equals and hashCode
	 * throw NullPointerException, since both dereference eventType.
	 */
	public EventKey(String type, int revision, String kpiName) {
		this.eventType = type;
		this.eventRevision = revision;
		this.monitorDimensions=new LinkedHashSet<MonitorDimension>();
        this.kpiName = kpiName;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final EventKey eventKey = (EventKey) o;

		if (!eventType.equals(eventKey.eventType)) return false;
        // A null KPI name equals only another null KPI name.
        return kpiName != null ? kpiName.equals(eventKey.kpiName) : eventKey.kpiName == null;
    }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
        int result = kpiName != null ? kpiName.hashCode() : 0;
        // Uses the same two fields as equals, so equal keys hash alike; a null KPI name
        // contributes 0, leaving 29 * 0 + eventType.hashCode().
        result = 29 * result + eventType.hashCode();
        return result;
    }

    public String getEventKeyStr() {
		// For type "Order" and revision 2 this yields "Order:2".
		return eventType + ':' + eventRevision;
	}

	public int getEventRevision() {
		return eventRevision;
	}

	public String getEventType() {
		return eventType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares this key's monitor dimension
		// set.
		return super.clone();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(eventType);
		return buff.toString();
	}

	public void setMonitorDimensions(Set<MonitorDimension> inMonitorDimensions) {
		// Stores the caller's set itself, so later changes to it show through this key.
		this.monitorDimensions = inMonitorDimensions;
	}

	public Set<MonitorDimension> getMonitorDimensions() {
		return monitorDimensions;
	}

}

package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * EventMetadata contains an event type and its associated attributes, along with
 * the structure this node represents and its parent structure.
 */
public class EventMetadata implements Serializable {

    /**
     * Stays 0 until setInternalId is called.
     */
    private long internalId;
    
    /** The event attribute names*/
    private Set<String> attributes = new HashSet<String>();

    /** The event type*/
    private String eventType;

    /** The structure attribute this node represents **/
    private String structName;

    /** The parent structure attribute name**/
    private String parentStructName;

	 private static final long serialVersionUID = 9018220538524278284L;

     public EventMetadata() {

     }

    /**
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the attributes
	 */
	public Set<String> getAttributes() {
		// Returns the live set, so changes by the caller affect this metadata.
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(Set<String> attributes) {
		// Stores the given set itself, so later adds write into the caller's set. A null set makes
		// the add and contains methods throw.
		this.attributes = attributes;
	}

	/**
	 * @param newEventAttributes the attributes to add
	 */
	public void addAttributes(Set<String> newEventAttributes) {

        // Duplicates are dropped by the set. A null argument throws NullPointerException.
        Iterator<String> iter = newEventAttributes.iterator();

        while (iter.hasNext()) {
            String attr = iter.next();

            	this.attributes.add(attr);
        }
	}

    /**
     * Checks if the given set of attributes is contained in this
     *
     * @param newEventAttributes the attributes to check
     * @return true if all given attributes are contained
     */
    public boolean contains(Set<String> newEventAttributes) {
        // An empty argument always returns true.
        return attributes.containsAll(newEventAttributes);
    }

    /**
	 * @param attribute the attribute to add
	 */
	public void addAttribute(String attribute) {
		attributes.add(attribute);
	}

	/**
	 * @return the structName
	 */
	public String getStructName() {
		return structName;
	}

	/**
	 * @param structName the structName to set
	 */
	public void setStructName(String structName) {
		this.structName = structName;
	}

	/**
	 * @return the parentStructName
	 */
	public String getParentStructName() {
		return parentStructName;
	}

	/**
	 * @param parentStructName the parentStructName to set
	 */
	public void setParentStructName(String parentStructName) {
		this.parentStructName = parentStructName;
	}

	/**
	 * @return the internalId
	 */
	public long getInternalId() {
		return internalId;
	}

    /**
     * @param internalId the internalId to set
     */
    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }
}

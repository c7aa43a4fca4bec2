/*
 * Describes the shape of a canonical event type rather than one event: a map from event attribute
 * name to attribute definition, each classified by EventAttributeType, plus a base type, business
 * flags, object ids, persistence settings and in-flight tracking data. setAttributes stores a copy
 * of the map it is given and getAttributes hands out a copy, so the stored map changes in place
 * only through addAttribute, addAttributes and removeAttribute. The typed getters scan that map,
 * keep the entries of one attribute type and cast each to its concrete class, keyed by attribute
 * name, transform name or column name key. Static constants name the intrinsic process, step and
 * stage attributes, and isIntrinsicAttribute checks a name against a fixed subset of them.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Definition of a canonical (generic) event.
 * 
 * A class describing the canonical form of an event stored in a event map.
 * It includes the attributes that are expected to be contained in canonical 
 * form of the event's data.  These attributes may well be different than those
 * expected on the underlying event coming over an the underlying queue.  The 
 * main purpose of representing it in canonical form is to abstract multiple
 * similar event definitions from different sources to a generic format that can
 * be used by modules more generally
 * 
 * This class does not itself represent a specific instance of a process step,
 * but defines what that data should look like, in each step, regardless of the
 * underlying source, queue, or process.
 * 
 * For example: it can represent the data that was sent at the beginning of the
 * process (a "Create" step) or what data was sent at the end of the process (a
 * "Delete" step) or at step in between ("Update" steps).
 */
public class CanonicalEventDefinition extends VersionedObject implements Serializable {

	private static final long serialVersionUID = 9004070872625979775L;

	//------------------------------------------------------------
    // Process instance event (PIE)
    //------------------------------------------------------------
	
	public static final String INTRINSIC_PROCESS_METRIC_CATEGORY = "Intrinsic Process Metrics";
	
	// These define the predefined Attributes that are expected to always be present in
	// process instance events
	public static final String INTRINSIC_PROCESS_ATTRIBUTE = "Process";
	public static final String INTRINSIC_PROCESS_ERROR_ATTRIBUTE = "ProcessError";
	public static final String INTRINSIC_STEP_ATTRIBUTE = "Step";
	public static final String INTRINSIC_STEP_ITERATION_ATTRIBUTE = "StepIteration";
	public static final String INTRINSIC_STAGE_ATTRIBUTE = "StageModelId";
	public static final String INTRINSIC_PROCESS_INSTANCE_ID_ATTRIBUTE = "ProcessInstanceId";
	public static final String INTRINSIC_BUSINESS_EVENT_FLAG_ATTRIBUTE = "BusinessEventFlag";
	
    // Intrinsic Process metrics
    public static final String INTRINSIC_PROCESS_CYCLE_TIME_ATTRIBUTE = "process_cycle_time";
    public static final String INTRINSIC_PROCESS_ERROR_COUNT_ATTRIBUTE = "process_error_count";
    public static final String INTRINSIC_PROCESS_INSTANCE_COUNT_ATTRIBUTE = "process_instance_count";
    public static final String INTRINSIC_PROCESS_CANCELLED_COUNT_ATTRIBUTE = "process_cancelled_count";
    public static final String INTRINSIC_PROCESS_SUCCESS_COUNT_ATTRIBUTE = "process_success_count";
    
    // Intrinsic Step metrics
    public static final String INTRINSIC_STEP_ERROR_COUNT_ATTRIBUTE = "step_error_count";
    public static final String INTRINSIC_STEP_INSTANCE_COUNT_ATTRIBUTE = "step_instance_count";
    public static final String INTRINSIC_STEP_PROCESSING_TIME_ATTRIBUTE = "step_processing_time";
    public static final String INTRINSIC_STEP_WAIT_TIME_ATTRIBUTE = "step_wait_time";
    
    // Intrinsic Stage Metrics
    public static final String INTRINSIC_STAGE_BREACH_COUNT_ATTRIBUTE = "breach_count";
    public static final String INTRINSIC_STAGE_COMPLETE_COUNT_ATTRIBUTE = "complete_count";
    public static final String INTRINSIC_STAGE_INCOMPLETE_COUNT_ATTRIBUTE = "incomplete_count";
    public static final String INTRINSIC_STAGE_INSTANCE_COUNT_ATTRIBUTE = "instance_count";
    public static final String INTRINSIC_STAGE_PROCESSING_TIME_ATTRIBUTE = "processing_time";
    
    /**
     * Fifteen names: the six process and step identity attributes and the nine process and step
     * metrics; isIntrinsicAttribute reads only this array.
     */
    private static final String[] intrinsicAttributes = {INTRINSIC_BUSINESS_EVENT_FLAG_ATTRIBUTE, 
    													 INTRINSIC_PROCESS_ATTRIBUTE, 
    													 INTRINSIC_PROCESS_ERROR_ATTRIBUTE,
    													 INTRINSIC_PROCESS_INSTANCE_ID_ATTRIBUTE,
    													 INTRINSIC_STEP_ATTRIBUTE, 
    													 INTRINSIC_STEP_ITERATION_ATTRIBUTE, 
    													 INTRINSIC_PROCESS_CANCELLED_COUNT_ATTRIBUTE,
    													 INTRINSIC_PROCESS_CYCLE_TIME_ATTRIBUTE,
    													 INTRINSIC_PROCESS_INSTANCE_COUNT_ATTRIBUTE,
    													 INTRINSIC_PROCESS_SUCCESS_COUNT_ATTRIBUTE,
    													 INTRINSIC_PROCESS_ERROR_COUNT_ATTRIBUTE,
    													 INTRINSIC_STEP_ERROR_COUNT_ATTRIBUTE,
    													 INTRINSIC_STEP_INSTANCE_COUNT_ATTRIBUTE,
    													 INTRINSIC_STEP_PROCESSING_TIME_ATTRIBUTE,
    													 INTRINSIC_STEP_WAIT_TIME_ATTRIBUTE
    													 };
	
	// the "canonical" event name
	private String baseEventType;
	
	/**
	 * Business flag; it takes part in equals and hashCode together with the name, base type,
	 * business process id, system object id and attributes.
	 */
	private boolean business;
    private String businessProcessId;
	
	// used to reference internal sys objects like other canonical events or 
	// process steps etc...
	private String systemObjectId;
	
	/**
	 * Carried and printed by toString but left out of equals and hashCode, as are persistence,
	 * tracksInflight and inflightEventMapName.
	 */
	private long outputId;
	
	private String inflightEventMapName;
	
	// the attributes in this event, keyed by event attribute name
	private Map<String, ICanonicalEventAttributeType>  attributes = new HashMap<String, ICanonicalEventAttributeType>();
	
	private CanonicalEventPersistenceSettings persistence;
	
	private boolean tracksInflight = false;
	
	/**
	 * Linear, case-sensitive scan that stops at the first match: "Step" returns true and "step"
	 * returns false, and a null name returns false because String.equals(null) is false.
	 */
	public static boolean isIntrinsicAttribute(String attributeName)
	{
		boolean found = false;
		for(int i=0; i < intrinsicAttributes.length && !found; ++i) {
			if (intrinsicAttributes[i].equals(attributeName)) {
				found = true;
			}
		}
		return found;
	}
	
	public CanonicalEventDefinition() {}
	
	@Override
	public int getDomainType() {
		return 1;
	}

	/**
	 * Passes the versioning fields to VersionedObject and then copies the attribute map through
	 * setAttributes, so the attributes argument must not be null.
	 */
	public CanonicalEventDefinition(String name, int revision, int lastRevision,
			String lastRevisionName, long revisionTime, String author,
			String description, boolean userDefined, String baseEventType, boolean business,
			Map<String, ICanonicalEventAttributeType> attributes) {
		super(name, revision, lastRevision, lastRevisionName, revisionTime,
				author, description, userDefined);
		this.baseEventType = baseEventType;
		this.business = business;
		setAttributes(attributes);
	}

	public String getBaseEventType() {
		return baseEventType;
	}

	public void setBaseEventType(String baseEventType) {
		this.baseEventType = baseEventType;
	}

	public boolean isBusiness() {
		return business;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	public String getBusinessProcessId() {
		return businessProcessId;
	}

	public void setBusinessProcessId(String businessProcessId) {
		this.businessProcessId = businessProcessId;
	}

	public String getSystemObjectId() {
		return systemObjectId;
	}

	public void setSystemObjectId(String systemObjectId) {
		this.systemObjectId = systemObjectId;
	}

	public long getOutputId() {
		return outputId;
	}

	public void setOutputId(long outputId) {
		this.outputId = outputId;
	}

	public Map<String, ICanonicalEventAttributeType> getAttributes() {
		// Callers get a copy, so putting into or removing from it leaves the definition unchanged;
		// the add and remove methods change the real map.
		return new HashMap<String, ICanonicalEventAttributeType>(attributes);
	}

	public void setAttributes(Map<String, ICanonicalEventAttributeType> attributes) {
		// new HashMap throws NullPointerException on a null argument, so clearing the attributes
		// needs an empty map instead.
		this.attributes = new HashMap<String, ICanonicalEventAttributeType>(attributes);
	}
	
	public ICanonicalEventAttributeType removeAttribute(String eventFieldName) {
		// Returns the removed definition, or null when no attribute had that name.
		return attributes.remove(eventFieldName);
	}
	
	public ICanonicalEventAttributeType addAttribute(String eventFieldName, ICanonicalEventAttributeType attribute) {
		// Replaces any definition already under that name and returns the one it displaced, or
		// null if there was none.
		return attributes.put(eventFieldName, attribute);
	}

	public void addAttributes(Map<String, ? extends ICanonicalEventAttributeType> attributesToAdd) {
		// Merges into the existing map; an incoming name that is already present overwrites the
		// earlier definition.
		attributes.putAll(attributesToAdd);
	}

	public CanonicalEventPersistenceSettings getPersistence() {
		return persistence;
	}

	public void setPersistence(CanonicalEventPersistenceSettings persistence) {
		this.persistence = persistence;
	}
	
	/**
	 * Matches on the transform name, not the map key, and stops at the first hit; if several
	 * attributes share a transform name, which one comes back depends on HashMap iteration order.
	 * displayName must not be null and no stored definition may be null.
	 */
	public ICanonicalEventAttributeType getAttributeByDisplayName(String displayName) {
		ICanonicalEventAttributeType matchedAttribute = null;
		
		Iterator<ICanonicalEventAttributeType> attrIter = attributes.values().iterator();
		while (attrIter.hasNext() && matchedAttribute == null) {
			ICanonicalEventAttributeType attribute = attrIter.next();
			if (displayName.equals(attribute.getTransformName())) {
				matchedAttribute = attribute;
			}
		}
		
		return matchedAttribute;
	}
	
	/**
	 * Same match on transform name as getAttributeByDisplayName, but returns the map key of the
	 * first hit, or null when none matches.
	 */
	public String getEventAttributeNameByDisplayName(String displayName) {
		String retVal = null;
		
		for (String key : attributes.keySet()) {
			ICanonicalEventAttributeType attribute = attributes.get(key);
			if (displayName.equals(attribute.getTransformName())) {
				retVal = key;
				break;
			}
		}
		
		return retVal;
	}
	
	public ICanonicalEventAttributeType getAttributeByAttributeName(String attributeName) {
		return attributes.get(attributeName);
	}
	
	/**
	 * Keeps the original attribute-name keys; every attribute typed DIMENSION must be a
	 * CanonicalDimensionAttribute, otherwise the cast throws ClassCastException.
	 */
	public Map<String, CanonicalDimensionAttribute> getDimensionAttributes() {
		
		HashMap<String, CanonicalDimensionAttribute> dimensionAttributes = new HashMap<String, CanonicalDimensionAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.DIMENSION) {
				dimensionAttributes.put(entry.getKey(), (CanonicalDimensionAttribute) entry.getValue());
			}
		}
		
		return dimensionAttributes;
	}
	
	// returns the set of "resolved" dimensions from the canonical event.  This is 
	// equivalent to the attribute transform names as the actual values that should
	// be persisted.
	public Map<String, CanonicalDimensionAttribute> getTransformedDimensionAttributes() {
		
		// Re-keying by transform name can merge entries: if attributes "a" and "b" both have
		// transform name "Region", the result holds one entry for "Region", whichever HashMap
		// iteration reaches last.
		HashMap<String, CanonicalDimensionAttribute> keyedDimensionAttributes = new HashMap<String, CanonicalDimensionAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.DIMENSION) {
				
				CanonicalDimensionAttribute dimAttribute = (CanonicalDimensionAttribute) entry.getValue();
				keyedDimensionAttributes.put(dimAttribute.getTransformName(), dimAttribute);
			}
		}
		
		return keyedDimensionAttributes;
	}

	// returns the dimensions from the canonical event, keyed by their column name key
	public Map<String, CanonicalDimensionAttribute> getTransformedDimensionAttributesWithColumnNameKey() {
		
		// Keyed by column name key, so, as with transform names, dimensions that share a key
		// collapse into one entry.
		HashMap<String, CanonicalDimensionAttribute> keyedDimensionAttributes = new HashMap<String, CanonicalDimensionAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.DIMENSION) {
				
				CanonicalDimensionAttribute dimAttribute = (CanonicalDimensionAttribute) entry.getValue();
				keyedDimensionAttributes.put(dimAttribute.getColumnNameKey(), dimAttribute);
			}
		}
		
		return keyedDimensionAttributes;
	}

	/**
	 * Keeps the attribute-name keys; any attribute typed FACT must be a CanonicalFactAttribute or
	 * the cast fails.
	 */
	public Map<String, CanonicalFactAttribute> getFacts() {
		
		HashMap<String, CanonicalFactAttribute> factAttributes = new HashMap<String, CanonicalFactAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.FACT) {
				factAttributes.put(entry.getKey(), (CanonicalFactAttribute) entry.getValue());
			}
		}
		
		return factAttributes;
	}
	
	/**
	 * Any attribute typed DATE must be a CanonicalDateAttribute or the cast fails.
	 */
	public Map<String, CanonicalDateAttribute> getDateAttributes() {
		
		HashMap<String, CanonicalDateAttribute> dateAttributes = new HashMap<String, CanonicalDateAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.DATE) {
				dateAttributes.put(entry.getKey(), (CanonicalDateAttribute) entry.getValue());
			}
		}
		
		return dateAttributes;
	}

	/**
	 * TRANSACTION attributes are cast to CanonicalGenericAttribute, so any attribute of that type
	 * must be an instance of that class.
	 */
	public Map<String, CanonicalGenericAttribute> getTransactionAttributes() {
		
		HashMap<String, CanonicalGenericAttribute> txnAttributes = new HashMap<String, CanonicalGenericAttribute>();
		for ( Entry<String, ICanonicalEventAttributeType> entry : attributes.entrySet()) {
			if (entry.getValue().getEventAttributeType() == EventAttributeType.TRANSACTION) {
				txnAttributes.put(entry.getKey(), (CanonicalGenericAttribute) entry.getValue());
			}
		}
		
		return txnAttributes;
	}
	
	/**
	 * Of the VersionedObject fields only the name is compared, so two revisions with the same name
	 * and content are equal; attribute comparison relies on the attribute types' own equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CanonicalEventDefinition that = (CanonicalEventDefinition) o;

		if (getName() == null ? that.getName() != null : !getName().equals(that.getName())) return false;
		if (attributes == null ? that.attributes != null : !attributes.equals(that.attributes)) return false;
		if (baseEventType == null ? that.baseEventType != null : !baseEventType.equals(that.baseEventType)) return false;
		if (businessProcessId == null ? that.businessProcessId != null : !businessProcessId.equals(that.businessProcessId)) return false;
		if (systemObjectId == null ? that.systemObjectId != null : !systemObjectId.equals(that.systemObjectId)) return false;

		if (business != that.business) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Mixes with multiplier 29 the same six values that equals compares, so equal definitions
		// always hash alike.
		int result = baseEventType != null ? baseEventType.hashCode() : 0;
		result = 29 * result + (getName() != null ? getName().hashCode() : 0);
		result = 29 * result + (business ? 1 : 0);
		result = 29 * result + (businessProcessId != null ? businessProcessId.hashCode() : 0);
		result = 29 * result + (systemObjectId != null ? systemObjectId.hashCode() : 0);
		result = 29 * result + (attributes != null ? attributes.hashCode() : 0);
		return result;
	}

	/**
	 * Prefixes the given name, e.g. "Order" becomes "Inflight Order"; a null name yields "Inflight
	 * null".
	 */
	public static String constructInflightName(String originalName) 
	{
		return "Inflight " + originalName;
	}
	
	/**
	 * Not part of equals or hashCode, so toggling in-flight tracking does not change a
	 * definition's identity.
	 */
	public boolean isTracksInflight() {
		return tracksInflight;
	}

	public void setTracksInflight(boolean tracksInflight) {
		this.tracksInflight = tracksInflight;
	}

	public String getInflightEventMapName() {
		return inflightEventMapName;
	}

	public void setInflightEventMapName(String inflightEventMapName) {
		this.inflightEventMapName = inflightEventMapName;
	}
	
	@Override
	public String toString() {
		return "CanonicalEventDefinition [" + super.toString() + ", baseEventType=" + baseEventType
				+ ", business=" + business + ", businessProcessId=" + businessProcessId + ", systemObjectId=" + systemObjectId
				+ ", outputId=" + outputId + ", persistence=" + persistence +
				", tracksInflight=" + tracksInflight + ", inflightEventMapName=" + inflightEventMapName +
				", attributes=" + attributes + "]";
	}
}

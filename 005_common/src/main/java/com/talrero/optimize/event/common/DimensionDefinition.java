/*
 * Versioned, serializable definition of a dimension that reports the DIMENSION_DEFINITION domain
 * type. It holds name-to-display-name maps for identity and property attributes, a set of required
 * attribute names, references from attributes to parent dimensions, a backing table, a display
 * format and intelligent-link settings. The add methods put into the current collections, while
 * the setters swap in whole new ones and the getters hand out the fields themselves, so a caller
 * that edits a returned map changes this definition. allows checks a candidate set of identity
 * values against the required names. Equality builds on VersionedObject and covers only some of
 * the fields.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class DimensionDefinition extends VersionedObject implements Serializable {

    private String baseDimensionType;
    /**
     * Keys are dimension attribute names and values their display names, as filled by
     * addIdentityAttribute; propertyAttributes below has the same shape.
     */
    private Map<String, String> identityAttributes = new HashMap<String, String>();
    private Map<String, String> propertyAttributes = new HashMap<String, String>();
    /**
     * When this set is empty, allows returns true for any input, even an empty collection.
     */
    private Set<String> requiredAttributes = new HashSet<String>();
    /**
     * Neither this map, dimensionTable nor displayFormat is compared by equals or folded into
     * hashCode.
     */
    private Map<String, DimensionReference> attributeToParentMap = new HashMap<String, DimensionReference>();
    private DimensionTable dimensionTable;
    private String displayFormat;

    // Intelligent link related properties
    private String iLinkDefName;

    /**
     * Maps a dimension attribute name to an intelligent-link parameter name, filled by
     * addILinkAttribute.
     */
    private Map<String, String> iLinkAttributes = new HashMap<String, String>();

    /**
     * Unique identifier.
     */
    private static final long serialVersionUID = -3202135511799333112L;

    @Override
    public int getDomainType() {
        // Id 2, which is the "Dimension Definition" slot in DomainTypes.DOMAIN_NAMES.
        return DomainTypes.DIMENSION_DEFINITION;
    }

    /**
     * Returns the mapping of dimension attribute keys to references of its parent dimensions.
     * 
     * @return the attributeToParentMap
     */
    public Map<String, DimensionReference> getAttributeToParentMap() {
        // The live map is returned, not a copy.
        return attributeToParentMap;
    }

    public void setAttributeToParentMap(
            Map<String, DimensionReference> attributeToParentMap) {
        this.attributeToParentMap = attributeToParentMap;
    }

    public Map<String, String> getIdentityAttributes() {
        return identityAttributes;
    }

    public void setIdentityAttributes(Map<String, String> identityAttributes) {
        this.identityAttributes = identityAttributes;
    }

    public Map<String, String> getPropertyAttributes() {
        return propertyAttributes;
    }

    public void setPropertyAttributes(Map<String, String> propertyAttributes) {
        this.propertyAttributes = propertyAttributes;
    }

    public Set<String> getRequiredAttributes() {
        return requiredAttributes;
    }

    public void setRequiredAttributes(Set<String> requiredAttributes) {
        this.requiredAttributes = requiredAttributes;
    }

    public Map<String, String> getILinkAttributes() {
        return iLinkAttributes;
    }

    public String getILinkDefName() {
        return iLinkDefName;
    }

    public void setILinkDefName(String linkDefName) {
        this.iLinkDefName = linkDefName;
    }

    public void setILinkAttributes(Map<String, String> linkAttributes) {
        this.iLinkAttributes = linkAttributes;
    }

    public void addILinkAttribute(String attr, String iLinkParamName) {
        this.iLinkAttributes.put(attr, iLinkParamName);
    }

    public DimensionTable getDimensionTable() {
        return dimensionTable;
    }

    public void setDimensionTable(DimensionTable dimensionTable) {
        this.dimensionTable = dimensionTable;
    }

    /**
     * Returns true if the given identity attributes with non-null values
     * cover all required attributes of this definition.
     * @param identityAttributes
     */
    public boolean allows(Collection<Map.Entry<String, String>> identityAttributes) {
        // Entries with a null value are dropped first, so a key present with no value does not
        // count as supplied.
        Collection<String> attributeNames = new LinkedList<>();
        for (Map.Entry<String, String> entry : identityAttributes) {
            if (entry.getValue() != null) {
                attributeNames.add(entry.getKey());
            }
        }
        // Example: entries {a=x, b=null} give names [a]; with required {a, b} the result is false,
        // with required {a} it is true. Repeated keys in the input are harmless.
        return attributeNames.containsAll(this.requiredAttributes);
    }

    public void addIdentityAttribute(String dimensionAttributeName, String displayName) {
        this.identityAttributes.put(dimensionAttributeName, displayName);
    }

    public void addPropertyAttribute(String dimensionAttributeName, String displayName) {
        this.propertyAttributes.put(dimensionAttributeName, displayName);
    }

    public void addRequiredAttribute(String dimensionAttributeName) {
        this.requiredAttributes.add(dimensionAttributeName);
    }

    public String getBaseDimensionType() {
        return baseDimensionType;
    }

    public void setBaseDimensionType(String baseDimensionType) {
        this.baseDimensionType = baseDimensionType;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Fields held by VersionedObject are compared by super.equals; the checks below cover only
        // this class's own fields.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        DimensionDefinition other = (DimensionDefinition) obj;
        // Each field comparison treats two nulls as equal and a null against a non-null as
        // unequal.
        if (baseDimensionType == null) {
            if (other.baseDimensionType != null)
                return false;
        } else if (!baseDimensionType.equals(other.baseDimensionType))
            return false;
        if (iLinkAttributes == null) {
            if (other.iLinkAttributes != null)
                return false;
        } else if (!iLinkAttributes.equals(other.iLinkAttributes))
            return false;
        if (iLinkDefName == null) {
            if (other.iLinkDefName != null)
                return false;
        } else if (!iLinkDefName.equals(other.iLinkDefName))
            return false;
        if (identityAttributes == null) {
            if (other.identityAttributes != null)
                return false;
        } else if (!identityAttributes.equals(other.identityAttributes))
            return false;
        if (propertyAttributes == null) {
            if (other.propertyAttributes != null)
                return false;
        } else if (!propertyAttributes.equals(other.propertyAttributes))
            return false;
        if (requiredAttributes == null) {
            if (other.requiredAttributes != null)
                return false;
        } else if (!requiredAttributes.equals(other.requiredAttributes))
            return false;
        // Definitions that differ only in parent references, table or display format still compare
        // equal.
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash and folds in the same six fields equals compares, with
        // prime 31 and 0 for a null field, so equal definitions get equal hashes.
        int result = super.hashCode();
        result = prime * result + ((baseDimensionType == null) ? 0 : baseDimensionType.hashCode());
        result = prime * result + ((iLinkAttributes == null) ? 0 : iLinkAttributes.hashCode());
        result = prime * result + ((iLinkDefName == null) ? 0 : iLinkDefName.hashCode());
        result = prime * result + ((identityAttributes == null) ? 0 : identityAttributes.hashCode());
        result = prime * result + ((propertyAttributes == null) ? 0 : propertyAttributes.hashCode());
        result = prime * result + ((requiredAttributes == null) ? 0 : requiredAttributes.hashCode());
        return result;
    }

}

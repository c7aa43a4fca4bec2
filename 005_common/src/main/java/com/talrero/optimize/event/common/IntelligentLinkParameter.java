package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * A class representing an Intelligent Link Parameter definition.
 *
 */

public class IntelligentLinkParameter implements Serializable{

    /**
     * equals and hashCode below use name, description, linkDefId and internalId only; previousName
     * is not part of identity.
     */
    private static final long serialVersionUID = 3696001076655737187L;
    
    private long internalId;

    private long linkDefId;

    private String name;

    private String description;
    
    private String previousName;

    /**
     * Returns the unique internal identifier of this Intelligent Link Parameter Definition object
     *
     * @return the unique identifier for this object
     */
    public long getInternalId() {
        return internalId;
    }

    /**
     * Set the internal identifier of this object
     *
     * @param internalId the internal identifier
     */
    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    /**
     * Gets the id of the Intelligent Link Definition to which this Intelligent Link Parameter Definition is linking
     *
     * @return the id of the Intelligent Link Definition
     */
    public long getLinkDefId() {
        return linkDefId;
    }

    /**
     * Sets the id of the Intelligent Link Definition to which this Intelligent Link Parameter Definition is mapping
     *
     * @param linkDefId the id of the Intelligent Link Definition
     */
    public void setLinkDefId(long linkDefId) {
        this.linkDefId = linkDefId;
    }

    /**
     * Gets the name of the Intelligent Link Parameter Definition
     *
     * @return the name of this Intelligent Link Parameter Definition
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the Intelligent Link Parameter Definition
     *
     * @param name the new name of the Intelligent Link Parameter Definition
     */
    public void setName(String name) {
        // The name is stored trimmed, so " a " and "a" become the same name. A null name throws
        // NullPointerException here, unlike description.
        this.name = name.trim();
    }

    /**
     * Gets the description of the Intelligent Link Parameter Definition
     *
     * @return the description of the Intelligent Link Parameter Definition
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the Intelligent Link Parameter Definition
     *
     * @param description the description of the Intelligent Link Parameter Definition
     */
    public void setDescription(String description) {
        // Null is kept as null; any other value is stored trimmed.
        this.description = (description != null) ? description.trim() : null;
    }
    
    public String getPreviousName() {
        return previousName;
    }

    /**
     * The value is stored as given, without the trimming that setName applies.
     */
    public void setPreviousName(String deployedName) {
        this.previousName = deployedName;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntelligentLinkParameter)) {
            return false;
        }

        final IntelligentLinkParameter iLinkParam = (IntelligentLinkParameter) o;

        return (name == null ? iLinkParam.getName() == null : name.equals(iLinkParam.getName())) &&
            (description == null ? iLinkParam.getDescription() == null : description.equals(iLinkParam.getDescription())) &&
                (linkDefId == iLinkParam.getLinkDefId()) &&
                (internalId == iLinkParam.getInternalId());

    }

    @Override
    public int hashCode() {
        int result;
        // A null field hashes as the literal "null", so a null name and the string "null" give the
        // same hash. They are still unequal under equals.
        result = (name != null ? name.hashCode() : "null".hashCode());        
        result += (description != null ? description.hashCode() : "null".hashCode());
        // The long sum is narrowed to int by the compound assignment. For example, internalId 5
        // and linkDefId 7 add 12.
        result += (internalId + linkDefId);

        return result;
    }

}

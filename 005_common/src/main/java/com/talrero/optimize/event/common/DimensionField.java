package com.talrero.optimize.event.common;

/**
 * A field that references a canonical event definition and a canonical dimension attribute.
 */
public class DimensionField {

    /**
     * Holds no logic. It is not Serializable and has no equals or hashCode, so instances compare
     * by identity.
     */
    private CanonicalEventDefinition canonicalEventDefinition;

    private CanonicalDimensionAttribute canonicalDimensionAttribute;

    /**
     * Constructor
     */
    public DimensionField() {
    }

    /**
     * Constructor
     * @param canonicalDimensionAttribute
     * @param canonicalEventDefinition
     */
    public DimensionField(final CanonicalDimensionAttribute canonicalDimensionAttribute,
            final CanonicalEventDefinition canonicalEventDefinition) {
        // The attribute is the first parameter and the event definition the second, the reverse of
        // the field order.
        this.canonicalDimensionAttribute = canonicalDimensionAttribute;
        this.canonicalEventDefinition = canonicalEventDefinition;
    }

    /**
     * @return the canonicalEventDefinition
     */
    public CanonicalEventDefinition getCanonicalEventDefinition() {
        return canonicalEventDefinition;
    }

    /**
     * @return the canonicalDimensionAttribute
     */
    public CanonicalDimensionAttribute getCanonicalDimensionAttribute() {
        return canonicalDimensionAttribute;
    }

    /**
     * @param canonicalEventDefinition the canonicalEventDefinition to set
     */
    public void setCanonicalEventDefinition(
            final CanonicalEventDefinition canonicalEventDefinition) {
        this.canonicalEventDefinition = canonicalEventDefinition;
    }

    /**
     * @param canonicalDimensionAttribute the canonicalDimensionAttribute to set
     */
    public void setCanonicalDimensionAttribute(
            final CanonicalDimensionAttribute canonicalDimensionAttribute) {
        this.canonicalDimensionAttribute = canonicalDimensionAttribute;
    }

}

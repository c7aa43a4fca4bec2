package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Used to store a fact attribute details.
 *
 */
public class CanonicalFactAttribute extends BaseCanonicalAttribute implements
        ICanonicalEventAttributeType, Serializable {

    /**
     * Serialized form of a fact attribute.
     */
    private static final long serialVersionUID = -8537666490706750129L;

    private String factName;
    private byte aggregationType;
    private String uom;
    private String displayName;

    /**
     * Constructs an empty fact attribute object.
     */
    public CanonicalFactAttribute() {
    }

    /**
     * Constructs a canonical fact attribute object with a predefined fact name
     * and unit of measure.
     *
     * @param factName the name of the fact.
     * @param aggregationType the type of aggregation to use to aggregate values
     * of the fact.
     * @param uom the unit of measurement for the fact.
     * @param eventFieldName the name of the canonical event field that this
     * fact attribute came from.
     */
    public CanonicalFactAttribute(String factName, byte aggregationType, String uom, String eventFieldName) {
        // Without an alias, the fact name doubles as the display name.
        this(factName, factName, aggregationType, uom, eventFieldName);
    }

    /**
     * Constructs a canonical fact attribute object with a predefined fact name,
     * fact alias, and unit of measure.
     *
     * @param factName the name of the fact.
     * @param displayName the alias for the fact name that will be the name
     * visible to users
     * @param aggregationType the type of aggregation to use to aggregate values
     * of the fact.
     * @param uom the unit of measurement for the fact.
     * @param eventFieldName the name of the canonical event field that this
     * fact attribute came from.
     *
     * @throws NullPointerException if the {@code factName} argument is
     * {@code null}
     * @throws NullPointerException if the {@code uom} argument is {@code null}
     * @throws NullPointerException if the {@code displayName} argument is
     * {@code null}
     * @throws IllegalArgumentException if the {@code factName} is blank
     * @throws IllegalArgumentException if the {@code displayName} is blank
     */
    public CanonicalFactAttribute(String factName, String displayName, byte aggregationType, String uom, String eventFieldName) {
        // Checks run in order: fact name null or blank, then unit of measure null, then display
        // name null or blank. The first failure is thrown.
        super(eventFieldName);
        this.factName = Objects.requireNonNull(factName, "Fact name cannot be null.");
        if (this.factName.trim().isEmpty()) {
            throw new IllegalArgumentException("Fact name should not be blank");
        }
        this.aggregationType = aggregationType;
        this.uom = Objects.requireNonNull(uom, "Units of measurement cannot be null.");
        this.displayName = Objects.requireNonNull(displayName, "Display name cannot be null.");
        if (this.displayName.trim().isEmpty()) {
            throw new IllegalArgumentException("Display name should not be blank");
        }
    }

    /**
     * Facts are transformed under their fact name, not the display name.
     */
    @Override
    public String getTransformName() {
        return this.getFactName();
    }

    /**
     * Returns the customized display name for a fact name.
     *
     * @return The user-defined display name for a fact name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name for a fact attribute.
     *
     * @param displayName the display name of a fact attribute
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talrero.optimize.event.common.ICanonicalEventAttributeType#
     * getEventAttributeType()
     */
    @Override
    public EventAttributeType getEventAttributeType() {
        return EventAttributeType.FACT;
    }

    /**
     * Gets the name of the fact.
     *
     * @return the name of the fact.
     */
    public String getFactName() {
        return factName;
    }

    /**
     * Gets the type of aggregation that this fact attribute uses.
     *
     * @return the type of aggregation that this fact attribute uses.
     */
    public byte getAggregationType() {
        return aggregationType;
    }

    /**
     * Sets the type of aggregation that this fact attribute uses.
     *
     * @param aggregationType the type of aggregation that this fact attribute
     * uses.
     */
    public void setAggregationType(byte aggregationType) {
        this.aggregationType = aggregationType;
    }

    /**
     * Gets the unit of measurement for this fact.
     *
     * @return the unit of measurement for this fact.
     */
    public String getUom() {
        return uom;
    }

    /**
     * Sets the unit of measurement for this fact.
     *
     * @param uom the unit of measurement for this fact.
     */
    public void setUom(String uom) {
        this.uom = uom;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talrero.optimize.event.common.ICanonicalEventAttributeType#
     * hasStructuralChanges(
     * com.talrero.optimize.event.common.ICanonicalEventAttributeType)
     */
    @Override
    public boolean hasStructuralChanges(ICanonicalEventAttributeType inputEventAttribute) {

        if (inputEventAttribute instanceof CanonicalFactAttribute) {
            CanonicalFactAttribute input = (CanonicalFactAttribute) inputEventAttribute;
            // Only a change in aggregation type counts as structural. A new unit, fact name or
            // display name does not. Any attribute of another class always counts as a change.
            return (this.aggregationType != input.aggregationType);
        } else {
            return true;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talrero.optimize.event.common.ICanonicalEventAttributeType#getColumnNameKey
     * ()
     */
    @Override
    public String getColumnNameKey() {
        // The fact name is the key into the fact column map of the persistence settings.
        return this.getFactName();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses exact class comparison, so a subclass instance is never equal to this one.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        CanonicalFactAttribute canonicalFactAttribute = (CanonicalFactAttribute) obj;

        // The display name is ignored, so two facts that differ only in alias are equal.
        return this.aggregationType == canonicalFactAttribute.aggregationType
                && this.factName.equals(canonicalFactAttribute.factName)
                && this.uom.equals(canonicalFactAttribute.uom);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = factName.hashCode();
        // The byte is widened to int with its sign, so a negative aggregation type subtracts. For
        // example, with fact hash h, type 2 and unit hash u the result is (29*h + 2)*29 + u.
        result = 29 * result + aggregationType;
        result = 29 * result + uom.hashCode();
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The display name is not included in the output.
        return String
                .format("CanonicalFactAttribute [factName=%s, aggregationType=%s, uom=%s]",
                        factName, aggregationType, uom);
    }
}

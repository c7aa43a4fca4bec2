/*
 * Describes a dimension-typed canonical attribute: the dimension, its version, the attribute name
 * and the display name an event field maps to. The display name serves as both the transform name
 * and the column key. hasStructuralChanges reports a change when the type, attribute name or
 * dimension differs, but not when only the display name or version differs. equals and hashCode
 * compare all four of those fields but not the event field name.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * This stores the dimension or hierarchy information for this event attribute
 *
 *
 */
public class CanonicalDimensionAttribute extends BaseCanonicalAttribute
        implements
        ICanonicalEventAttributeType,
        Serializable {

    private String dimension;
    private String displayName;
    private int dimensionVersion;
    private String attributeName;

    private static final long serialVersionUID = 507702429685593096L;

    public CanonicalDimensionAttribute() {
    }

    /**
     * Leaves dimension, displayName and attributeName null and the version at 0.
     */
    public CanonicalDimensionAttribute(final String eventFieldName) {
        super(eventFieldName);
    }

    public CanonicalDimensionAttribute(
            final String dimension,
            final String displayName,
            final int dimensionVersion,
            final String attributeName,
            final String eventFieldName) {
        super(eventFieldName);
        this.dimension = dimension;
        this.displayName = displayName;
        this.dimensionVersion = dimensionVersion;
        this.attributeName = attributeName;
    }

    @Override
    public String getTransformName() {
        return displayName;
    }

    @Override
    public EventAttributeType getEventAttributeType() {
        return EventAttributeType.DIMENSION;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(final String attributeName) {
        this.attributeName = attributeName;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(final String dimension) {
        this.dimension = dimension;
    }

    public int getDimensionVersion() {
        return dimensionVersion;
    }

    public void setDimensionVersion(final int dimensionVersion) {
        this.dimensionVersion = dimensionVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean hasStructuralChanges(
            final ICanonicalEventAttributeType inputEventAttribute) {

        // The type check runs first, so the cast below is reached only for inputs that report the
        // dimension type.
        if (this.getEventAttributeType() != inputEventAttribute
                .getEventAttributeType()) {
            return true;
        }

        final CanonicalDimensionAttribute input = (CanonicalDimensionAttribute) inputEventAttribute;

        // Dimension name (or) attribute name have changed.

        if (!this.getAttributeName().equals(input.getAttributeName())
                || !this.getDimension().equals(input.getDimension())) {
            return true;
        }

        return false;
    }

    @Override
    public String getColumnNameKey() {
        return getTransformName();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Unlike the getClass test used by the date attribute, instanceof also accepts subclasses
        // here.
        if (!(o instanceof CanonicalDimensionAttribute)) {
            return false;
        }

        final CanonicalDimensionAttribute canonicalDimensionAttribute = (CanonicalDimensionAttribute) o;

        // The version is compared first because it is a cheap int check before the string
        // comparisons.
        if (dimensionVersion != canonicalDimensionAttribute.dimensionVersion) {
            return false;
        }
        if (!attributeName.equals(canonicalDimensionAttribute.attributeName)) {
            return false;
        }
        if (!dimension.equals(canonicalDimensionAttribute.dimension)) {
            return false;
        }
        if (!displayName.equals(canonicalDimensionAttribute.displayName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Folds the same four fields as equals with a multiplier of 29, so equal attributes always
        // hash alike.
        result = dimension.hashCode();
        result = (29 * result) + displayName.hashCode();
        result = (29 * result) + dimensionVersion;
        result = (29 * result) + attributeName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format(
                "CanonicalDimensionAttribute [attributeName=%s, displayName=%s, dimension=%s, dimensionVersion=%s]",
                attributeName, displayName, dimension, dimensionVersion);
    }
}

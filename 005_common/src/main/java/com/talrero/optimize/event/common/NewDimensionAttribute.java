package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 *
 * A class to represent the New Dimension Canonical Event Attribute.
 *
 */
public class NewDimensionAttribute extends BaseCanonicalAttribute implements ICanonicalEventAttributeType, Serializable {

    private static final long serialVersionUID = 4142146508797310524L;

    private String dimensionName;

    private String displayName;

    private String attributeName;

    /**
     * blank constructor
     */
    public NewDimensionAttribute() {
        super();
    }

    /**
     * Constructor for creating a new Canonical Attribute.
     *
     * @param eventFieldName
     *            the name of the field in the event
     */
    public NewDimensionAttribute(String eventFieldName) {
        super(eventFieldName);
    }

    /**
     * Full constructor for creating a New Dimension Attribute.
     *
     * @param dimensionName
     *            the name of the new dimension we are creating
     * @param displayName
     *            the name of the dimension value we are creating
     * @param attributeName
     *            the attribute name containing the values that we will map to the new dimension
     * @param eventFieldName
     *            the event field containing the attribute name
     */
    public NewDimensionAttribute(String dimensionName,
                                 String displayName,
                                 String attributeName,
                                 String eventFieldName) {
        super(eventFieldName);
        this.dimensionName = dimensionName;
        this.displayName = displayName;
        this.attributeName = attributeName;
    }

    /**
     * The display name, not the dimension name, serves as the transform name.
     */
    @Override
    public String getTransformName() {
        return displayName;
    }

    @Override
    public EventAttributeType getEventAttributeType() {
        return EventAttributeType.NEW_DIMENSION;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    /**
     * Get the Dimension Attribute Value
     *
     * @return the dimension attribute value
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Set the Dimension Attribute Value
     *
     * @param displayName
     *            the dimension value
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Get the Dimension Attribute name
     *
     * @return the dimension attribute name
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Set the Dimension Attribute name
     *
     * @param attributeName
     *            the dimension attribute name
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * Only the attribute name and the dimension name count as structural. A display name change
     * alone returns false. Any other attribute type, or null, returns true. This object's
     * attribute and dimension names must be non-null, or the comparison throws.
     */
    @Override
    public boolean hasStructuralChanges(ICanonicalEventAttributeType inputEventAttribute) {
        if (inputEventAttribute instanceof NewDimensionAttribute) {

            NewDimensionAttribute input = (NewDimensionAttribute) inputEventAttribute;

            if (this.getAttributeName().equals(input.getAttributeName()) &&
                this.getDimensionName().equals(input.getDimensionName())) {
                return false;
            }
            return true;
        }

        return true;

    }

    /**
     * The column key follows the dimension name. Renaming the dimension therefore changes the key,
     * which hasStructuralChanges also reports.
     */
    @Override
    public String getColumnNameKey() {
        return getDimensionName();
    }

    /**
     * Unlike hasStructuralChanges, equality also compares displayName. Fields held by the base
     * class, such as the event field name, are not compared. All three fields here must be
     * non-null before equals or hashCode are used.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewDimensionAttribute that = (NewDimensionAttribute) o;

        if (!attributeName.equals(that.attributeName)) {
            return false;
        }
        if (!dimensionName.equals(that.dimensionName)) {
            return false;
        }
        return displayName.equals(that.displayName);

    }

    @Override
    public int hashCode() {
        int result;
        result = attributeName.hashCode();
        result = 29 * result + dimensionName.hashCode();
        result = 29 * result + displayName.hashCode();
        return result;
    }

    @Override
    public String toString() {

        return String.format("NewDimensionAttribute [attributeName=%s, displayName=%s, dimensionName=%s]",
            attributeName,
            displayName,
            dimensionName
            );
    }
}

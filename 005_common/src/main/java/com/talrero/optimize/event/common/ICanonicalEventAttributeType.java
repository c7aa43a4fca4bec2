package com.talrero.optimize.event.common;

public interface ICanonicalEventAttributeType {

    /**
     * The suffix comes from the attribute type, so DIMENSION and NEW_DIMENSION both yield "DIM".
     * getEventAttributeType must not return null.
     */
    default String getSuffix() {
        return getEventAttributeType().getSuffix();
    }

    /**
     * The Transformation field used to transform the EDA structural attribute to a canonical attribute.
     * @return the name of the transformation field.
     */
    String getTransformName();

    /**
     * The Type of structural attribute to map.
     * @return the schema type.
     */
    EventAttributeType getEventAttributeType();

    /**
     * The EDA structural attribute to be used for mapping.
     * @return The structural attribute name.
     */
    String getEventFieldName();

    /**
     * Compares structural changes outside of name and columnName.
     *
     * @param that The field to compare to.
     * @return True if there are differences.
     */
    boolean hasStructuralChanges(ICanonicalEventAttributeType that);

    /**
     * The transform name or EDA structural attribute used for the columnName.
     * @return the columnNameKey.
     */
    String getColumnNameKey();

}

package com.talrero.common.mapi;

import java.io.Serializable;

/**
 * DimensionTypes filter
 */
public class Filter implements Serializable{
    /**
     * All three fields are set once in the constructor and have no setters, so a filter never
     * changes after it is built.
     */
    private String dimensionName;
    private String dimensionAttribute;
    private String dimensionValue;
    /**
     * Fixed so serialized filters stay compatible while the fields do.
     */
    private static final long serialVersionUID = 8464508475995763051L;

    /**
     * Construct a filter for the specified dimension name and filter
     * @param dimensionName The dimension name that the filter will be applied to
     * @param dimensionAttribute The attribute that the dimension value relates to
     * @param dimensionValue The filter value
     */
    public Filter(String dimensionName, String dimensionAttribute, String dimensionValue) {
        // Null is accepted for any part; no validation is applied.
        this.dimensionName = dimensionName;
        this.dimensionAttribute = dimensionAttribute;
        this.dimensionValue = dimensionValue;
    }

    /**
     * Return the dimension name which the filter applies to
     * @return The dimension name which the filter applies to
     */
    public String getDimensionName() {
        return dimensionName;
    }

    /**
     * return the attribute that the value applies to
     * @return the attribute that the value applies to
     */
    public String getDimensionAttribute() {
        return dimensionAttribute;
    }

    /**
     * Return the filter value
     * @return The filter value
     */
    public String getDimensionValue() {
        return dimensionValue;
    }
}

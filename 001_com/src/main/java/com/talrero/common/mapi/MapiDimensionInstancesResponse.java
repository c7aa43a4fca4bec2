/*
 * Adapts a DimensionInstanceResponse into MAPI form. The constructor copies the type, success flag
 * and message, and rebuilds each returned dimension as a MAPI Dimension; with no setters, the
 * values stay fixed afterwards.
 */
package com.talrero.common.mapi;

import com.talrero.optimize.deployment.DimensionInstanceResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapiDimensionInstancesResponse
{
    /**
     * The dimensions of the response, converted to MAPI dimensions.
     */
    private Collection<Dimension> dimensions;

    /**
     * The dimension type of the response.
     */
    private String type;

    /**
     * Flag indicating whether the request succeeded.
     */
    private boolean success;

    private String message;

    public MapiDimensionInstancesResponse(DimensionInstanceResponse aeResponse)
    {
        // A null dimension collection in the source response makes the conversion throw a
        // NullPointerException at size(), before any other field is set.
        this.dimensions = convertToMapiDimensions(aeResponse.getDimensions());
        this.type = aeResponse.getType();
        this.success = aeResponse.isSuccess();
        this.message = aeResponse.getMessage();
    }

    public Collection<Dimension> getDimensions()
    {
        return this.dimensions;
    }

    public String getMessage()
    {
        return this.message;
    }

    public boolean isSuccess()
    {
        return this.success;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Each dimension is rebuilt from its name and attributes into a list presized to the source
     * size, keeping iteration order; for example, three dimensions give a three-element list in
     * the same order.
     */
    private Collection<Dimension> convertToMapiDimensions(Collection<com.talrero.optimize.event.common.Dimension> aeDimensions)
    {
        List<Dimension> mapiDimensions = new ArrayList<Dimension>(aeDimensions.size());
        for (com.talrero.optimize.event.common.Dimension aeDim : aeDimensions)
        {
            mapiDimensions.add(new Dimension(aeDim.getName(), aeDim.getAttributes()));
        }
        return mapiDimensions;
    }
}

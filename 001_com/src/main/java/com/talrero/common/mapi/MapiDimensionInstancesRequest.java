/*
 * Holds the arguments of one dimension-instances request: the dimensions to look up, two flags and
 * the callback that receives the response. Every field is final and set only in the constructor,
 * and the getters read them back.
 */
package com.talrero.common.mapi;

import com.talrero.optimize.management.IDimensionCallback;

import java.util.Collection;

public class MapiDimensionInstancesRequest
{
    final private Collection<Dimension> dimRequests;

    /**
     * flag to include all disabled dimensions
     */
    final private boolean includeDisabled;

    /**
     * flag to disable missing dimensions on service call
     */
    final private boolean disableDimensions;

    /**
     * Interface to handle dimension instance response callback.
     */
    final private IDimensionCallback callback;

    public MapiDimensionInstancesRequest(Collection<Dimension> dimRequests, boolean includeDisabled, boolean disableDimensions, IDimensionCallback callback)
    {
        // The collection reference is stored as given, not copied, so changes a caller makes to it
        // afterwards show through getDimRequests.
        this.dimRequests = dimRequests;
        this.includeDisabled = includeDisabled;
        this.disableDimensions = disableDimensions;
        this.callback = callback;
    }

    public IDimensionCallback getCallback()
    {
        return callback;
    }

    public boolean isIncludeDisabled()
    {
        return includeDisabled;
    }

    public boolean isDisableDimensions()
    {
        return disableDimensions;
    }

    public Collection<Dimension> getDimRequests()
    {
        return dimRequests;
    }

    public String toString()
    {
        // String concatenation prints null fields as "null", so this never throws; the callback
        // and collection appear through their own toString.
        return "MapiDimensionInstancesRequest[includeDisabled = " + includeDisabled + ", disableDimensions = " + disableDimensions + ", callback = " + callback + ", dimRequests = " + dimRequests + "]";
    }
}

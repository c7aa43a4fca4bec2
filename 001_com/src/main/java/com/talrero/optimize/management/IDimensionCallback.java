package com.talrero.optimize.management;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.MapiDimensionInstancesResponse;

import java.util.Map;

/**
 * This interface defines a callback mechanism for notifications of processed object in cases where
 * asynch mechanisms were used.
 */
public interface IDimensionCallback
{
/**
     * This method will be invoked upon completion of processing.
     *
     * @param responses
     *            a Map of dimensions to dimension response objects corresponding to the dimensions requested. The
     *            response object will hold the status of each dimension.
     */
    void processed(Map<Dimension, MapiDimensionInstancesResponse> responses);
}

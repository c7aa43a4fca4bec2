package com.talrero.common.mapi;

import com.talrero.optimize.management.IDimensionCallback;
import com.talrero.optimize.util.IDropEventListener;

import java.util.Collection;

/**
 * Interface used by services which need to query the Analytic engine.
 */
public interface IDataRetriever
{
    /**
     * set the total number of requests on the dimension queue that are buffered in memory.
     *
     * @param maxEventsBufferedInMemory the corresponding number of requests.
     *
     **/
    public void setDimensionRequestQueueCapacity(int maxEventsBufferedInMemory);


    /**
     * Add a listener to intercept events which are dropped from the queue.
     */
    public void addDimensionQueueListener(IDropEventListener listener);

    /**
     * Remove a listener to intercept events which are dropped from the queue.
     */
    public boolean removeDimensionQueueListener(IDropEventListener listener);
    
    /**
     * Gets all buffered queue sizes
     * 
     * @return the current number of objects across all queues
     */
    int getAllBufferedQueueSizes();

    /**
     * Gets specific dimension instance definitions asynchronously.
     * @param dims                           collection of Dimension objects
     * @param includeDisabled                flag to include all disabled dimensions
     * @param callback                       Interface to handle the callback.
     */
    void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, boolean includeDisabled, IDimensionCallback callback);

    /**
     * Gets specific dimension instance definitions asynchronously.
     * @param dims                           collection of Dimension objects
     * @param includeDisabled                flag to include all disabled dimensions
     * @param disableDimensions              flag to disable missing dimensions on service call
     * @param callback                       Interface to handle the callback.
     */
    void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, boolean includeDisabled, boolean disableDimensions, IDimensionCallback callback);

    /**
     * Gets specific dimension instance definitions asynchronously.
     * @param dims                          collection of Dimension objects
     * @param callback                      Interface to handle the callback.
     */
    void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, IDimensionCallback callback);
    /**
     * Gets dimension names and attributes for a collection of types.
     * @param dimensionTypeNames Collection of dimension type names 
     * @param callback           Interface to handle the callback.
     */
    void getDimensionInstancesByTypes(Collection<String> dimensionTypeNames, IDimensionCallback callback);

    /**
     * Gets dimension names and attributes for a collection of types optionally including disabled dimension types. 
     * @param dimensionTypeNames    Collection of dimension type names 
     * @param includeDisabled       flag for including disabled dimension types
     * @param callback              Interface to handle the callback.
     */
    void getDimensionInstancesByTypes(Collection<String> dimensionTypeNames, boolean includeDisabled, IDimensionCallback callback);
}

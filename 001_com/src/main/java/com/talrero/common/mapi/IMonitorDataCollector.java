package com.talrero.common.mapi;

import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.util.IDropEventListener;

/**
 * MAPI interface for services which produces Events and Dimensions.
 */
public interface IMonitorDataCollector {

    /**
     * Add an event to the monitor data collector.
     *
     * @param event     the event to push to Analytic Engine.
     */
    void addEvent(Event event);

    /**
     * Add an event to the event data queue.
     *
     * @param event     the event to push to Analytic Engine.
     * @param callback  receives callbacks when the data has been processed successfully.
     */
    void addEvent(Event event, com.talrero.optimize.management.intf.IEventCallback callback);

    /**
     * Add an event to the event data queue, waiting up to the given time to get onto the queue.
     *
     * @param event     the event to push to Analytic Engine.
     * @param callback  receives callbacks when the data has been processed successfully.
     * @param maxWaitTimeMS the max wait time in milliseconds to wait for the event to be queued when the event data queue is
     *                      at capacity.
     */
    void addEvent(Event event, IEventCallback callback, long maxWaitTimeMS);

    /**
     * Add an array of events to the monitor data collector.
     *
     * @param events    Array of Events to push to Analytic Engine.
     */
    void addEvents(Event[] events);

    /**
     * Add a dimension object to the monitor data collector.
     *
     * @param dimension    the dimension to push to the Analytic Engine.
     */
    void addDimension(Dimension dimension);

    /**
     * Add multiple dimension objects to the monitor data collector.
     *
     * @param dimensions    Dimension objects to push to the Analytic Engine.
     */
    void addDimensions(Dimension[] dimensions);

    /**
     * Add a dimension join object for processing in the monitor data collector.
     *
     * @param joinEvent     the dimension join event to forward to the Analytic Engine.
     */
    void addDimensionJoinEvent(DimensionJoinEvent joinEvent);

    /**
     * Add a dimension join delete object for processing in the monitor data collector.
     *
     * @param join    the dimension join delete event to forward to the Analytic Engine.
     */
    void addDimensionJoinDelete(DimensionJoinDelete join);

    /**
     * Disable a dimension previously sent to the Analytic Engine.
     *
     * @param dimension    disable a dimension.
     */
    void disableDimension(Dimension dimension);

    /**
     * set the dimension join queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    void setDimensionJoinQueueCapacity(int capacity);

    /**
     * set the dimension join delete queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    void setDimensionJoinDeleteQueueCapacity(int capacity);

    /**
     * set the dimension queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    void setDimensionQueueCapacity(int capacity);

    /**
     * set the dimension delete queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    void setDimensionDeleteQueueCapacity(int capacity);

    /**
     * set the event queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    void setEventQueueCapacity(int capacity);

    /**
     * Add a listener to intercept events which are dropped from the queue.
     */
    void addEventQueueListener(IDropEventListener listener);

    /**
     * Remove a listener to intercept events which are dropped from the queue.
     */
    boolean removeEventQueueListener(IDropEventListener listener);


    /**
     * Add a listener to intercept events which are dropped from the queue.
     */
    void addDimensionQueueListener(IDropEventListener listener);

    /**
     * Remove a listener to intercept events which are dropped from the queue.
     */
    boolean removeDimensionQueueListener(IDropEventListener listener);

    /**
     * Gets the sum of the sizes of all buffered queues.
     *
     * @return the sum of the sizes of all queues.
     */
    int getAllBufferedQueueSizes();
}

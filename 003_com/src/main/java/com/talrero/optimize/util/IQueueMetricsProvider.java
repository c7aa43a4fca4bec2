package com.talrero.optimize.util;

/**
 * Metrics for a queue
 */
public interface IQueueMetricsProvider {
    /**
     * Name of the queue
     * @return queue name
     */
    public String getQueueName();
    /**
     * Size of the queue
     * @return size of the queue
     */
    public int getQueueSize();
    /**
     * Number of processed items by the queue
     * @return items processed count 
     */
    public int getItemsProcessed();
    /**
     * Number of processed items by the queue that has a guarantee to perform atomic reset of the counter
     * @return items processed count 
     */
    public int getAndResetItemsProcessed();
}

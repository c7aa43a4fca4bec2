package com.talrero.common.mapi;

import com.talrero.optimize.management.intf.IEventCallback;
import com.wm.optimize.webservicedca.InvalidProcessEvent;

/**
 * Process data interface for sending Process control operations, step control operations, and execution errors to Analytic Engine
 */
public interface IProcessDataCollector {

    /**
     * Sends process control operations to the Analytic Engine for further processing
     *
     * @param operation                      process control operation that need to be push
     */
    public void pushProcessControlOperation (ProcessControlOperation operation) throws InvalidProcessEvent;

    /**
     * Sends process control operations to the Analytic Engine for further processing.
     *
     * @param operation process control operation that needs to be pushed to the Analytic Engine for further processing
     * @param callback receives callbacks when the data has been successfully processed.
     */
    public void pushProcessControlOperation (ProcessControlOperation operation, IEventCallback callback) throws InvalidProcessEvent;

    /**
     * Sends process control operations to the Analytic Engine, waiting up to the given time
     * to get onto the queue.
     *
     * @param operation process control operation that needs to be pushed to the Analytic Engine for further processing
     * @param callback receives callbacks when the data has been successfully processed.
     * @param maxWaitTimeMS the max wait time in milliseconds to wait for the operation to be queued when the process operation queue is at capacity
     */
    public void pushProcessControlOperation (ProcessControlOperation operation, IEventCallback callback, long maxWaitTimeMS) throws InvalidProcessEvent;

    /**
     * Sends step control operations to the Analytic Engine for further processing
     *
     * @param operation step control operation that need to be push
     */
    public void pushStepControlOperation (StepControlOperation operation) throws InvalidProcessEvent;

    /**
     * Sends step control operations to the Analytic Engine for further processing.
     *
     * @param operation step control operation that need to be push
     * @param callback receives callbacks when the data has been successfully processed.
     */
    public void pushStepControlOperation (StepControlOperation operation, IEventCallback callback) throws InvalidProcessEvent;

    /**
     * Sends step control operations to the Analytic Engine, waiting up to the given time
     * to get onto the queue.
     *
     * @param operation step control operation that need to be push
     * @param callback receives callbacks when the data has been successfully processed.
     * @param maxWaitTimeMS the max wait time in milliseconds to wait for the operation to be queued when the process operation queue is at capacity
     */
    public void pushStepControlOperation (StepControlOperation operation, IEventCallback callback, long maxWaitTimeMS) throws InvalidProcessEvent;


    /**
     * Sends execution errors to the Analytic Engine for further processing
     *
     * @param error execution error that need to be push
     */
    public void pushExecutionError (ExecutionError error) throws InvalidProcessEvent;

    /**
     * Sends execution errors to the Analytic Engine for further processing.
     *
     * @param error execution error that need to be push
     * @param callback receives callbacks when the data has been successfully processed.
     */
    public void pushExecutionError (ExecutionError error, IEventCallback callback) throws InvalidProcessEvent;

    /**
     * Sends execution errors to the Analytic Engine, waiting up to the given time
     * to get onto the queue.
     *
     * @param error execution error that need to be push
     * @param callback receives callbacks when the data has been successfully processed.
     * @param maxWaitTimeMS the max wait time in milliseconds to wait for the error to be queued when the process operation queue is at capacity
     */
    public void pushExecutionError (ExecutionError error, IEventCallback callback, long maxWaitTimeMS) throws InvalidProcessEvent;

    /**
     * set the process mechanism queue capacity in units of number of requests
     *
     * @param capacity the queue capacity
     */
    public void setProcessMechanismQueueCapacity (int capacity);

    /**
     * Gets the sum of the sizes of all buffered queues.
     *
     * @return the sum of the sizes of all queues.
     */
    public int getAllBufferedQueueSizes();
}

package com.talrero.bpo.process.processtracker.api;

/**
 * Base interface for data the collector uses for storage.
 */
public interface ICollectedData {

	/**
	 * Get the process instance id.
	 * @return The process instance id.
	 */
	IProcessInstanceId getProcessInstanceId();

	/**
	 * Get the parent process instance id.
	 * @return The parent process instance id, or null if there is no parent.
	 */
	IProcessInstanceId getParentProcessInstanceId();

}

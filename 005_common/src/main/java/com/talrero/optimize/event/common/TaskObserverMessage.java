package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.List;

/**
 * Encapsulates a callback to notify the observer of a task's completion.
 */
public class TaskObserverMessage implements Serializable {
	private static final long serialVersionUID = -8231567787098615475L;
	/**
	 * Serializing the message also serializes this identifier, so its runtime class must be
	 * Serializable.
	 */
	private ICallbackIdentifier id;
	private boolean success;
	private List<String> reasons;
	
	/**
	 * Stores the reasons list by reference; it may be null.
	 */
	public TaskObserverMessage(ICallbackIdentifier id, boolean success, List<String> reasons) {
		super();
		this.id = id;
		this.success = success;
		this.reasons = reasons;
	}

	/**
	 * Callback identifier that was given when the task was submitted.  Contains information
	 * on which observer listener to deliver this message to.
	 */
	public ICallbackIdentifier getId() {
		return id;
	}

	/**
	 * Since a task could fail, the reasons for its failure.
	 */
	public List<String> getReasons() {
		// Meaningful mainly when isSuccess is false.
		return reasons;
	}

	/**
	 * Did this task complete successfully?
	 */
	public boolean isSuccess() {
		return success;
	}
}

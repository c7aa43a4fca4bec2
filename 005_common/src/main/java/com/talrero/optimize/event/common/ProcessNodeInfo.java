/*
 * Pairs a process name with a process model id. ObjectRelationshipNode uses the process name as
 * the label of a node that wraps one. The no-argument constructor leaves both values null.
 */
package com.talrero.optimize.event.common;

public class ProcessNodeInfo {
	
	private String processName;
	private String processModelId;
	
	public ProcessNodeInfo(String processName, String processModelId) {
		super();
		this.processName = processName;
		this.processModelId = processModelId;
	}

	public ProcessNodeInfo() {
		this(null, null);
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessModelId() {
		return processModelId;
	}

	public void setProcessModelId(String processModelId) {
		this.processModelId = processModelId;
	}

}

package com.talrero.bpo.common.process.model;

/**
 * A step of a process model.
 */
public interface IProcessStep
{
	IProcess getProcess();

	String getId();

	String getName();

	ProcessStepType getType();

	/**
	 * @return the id of the inline process step that contains this step, or null.
	 */
	String getInlineStepId();
}

package com.talrero.bpo.common.process.model;

import java.util.Map;

/**
 * One version of a process model, as the engine hands it in.
 */
public interface IProcess
{
	String getId();

	String getName();

	String getModelVersion();

	/**
	 * @return the steps of the model, keyed by step id.
	 */
	Map<String, IProcessStep> getProcessSteps();
}

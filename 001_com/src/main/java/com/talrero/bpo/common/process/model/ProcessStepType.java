package com.talrero.bpo.common.process.model;

/**
 * The kinds of process model steps: a plain step, or a step that holds an inline sub-process.
 */
public enum ProcessStepType
{
	ACTIVITY, INLINE_PROCESS, BPMN_INLINE_PROCESS
}

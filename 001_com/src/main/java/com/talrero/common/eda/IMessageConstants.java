/*
 * Holds shared string keys and values for building and reading event messages: four qualified
 * event type names, dollar-separated attribute names for process, stage, parent process, step and
 * error fields, and keys for envelope, header and body entries. Implementing or referring to the
 * interface gives code one spelling for each key.
 */
package com.talrero.common.eda;

public interface IMessageConstants
{
	/**
	 * Each event type is written as a namespace in braces followed by a local name; only the local
	 * name differs among these four.
	 */
	public final static String EDA_EVENT_PROCESS_INSTANCE_CHANGE = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceChange";
	public final static String EDA_EVENT_PROCESS_STEP_INSTANCE_CHANGE = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceChange";
	public final static String EDA_EVENT_PROCESS_INSTANCE_ERROR = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceError";
	public final static String EDA_EVENT_PROCESS_STEP_INSTANCE_ERROR = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceError";
	
	/**
	 * Attribute names join an entity and a field with a dollar sign, as in ProcessModel$ID.
	 */
	public final static String PROCESS_MODEL_ID = "ProcessModel$ID";
	public final static String PROCESS_MODEL_DISPLAY_NAME = "ProcessModel$DisplayName";
	public final static String PROCESS_MODEL_VERSION = "ProcessModel$Version";
	public final static String PROCESS_INSTANCE_ID = "ProcessInstance$ID";
	public final static String PROCESS_INSTANCE_ITERATION = "ProcessInstance$Iteration";
	public final static String PROCESS_INSTANCE_DISPLAY_NAME = "ProcessInstance$DisplayName";
	
	public final static String STAGE_MODEL_ID = "ProcessStageModel$ID";
	public final static String STAGE_MODEL_DISPLAY_NAME = "ProcessStageModel$DisplayName";
	public final static String STAGE_MODEL_TYPE = "ProcessStageModel$Type";
	public final static String STAGE_MODEL_CONDITION= "ProcessStageModel$Condition";
	public final static String STAGE_MODEL_THRESHOLD = "ProcessStageModel$Threshold";
	public final static String STAGE_INSTANCE_ITERATION = "ProcessStageInstance$Iteration";
	public final static String STAGE_INSTANCE_DURATION = "ProcessStageInstance$Duration";
	
	/**
	 * Parent keys nest a full attribute path under ProcessInstance$Parent$, so a parent field
	 * reads ProcessInstance$Parent$ProcessModel$ID.
	 */
	public final static String PARENT_PROCESS_MODEL_ID = "ProcessInstance$Parent$ProcessModel$ID";
	public final static String PARENT_PROCESS_INSTANCE_DISPLAY_NAME = "ProcessInstance$Parent$ProcessModel$DisplayName";
	public final static String PARENT_PROCESS_MODEL_VERSION = "ProcessInstance$Parent$ProcessModel$Version";
	public final static String PARENT_PROCESS_INSTANCE_ID = "ProcessInstance$Parent$ProcessInstance$ID";
	public final static String PARENT_PROCESS_INSTANCE_ITERATION = "ProcessInstance$Parent$ProcessInstance$Iteration";
	
	public final static String STEP_MODEL_ID = "ProcessStepModel$ID";
	public final static String STEP_MODEL_DISPLAY_NAME = "ProcessStepModel$DisplayName";
	public final static String STEP_MODEL_STEP_TYPE = "ProcessStepModel$StepType";
	public final static String STEP_INSTANCE_ITERATION = "ProcessStepInstance$Iteration";

	public final static String PROCESS_ERROR_MESSAGE = "ProcessError$ErrorMessage";
	public final static String PROCESS_ERROR_STACK_TRACE = "ProcessError$ErrorStackTrace";
	public final static String PROCESS_ERROR_SERVICE_NAME = "ProcessError$ServiceName";
	
	/**
	 * MODEL_VERSION is a fixed version string, separate from the per-model version attribute
	 * above.
	 */
	public static final String MODEL_VERSION = "1.0";
	public static final String SAG_OPT_MAPI_EDA_ENABLE_FLAG = "sag.opt.mapi.eda.enable.flag";
	public static final String EMPTY_STRING = "";
	public static final String KEY_ENVELOPE = "envelope";
	public static final String KEY_NAME = "name";
	public static final String EMPTY_NAMESPACE = "nons";
	public static final String BD_NAMESPACE = "bd";
	public static final String DELIMETER = "/";
	
	/**
	 * Header and body keys are lower case, while Type, Start, Version and Kind are capitalised, so
	 * lookups must match case exactly.
	 */
	public static final String KEY_EDA_HEADER = "header";
	public static final String KEY_EDA_TYPE = "Type";
	public static final String KEY_EDA_START = "Start";
	public static final String KEY_EDA_VERSION = "Version";
	public static final String KEY_EDA_BODY = "body";
	public static final String KEY_EDA_EVENT = "event";
	public static final String KEY_EDA_DOCUMENT_TYPE_NAME = "documentTypeName";
	public static final String KEY_EDA_ENDPOINT_URIS = "endpointUris";
	public static final String KEY_EDA_KIND = "Kind";
	
	/**
	 * XML holds DATA, not the text XML; use the constant, not a literal taken from its name.
	 */
	public final static String XML = "DATA";
	public final static String VALUE_EDA_KIND = "Event";
	
	/**
	 * STATUS follows the capitalised style of the Type and Kind keys.
	 */
	public final static String STATUS = "Status";
	
	
	
}

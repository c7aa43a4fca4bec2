package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a control signal to start or stop an external step. See the
 * {@link com.talrero.common.mapi.StepControlOperationType} class for details
 * on the different control signals supported by the Optimize Engine.
 * <p>
 * Typically, an instance of this class is used for the following purposes:
 * <ul>
 * <li>To start or stop of an external step business transaction.</li>
 * <li>To log business data against an external step business transaction via an
 * <i>ADDINFO</i> message.</li>
 * </ul>
 * </p>
 * 
 * @see com.talrero.common.mapi.StepControlOperationType
 */
public final class StepControlOperation extends ControlOperation implements
		Serializable {
    /**
     * The maximum length in characters of valid step names.
     */
    public static final int MAX_NAME_LENGTH = 50;
	
    /**
     * Ensure that serialized instances of this class can be read by future versions of this class.
     */
	static final long serialVersionUID = 4450294148647353484L;
	
	/**
	 * Stays null when the no-argument constructor is used, and setOperation also accepts null;
	 * only the one-argument constructor rejects it.
	 */
	private StepControlOperationType operation = null;
	private String stepName = null;
	private String stepExternalId;
    /**
     * Defaults to 0, the value reserved for "no specific iteration". The setter does no range
     * check, so a negative number is stored as given.
     */
    private int stepIteration;
	private String sourceStepExternalId;
	private String sourceStepName;
	private boolean globalBusinessData = false;

    /**
     * Creates a new StepControlOperation instance with the operation type set to null.
     */
    public StepControlOperation() {
    }
    
    /**
     * Creates a new StepControlOperation instance with the given operation type.
     * 
     * @param inType
     *            the StepControlOperationType enum for the operation
     * @throws NullPointerException
     *             if the operation type is null
     */
    public StepControlOperation(StepControlOperationType inType) {
        // Fails fast so that an instance built with an explicit type never starts with a null
        // operation.
        Objects.requireNonNull(inType, "StepControlOperationType cannot be null.");
        this.operation = inType;
    }
    
    /**
     * Returns the operation type.
     * 
     * @return the StepControlOperationType enum for the operation, or null
     * if the operation has not been set.
     */
    public StepControlOperationType getOperation() {
        return this.operation;
    }
    
    /**
     * Sets the operation type.
     * 
     * @param operation the StepControlOperationType enum for the operation.
     */
    public void setOperation(StepControlOperationType operation) {
        this.operation = operation;
    }

	/**
	 * Returns the name of the step to be started or stopped.
	 * 
	 * @return the name of the step, or null if the name has not been set.
	 */
	public String getStepName() {
		return this.stepName;
	}

	/**
	 * Sets the name of the step to be started or stopped.
	 * 
	 * @param stepName
	 *            the name of the step
	 * @throws IllegalArgumentException
	 *             if stepName exceeds the maximum length
	 */
	public void setStepName(String stepName) {
        // A null name passes, so a name can be cleared. The limit is inclusive: 50 characters are
        // accepted and 51 are rejected. On rejection the old name is kept.
        if ((stepName != null) && (stepName.length() > MAX_NAME_LENGTH)) {
            throw new IllegalArgumentException("Step name [" + stepName 
                    + "] exceeds the maximum length of " + MAX_NAME_LENGTH);
        }
        
		this.stepName = stepName;
	}

    /**
     * Returns the external ID of the step to be started or stopped.
     * 
     * @return the external ID of the business transaction step.
     */
    public String getStepExternalId() {
        return stepExternalId;
    }

    /**
     * Sets the external ID of the step to be started or stopped.
     * 
     * @param stepExternalId the external ID of the business transaction step.
     */
    public void setStepExternalId(String stepExternalId) {
        // Only stepName is checked against MAX_NAME_LENGTH. External IDs and source step names are
        // stored at any length.
        this.stepExternalId = stepExternalId;
    }

    /**
     * Returns the iteration number of the step to be started or stopped or log
     * business data against. The default value is 0.
     * 
     * @return the 0-based iteration number. A value of 0 is reserved for
     *         indicating that no specific iteration number is provided. A
     *         positive value indicates the iteration number.
     */
    public int getStepIteration() {
        return stepIteration;
    }

    /**
     * Sets the iteration number of the step to be started or stopped or log
     * business data against.
     * 
     * @param stepIteration the 0-based iteration number. A value of 0 is reserved
     *            for indicating that no specific iteration number is provided.
     *            A positive value indicates the iteration number.
     */
    public void setStepIteration(int stepIteration) {
        this.stepIteration = stepIteration;
    }

    /**
     * The external ID for the source step of an external step
     * 
     * @return the source step external id
     */
	public String getSourceStepExternalId() {
		return sourceStepExternalId;
	}

    /**
     * Sets the external ID for the source step of an external step
     * 
     * @param sourceStepExternalId
     *            the source step external id
     */
	public void setSourceStepExternalId(String sourceStepExternalId) {
		this.sourceStepExternalId = sourceStepExternalId;
	}

    /**
     * The name of the source step of an external step
     * 
     * @return the source step name
     */
	public String getSourceStepName() {
		return sourceStepName;
	}

    /**
     * Sets the name for the source step of an external step
     * 
     * @param sourceStepName the source step name
     */
	public void setSourceStepName(String sourceStepName) {
		this.sourceStepName = sourceStepName;
	}

    /**
     * Returns setting for whether to create global or scoped business data
     * against the external step. The default setting is false.
     * 
     * @return global business data setting
     */
    public boolean isGlobalBusinessData() {
        return globalBusinessData;
    }

    /**
     * Set to true to indicate that the business data logged against this
     * external step is to be visible to any MapiTracker. Set to false to
     * indicate that the data is to be only visible to the MapiTracker that
     * opened the external step. The default setting is false.
     * 
     * @param globalBusinessData setting for whether to create global or scoped
     *            business data against the external step
     */
    public void setGlobalBusinessData(boolean globalBusinessData) {
        this.globalBusinessData = globalBusinessData;
    }

    /**
     * Overridden to add StepControlOperation contents to the string representation (note, the contents
     * of the ControlOperation property are also added to the string representation).
     * 
     * @return the string representation of the StepControlOperation instance.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Produces e.g. "<class>= [operation = start, stepName = null, ..., <superclass text>]".
        // Unset fields print as "null", and the operation prints through its own toString, which
        // is the short value.
        buf.append(getClass().getName())
                .append("= [operation = ").append(getOperation())
                .append(", stepName = ").append(getStepName())
                .append(", stepExternalId = ").append(getStepExternalId())
                .append(", stepIteration = ").append(getStepIteration())
                .append(", sourceStepExternalId = ").append(getSourceStepExternalId())
                .append(", sourceStepName = ").append(getSourceStepName())
                .append(", globalBusinessData = ").append(this.globalBusinessData)
                .append(", ").append(super.toString())
                .append("]");
        return buf.toString();
    }
}

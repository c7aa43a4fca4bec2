package com.talrero.bpo.process.processtracker.api;

import java.io.Serializable;

/**
 * Extends the base class for control operation data of any type
 * with additional information specific to processes.
 */
public final class ProcessControlOperation extends ControlOperation implements Serializable {

    /**
     * Changing this value makes previously serialized operations unreadable.
     */
    static final long serialVersionUID = -1380564295300643692L;

	/**
	 * What is being done to the process.
	 */
	private ProcessControlOperationType operation;

	/**
	 * Public constructor. For internal use only.
	 */
	public ProcessControlOperation() {
	}

	public ProcessControlOperationType getOperation() {
		return operation;
	}

	/**
	 * Set the operation for this process control operation.
	 * @param operation the operation to set
	 */
	public void setOperation(ProcessControlOperationType operation) {
		// Null is accepted here. The transformer rejects a null operation type before calling
		// this.
		this.operation = operation;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {

		// The superclass text starts with ", ", which gives output such as "ProcessOp [Op=start,
		// Name=p1, ...]".
		StringBuffer buf = new StringBuffer("ProcessOp [");
		buf.append( "Op=" ).append( operation );
		buf.append( super.toString() );
		buf.append(']');

		return buf.toString();
	}

}

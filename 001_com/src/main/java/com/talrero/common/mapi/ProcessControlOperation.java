/*
 * Pairs a process control operation type with the data inherited from ControlOperation, including
 * its timestamp.
 */
package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Class to encapsulate a process control operation in BPM
 *
 */
public final class ProcessControlOperation extends ControlOperation implements Serializable {

    // for serialization
    static final long serialVersionUID = -1380564295300643692L;

    /**
     * Process control operation
     */
    private ProcessControlOperationType operation;

    public ProcessControlOperation() {
        // Only this constructor stamps the current time here, and it leaves the operation null
        // until setOperation is called.
        super.setTimestamp(new Date());
    }

    public ProcessControlOperation(ProcessControlOperationType inType) {
        super();
        // This constructor rejects a null type with a NullPointerException, but setOperation does
        // not check for null.
        Objects.requireNonNull(inType, "ProcessControlOperationType cannot be null.");
        operation = inType;
    }

    public ProcessControlOperationType getOperation() {
        return operation;
    }

    public void setOperation(ProcessControlOperationType operation) {
        this.operation = operation;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        // The operation prints as its value, such as "start", and is followed by the parent's own
        // string form.
        buf.append(getClass().getName()).append("= [operation = ").append(getOperation()).append(", ").append(super.toString()).append("]");
        return buf.toString();
    }
}

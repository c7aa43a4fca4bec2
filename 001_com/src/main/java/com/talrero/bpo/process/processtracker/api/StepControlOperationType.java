package com.talrero.bpo.process.processtracker.api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A StepControlOperationType object represents a step control operation.
 */
public class StepControlOperationType implements Serializable {
    
    /**
     * Changing this value makes instances serialized under the old value unreadable.
     */
    static final long serialVersionUID = -5833139573330585383L;

    /** Static map of ordinal values to Step Control Operations. */
    private static HashMap<Byte, StepControlOperationType> map = new HashMap<Byte, StepControlOperationType>();

    static {
        // Static initializers run in source order, so this runs before the constants below
        // register themselves; moving it after them would empty the lookup table.
        map = new HashMap<Byte, StepControlOperationType>();
    }

    /** Marks the beginning of a process step instance. */
    public static final StepControlOperationType START = new StepControlOperationType(
            "start", Byte.valueOf((byte) 0));

    /** Marks the end of a process step instance. */
    public static final StepControlOperationType STOP = new StepControlOperationType(
            "stop", Byte.valueOf((byte) 1));

    /** Reports any business data collected during the lifetime of the step. */
    public static final StepControlOperationType LOG_BUSINESS_DATA = new StepControlOperationType(
            "addinfo", Byte.valueOf((byte) 2));

    /** The string token for this state. */
    private final String value;

    /** The byte value of the state. */
    private final Byte ord;

    /**
     * Creates a new state.
     * 
     * @param value
     *            the string token for this state.
     * @param ord
     *            the byte value of the state.
     */
    private StepControlOperationType(String value, Byte ord) {
        this.value = value;
        this.ord = ord;
        // Each constant registers itself under its ordinal; a later instance with the same ordinal
        // would replace the earlier one in the lookup.
        map.put(ord, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns the byte value of the state.
     * 
     * @return the byte representation of the state.
     */
    public byte getOrdinalValue() {
        return ord.byteValue();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof StepControlOperationType)) {
            return false;
        }
        StepControlOperationType comp = (StepControlOperationType) object;
        // Equality depends only on the ordinal, not on the string token.
        return ord.byteValue() == comp.getOrdinalValue();
    }

    @Override
    public int hashCode() {
        final int prime = 13;
        int result = 1;
        result = prime * result + ord.byteValue();
        return result;
    }

    /**
     * Retrieves the appropriate Step Control Operation type based on its ordinal
     * value.
     * 
     * @param ord
     *            ordinal value of a Step Control Operation
     * @return StepControlOperationType
     */
    public static StepControlOperationType getTypeByOrdinalValue(byte ord) {
        // Only ordinals 0, 1 and 2 are registered; any other value throws IllegalArgumentException
        // rather than returning null.
        StepControlOperationType type = map.get(Byte.valueOf(ord));
        if (type == null) {
            throw new IllegalArgumentException("ordinal value [" + ord
                    + "] out of range.");
        }
        return type;
    }
}

/*
 * Defines five fixed process operation constants. Each one registers itself in a static map under
 * its byte ordinal, so getTypeByOrdinalValue can turn a stored byte back into the same constant.
 */
package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that describes the Control process operation of the class <code>ProcessControlOperation</code>
 *
 * @see ProcessControlOperation
 */
public class ProcessControlOperationType implements Serializable
{
    // for serialization
    static final long serialVersionUID = -6508689865129150487L;

    /**
     * Start process operation
     */
    public static final ProcessControlOperationType START;
    /**
     * Stop process operation
     */
    public static final ProcessControlOperationType STOP;
    /**
     * Suspend process operation
     */
    public static final ProcessControlOperationType SUSPEND;
    /**
     * Resume process operation
     */
    public static final ProcessControlOperationType RESUME;
    /**
     * Cancel process operation
     */
    public static final ProcessControlOperationType CANCEL;

    private String value;

    private Byte ord;

    /**
     * Static initializers run in textual order, so the map exists before the static block creates
     * the constants that fill it; if this declaration were moved below the block, the constructors
     * would hit a null map.
     */
    private static HashMap map = new HashMap();

    static
    {
        map = new HashMap();
        START = new ProcessControlOperationType("start", Byte.valueOf((byte) 0));
        STOP = new ProcessControlOperationType("stop", Byte.valueOf((byte) 1));
        SUSPEND = new ProcessControlOperationType("suspend", Byte.valueOf((byte) 2));
        RESUME = new ProcessControlOperationType("resume", Byte.valueOf((byte) 3));
        // The ordinals are not contiguous: 0 to 3, then 10 for CANCEL.
        CANCEL = new ProcessControlOperationType("cancel", Byte.valueOf((byte) 10));
    }

    /**
     * An instance made here has a null value and ordinal and is never registered, so
     * getOrdinalValue on it throws a NullPointerException.
     */
    public ProcessControlOperationType()
    {
    }

    private ProcessControlOperationType(String value, Byte ord)
    {
        this.value = value;
        this.ord = ord;
        // The map is keyed by ordinal, so a second constant with the same ordinal would replace
        // the first in lookups.
        map.put(ord, this);
    }

    public String toString()
    {
        return value;
    }

    public byte getOrdinalValue()
    {
        return ord.byteValue();
    }


    public static ProcessControlOperationType getTypeByOrdinalValue(byte ord)
    {
        // Byte keys compare by value, so for example 10 finds CANCEL, while 4 finds nothing and
        // throws.
        ProcessControlOperationType type = (ProcessControlOperationType) map.get(Byte.valueOf(ord));
        if (type == null)
        {
            throw new IllegalArgumentException("ordinal value [" + ord + "] out of range.");
        }
        return type;
    }
}

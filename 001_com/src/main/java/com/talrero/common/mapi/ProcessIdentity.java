package com.talrero.common.mapi;

import java.io.Serializable;

/**
 * Names a process and step together with the keys used to build that process. Fields are set only
 * through the constructor.
 */
public final class ProcessIdentity implements Serializable
{

    /**
     * The name of the process.
     */
    private String processName = null;

    /**
     * The name of the process step.
     */
    private String processStep = null;

    /**
     * A list of keys used to build the process defined by the process name.
     */
    private ProcessKey[] keys = null;

    /**
     * Leaves all fields null, including the keys array.
     */
    public ProcessIdentity()
    {
    }

    /**
     * Constructor
     *
     * @param processName the name of the process
     * @param processStep the name of the process step
     * @param keys        the process keys
     */
    public ProcessIdentity(String processName, String processStep, ProcessKey[] keys)
    {
        this.processName = processName;
        this.processStep = processStep;
        // The array is kept by reference, not copied; getKeys returns the same array.
        this.keys = keys;
    }

    /**
     * Return the user key fields.
     *
     * @return  the user key fields
     */
    public ProcessKey[] getKeys()
    {
        return (keys);
    }


    /**
     * Return the process name.
     *
     * @return  the process name
     */
    public String getProcessName()
    {
        return (processName);
    }


    /**
     * Return the process step name.
     *
     * @return  the process step name.
     */
    public String getProcessStep()
    {
        return (processStep);
    }

}

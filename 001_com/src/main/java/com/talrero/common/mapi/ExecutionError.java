package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to encapsulate an execution error in BPM
 */
public class ExecutionError implements Serializable
{
    /**
     * Fixed so that instances serialized earlier still deserialize while the field set stays
     * compatible.
     */
    static final long serialVersionUID = 5874773822289787523L;

    /**
     * Process instance id.  This is a unique identifier which is available to both the process and the workflow.
     */
    private ProcessInstanceId processInstanceId;
    /**
     * Optional. Neither constructor sets it, so it stays null until setParentProcessInstanceId is
     * called.
     */
    private ProcessInstanceId parentProcessInstanceId;
    
    /**
     * Set only through its setter; both constructors leave it null.
     */
    private String processInstanceDisplayName;

    /**
     * The process iteration, 1 by default.
     */
    private short processIteration = 1;
    
    /**
     * Name of the process definition (Process name).
     */
    private String processName;
    /**
     * The external ids are set only through setters; both constructors leave them null.
     */
    private String processExternalId;
    
    /**
     * Name of the step.
     */
    private String stepName;
    private String stepExternalId;
    /**
     * Defaults to 0, unlike processIteration, which defaults to 1.
     */
    private short stepIteration;

    /**
     * The no-argument constructor stamps the current time here. The full constructor stores
     * whatever is passed, including null.
     */
    private Date timestamp;
    private String type;
    private String message;
    private String messageDetail;


    /**
     * Constructor
     */
    public ExecutionError()
    {
        // Records the creation time as the error time, so callers that never set one still get a
        // timestamp.
        setTimestamp(new Date());
    }

    /**
     * Constructor used to create the execution error object.
     *
     * @param processInstanceId           unique identifier(s) that are available to both the bpm process and the workflow
     * @param processIteration            the process iteration of this error
     * @param processName                 name of the process in which the error occurred
     * @param stepName                    name of the step in which the error occurred
     * @param timestamp                   time when the error occurred
     * @param type                        type of the error that occurred
     * @param message                     high level message describing the exception (summary)
     * @param messageDetail               detailed message describing the exception (stack trace)
     */
    public ExecutionError(ProcessInstanceId processInstanceId, short processIteration, String processName, String stepName, Date timestamp, String type, String message, String messageDetail)
    {
        // Fields are assigned directly, so stepName bypasses the 50-character check in setStepName
        // and a name of any length is kept.
        this.processInstanceId = processInstanceId;
        this.processIteration = processIteration;
        this.processName = processName;
        this.stepName = stepName;
        this.timestamp = timestamp;
        this.type = type;
        this.message = message;
        this.messageDetail = messageDetail;
    }

    /**
     * Get the message associated to the execution error of this process
     *
     * @return a high level message describing the exception (summary)
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Set the message associated to the execution error of this process
     *
     * @param message                 a high level message describing the exception (summary)
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
    /**
     * Get the message detail associated to the execution error of this process
     *
     * @return a detailed message describing the exception (stack trace)
     */
    public String getMessageDetail()
    {
        return messageDetail;
    }

    /**
     * Set the message detail associated to the execution error of this process
     *
     * @param messageDetail                 a detailed message describing the exception (stack trace)
     */    
    public void setMessageDetail(String messageDetail)
    {
        this.messageDetail = messageDetail;
    }

    /**
     * Retrieve the Process instance id
     * available to both the bpm process and the workflow
     * @see ProcessInstanceId
     *
     * @return the process instance id
     */
    public ProcessInstanceId getProcessInstanceId()
    {
        return processInstanceId;
    }

    /**
     * Set the Process instance id
     * available to both the bpm process and the workflow
     * @see ProcessInstanceId
     *
     * @param processInstanceId                 the process instance id
     */    
    public void setProcessInstanceId(ProcessInstanceId processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    /**
     * Get the process instance display name of the process associated to this error.
     *
     * @return the process instance display name
     */
    public String getProcessInstanceDisplayName() {
        return processInstanceDisplayName;
    }

    /**
     * Set the process instance display name
     *
     * @param processInstanceDisplayName the process instance display name
     */
    public void setProcessInstanceDisplayName ( String processInstanceDisplayName ) {
        this.processInstanceDisplayName = processInstanceDisplayName;
    }

    /**
     * Retrieve the process name
     *
     * @return the process name
     */
    public String getProcessName()
    {
        return processName;
    }

    /**
     * Set the process name associated to the execution error of this process
     *
     * @param processName                 process name
     */
    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    /**
     * Get the step name where this error occurred.
     *
     * @return step name
     */
    public String getStepName()
    {
        return stepName;
    }

    /**
     * Set the step name where the error occurred
     *
     * @param stepName step name
     * @throws IllegalArgumentException if the length of the step name exceeds 50 characters
     */
    public void setStepName(String stepName)
    {
        // A null step name throws NullPointerException here. Names of exactly 50 characters are
        // accepted; 51 are rejected.
        if (stepName.length() > 50)
        {
            // The message repeats the full rejected name.
            throw new IllegalArgumentException("Step name [" + stepName + "] exceeds the maximum length of " + 50);
        }
        this.stepName = stepName;
    }

    /**
     * Get the execution error timestamp
     *
     * @return timestamp
     */
    public Date getTimestamp()
    {
        return timestamp;
    }

    /**
     * Set the timestamp associated to the execution error of this process
     *
     * @param timestamp                   the date when the error occurred
     */
    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Get the process execution error type
     *
     * @return type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Set the type of the error that occurred
     *
     * @param type                 error type
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Get the process iteration, 1 unless set otherwise.
     *
     * @return the process iteration
     */
    public short getProcessIteration()
    {
        return processIteration;
    }

    /**
     * Set the process iteration at which the error occurred
     *
     * @param processIteration                 error iteration
     */
    public void setProcessIteration(short processIteration)
    {
        // Any short value is stored without a range check, so 0 or negative iterations are
        // accepted.
        this.processIteration = processIteration;
    }

    /**
     * An external id of this process.  Can be used to relate into an external data source.
     *
     * @return the process external identifier
     */
    public String getProcessExternalId()
    {
        return processExternalId;
    }

    /**
     * Set the process external Id
     *
     * @param processExternalId the external id associated to this process
     */
    public void setProcessExternalId(String processExternalId)
    {
        this.processExternalId = processExternalId;
    }

    /**
     * Returns the step external id for this step
     *
     * @return step external id
     */
    public String getStepExternalId()
    {
        return stepExternalId;
    }

    /**
     * Set the step external Id
     *
     * @param stepExternalId the external id associated to this step
     */
    public void setStepExternalId(String stepExternalId)
    {        
        this.stepExternalId = stepExternalId;
    }

    /**
     * Get step iteration.  In instances where a step is running multiple times in a process, the step iteration will differentiate instances.
     *
     * @return step iteration
     */
    public short getStepIteration() {
        return stepIteration;
    }
    
    /**
     * Set step iteration.  In instances where a step is running multiple times in a process, the step iteration will differentiate instances.
     * @param stepIteration the step iteration
     */
    public void setStepIteration(short stepIteration)
    {
        this.stepIteration = stepIteration;
    }

    /**
     * Get the parent process instance id for this process instance.
     *
     * @return parent process instance id
     */
    public ProcessInstanceId getParentProcessInstanceId()
    {
        return parentProcessInstanceId;
    }

    /**
     * Sets the parent process instance id to associate to the process instance
     *
     * @param parentProcessInstanceId parentProcessInstanceId
     */
    public void setParentProcessInstanceId(ProcessInstanceId parentProcessInstanceId)
    {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }
    
    /**
     * The toString() method for this object
     *
     * @return toString statement
     */
    public String toString()
    {
        // Only the class name, process name and message appear; ids, step and timestamp are left
        // out. Null fields print as "null".
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName()).append(", Process Name = ").append(getProcessName()).append(", Message = ").append(getMessage());
        return buf.toString();
    }
}

package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

/**
 * Represents data common to both start/stop process and process step
 * operations.
 */
public abstract class ControlOperation implements Serializable {    
    /**
     * Changing this value makes instances serialized under the old value unreadable.
     */
    static final long serialVersionUID = 6110194716857575588L;

    /** The process instance id. */
    private ProcessInstanceId processInstanceId;

    /** The process instance imension name. */
    private String processInstanceDisplayName;

    /** A reference to the parent process instance id. */
    private ProcessInstanceId parentProcessInstanceId;

    /** The process model name. */
    private String processName;

    /** The parent process model name. */
    private String parentProcessName;

    /**
     * The ID of the process model being controlled. The external ID identifies the
     * process step in the context of the process model. Do not change or reassign
     * these external IDs as API uses them for tracking and establishing
     * relationships among the processes that start in a parent process and the
     * various process steps or stages within the same model or different models.
     */
    private String processExternalId;

    /** The parent process external id. */
    private String parentProcessExternalId;

    /** The step model id of the parent step. */
    private String parentStepModelId;

    /**
     * The process iteration as specified by the supplier application; defaults to 1.
     */
    private int processIteration = 1;

    /** The time the control operation occurred. */
    private Date timestamp;

    /** List of context data. */
    private Collection<Event> businessData;

    /** Rollup data. */
    private StronglyTypedEvent[] stronglyTypedBusinessData;

    /**
     * Timestamp indicating the time the MAPI event object was created.
     */
    private long creationTimestamp = System.currentTimeMillis();
    
    /**
     * Protected, so only subclasses construct it. Field initializers set processIteration to 1 and
     * creationTimestamp to the construction time; every other field starts null.
     */
    protected ControlOperation() {
        super();
    }

    /**
     * The getProcessIteration method returns the iteration of the 
     * process. 
     */
    public int getProcessIteration() {
        return processIteration;
    }

    /**
     * The setProcessIteration sets the process iteration. This value uniquely identifies this process execution
     * from among others with the same ID.
     * 
     * @param processIteration
     */
    public void setProcessIteration(int processIteration) {
        // No range check, so zero and negative iterations are stored as given.
        this.processIteration = processIteration;
    }

    /**
     * Returns a Collection of Context objects
     * 
     * @return collection of context objects.
     */
    public Collection<Event> getBusinessData() {
        // Returns the stored collection itself, or null if nothing was set or added; changes made
        // through it change this object.
        return businessData;
    }

    /**
     * Sets the collection of Context objects.
     * 
     * @param businessData collection of context objects.
     */
    public void setBusinessData(Collection<Event> businessData) {
        // Stores the reference as given. A later addBusinessData appends to this caller's
        // collection, which must therefore support add.
        this.businessData = businessData;
    }

    /**
     * Synchronously add a context object to this process collection.
     * 
     * @param businessData Context object to add.
     */
    public synchronized void addBusinessData(Event businessData) {
        // The list is created lazily, so it exists only after the first add. The lock covers only
        // this method; the getter and setter do not synchronize.
        if (this.businessData == null) {
            this.businessData = new LinkedList<Event>();
        }
        // Null events are accepted and stored.
        this.businessData.add(businessData);
    }

    public ProcessInstanceId getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(ProcessInstanceId processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getProcessInstanceDisplayName() {
        return processInstanceDisplayName;
    }

    public void setProcessInstanceDisplayName(String processInstanceDisplayName) {
        this.processInstanceDisplayName = processInstanceDisplayName;
    }

    public ProcessInstanceId getParentProcessInstanceId() {
        return this.parentProcessInstanceId;
    }

    public void setParentProcessInstanceId(ProcessInstanceId parentProcessInstanceId) {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }

    /**
     * The getProcessName method returns the process name of 
     * Business Process Designer. 
     */

    public String getProcessName() {
        return processName;
    }

    /**
     * The setProcessName method sets a process name
     * for the imported process model. This is the process name in Business Process Designer. 
     */

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The getParentProcessName method returns the process name of the 
     * Business Process Designer. 
     */

    public String getParentProcessName() {
        return parentProcessName;
    }

    /**
     * The setParentProcessName method sets a parent process name for the imported 
     * process model. This  is the name in webMethods Designer. 
     */

    public void setParentProcessName(String parentProcessName) {
        this.parentProcessName = parentProcessName;
    }

    /** 
     * The getProcessExternalId method returns the external ID for the 
     * process. The external ID is the unique process identifier that process modelers set at design time. 
     * It is used internally by API to uniquely identify processes, steps and stages as they are designed.
     * Do not change or reassign these external IDs as API uses them for tracking and establishing 
     * relationships among the processes that start in a parent process and the 
     * various process steps or stages within the same model or different models.
     */
    public String getProcessExternalId() {
        return processExternalId;
    }

    /** 
     * The setProcessExternalId method sets an external ID
     * for the a process. The external ID identifies the process in request. 
     * It is used internally by API to uniquely identify processes, steps and stages as they are designed.
     * Do not change or reassign these external IDs as API uses them for tracking and establishing relationships among the processes that start in a parent process and the 
     * various process steps or stages within the same model or different models.
     */
    public void setProcessExternalId(String processExternalId) {
        this.processExternalId = processExternalId;
    }

    /**
     * Returns the time of the operation.
     * 
     * @return Date time of operation.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the time of the operation.
     * 
     * @param timestamp
     *            Time of the operation.
     */
    public void setTimestamp(Date timestamp) {
        // Stored by reference; a caller that later mutates the Date also changes this operation's
        // time.
        this.timestamp = timestamp;
    }

    public StronglyTypedEvent[] getStronglyTypedBusinessData() {
        return stronglyTypedBusinessData;
    }

    public void setStronglyTypedBusinessData(
            StronglyTypedEvent[] stronglyTypedBusinessData) {
        // Stored by reference; the getter returns the same array.
        this.stronglyTypedBusinessData = stronglyTypedBusinessData;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    /**
     * Replaces the value captured when the object was constructed.
     */
    public void setCreationTimestamp(long timestamp) {
        creationTimestamp = timestamp;
    }

    public String getParentProcessExternalId() {
        return parentProcessExternalId;
    }

    public void setParentProcessExternalId(String parentProcessExternalId) {
        this.parentProcessExternalId = parentProcessExternalId;
    }

    public String getParentStepModelId() {
        return parentStepModelId;
    }

    public void setParentStepModelId(String parentStepModelId) {
        this.parentStepModelId = parentStepModelId;
    }
    
    @Override
    public String toString() {
        // Null fields print as "null", and Arrays.toString also prints "null" for a null array.
        // There is no class name or leading separator, so subclasses append this after their own
        // fields.
        final StringBuilder buf = new StringBuilder();
        buf.append("processInstanceId = ").append(getProcessInstanceId());
        buf.append(", processInstanceDisplayName = ").append(getProcessInstanceDisplayName());
        buf.append(", parentProcessInstanceId = ").append(getParentProcessInstanceId());
        buf.append(", processName = ").append(getProcessName());
        buf.append(", parentProcessName = ").append(getParentProcessName());
        buf.append(", processExternalId = ").append(getProcessExternalId());
        buf.append(", parentProcessExternalId = ").append(getParentProcessExternalId());
        buf.append(", parentStepModelId = ").append(getParentStepModelId());
        buf.append(", processIteration = ").append(getProcessIteration());
        buf.append(", timestamp = ").append(getTimestamp());
        buf.append(", creationTimestamp = ").append(getCreationTimestamp());
        buf.append(", businessData = ").append(getBusinessData());
        buf.append(", stronglyTypedBusinessData = ").append(Arrays.toString(stronglyTypedBusinessData));
        
        return buf.toString();
    }
}

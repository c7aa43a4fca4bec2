package com.talrero.bpo.process.processtracker.api;

import com.talrero.common.mapi.IMapiData;
import com.talrero.optimize.event.common.ICallbackIdentifier;
import com.talrero.optimize.event.common.ITaskableComponent;

import java.io.Serializable;
import java.util.Date;

/**
 * An error that occurred in some part of the process.
 */
public class ExecutionError implements Serializable, ICollectedData, IMapiData, ITaskableComponent {

    /**
     * Changing this value makes previously serialized errors unreadable.
     */
    static final long serialVersionUID = -3037063234672846340L;

    /**
	 * The process instance id for this run of the process.
	 */
	private IProcessInstanceId processInstanceId;

	/**
	 * The name of the process.
	 */
	private String processName;

	/**
	 * The name of the offending step.
	 */
	private String stepName;

	/**
	 * The external id of the offending step.
	 */
	private String stepExternalId;

	/**
	 * The timestamp of the exception or error event.
	 */
	private Date timestamp;

	/**
	 * The reported type of the exception or error event.
	 */
	private String type;

	/**
	 * The message reported with the error.
	 */
	private String message;

	/**
	 * The optional message detail reported with the error.
	 */
	private String messageDetail;

	/**
	 * An identifier for a callback associated with this error.
	 */
	private ICallbackIdentifier callbackIdentifier;

	/**
	 * A human presentable display name for a process instance.
	 */
	private String processInstanceDisplayName;

	/**
	 * The internal jms message id.
	 */
	private String jmsMessageId;	


	/**
	 * Get the process instance display name
	 */
	public String getProcessInstanceDisplayName() {
		return this.processInstanceDisplayName;
	}

	/**
	 * Set the value of the process instance display name.
	 * @param instanceDisplayName the display name to set
	 */
	public void setProcessInstanceDisplayName(String instanceDisplayName){
		processInstanceDisplayName=instanceDisplayName;
	}

	/**
	 * Gets message associated with the execution error.
	 * @return message text. 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message associated with the execution error.
	 * @param message The error message.
	 */
	public void setMessage( String message ) {
		this.message = message;
	}

	/**
	 * Returns the message detail associated with the execution error.
	 * @return message text. 
	 */
	public String getMessageDetail() {
		return messageDetail;
	}

	/**
	 * Sets the message detail associated with the execution error.
	 * @param messageDetail The error message detail.
	 */
	public void setMessageDetail( String messageDetail ) {
		this.messageDetail = messageDetail;
	}

	/**
	 * Return the processInstanceId;
	 * @return the process instance id
	 */
	@Override
	public IProcessInstanceId getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * set the processInstanceId
	 * @param processInstanceId the process instance id
	 */
	public void setProcessInstanceId( IProcessInstanceId processInstanceId ) {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public IProcessInstanceId getParentProcessInstanceId() {
		// An error keeps no parent id, so this is always null, as ICollectedData allows when there
		// is no parent.
		return null;
	}

	/**
	 * Get the processName
	 * @return the process name
	 */
	public String getProcessName() {
		return processName;
	}


	/**
	 * Set the processName
	 * @param processName the process name
	 */
	public void setProcessName(String processName) {
		// Unlike ControlOperation, the process name here is not checked for null or length.
		this.processName = processName;
	}

	/**
	 * Common name getter; returns process name
	 * @return the process name
	 */
	public String getName() {
		return this.getProcessName();
	}


	/**
	 * Return the stepName
	 * @return the step name
	 */
	public String getStepName() {
		return stepName;
	}

	/**
	 * Set the stepName. This is the name of the offending step.
	 * @param stepName the step name
	 */
	public void setStepName(String stepName) {
		// Same limits as control operation names: null or more than 768 characters throws, and the
		// previous step name is kept.
		if( stepName == null ) {
			throw new IllegalArgumentException( "Step name cannot be null" );
		} else if( stepName.length() > ControlOperation.MAX_NAME_LENGTH ) {
			throw new IllegalArgumentException( "Step name [" + stepName + "] exceeds the maximum " +
			"length of " + ControlOperation.MAX_NAME_LENGTH );
		}
		this.stepName = stepName;
	}

	/**
	 * Return the stepExternalId
	 * @return the step external id
	 */
	public String getStepExternalId() {
		return stepExternalId;
	}

	/**
	 * Set the stepExternalId
	 * @param stepExternalId the step external id
	 */
	public void setStepExternalId(String stepExternalId) {
		// The step external id is not checked, and null is allowed.
		this.stepExternalId = stepExternalId;
	}


	/**
	 * @return Returns the timestamp.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp The timestamp to set.
	 */
	public void setTimestamp( Date timestamp ) {
		this.timestamp = timestamp;
	}

	/**
	 * Get the exception type
	 * @return the exception type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Set the exception type
	 * @param type the exception type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return Return the call back Id.
	 */
	public ICallbackIdentifier getCallbackIdentifier() {
		return this.callbackIdentifier;
	}

	/**
	 * @param callbackIdentifier the callback identifier to set
	 */
    public void setCallbackIdentifier( ICallbackIdentifier callbackIdentifier ) {
		this.callbackIdentifier = callbackIdentifier;
	}

	/**
	 * Get the jms message id.
	 * @return the jms message id.
	 */
	@Override
    public String getJmsMessageId() {
		return jmsMessageId;
	}

	/**
	 * Set the jms message id.
	 * @param jmsMessageId the jms message id.
	 */
	@Override
    public void setJmsMessageId(String jmsMessageId) {
		this.jmsMessageId = jmsMessageId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {

		// Produces, for example, "ExecutionError [Inst Id=a=1, Name=p, Type=t, Message=m]". Type
		// and message print as "null" when unset.
		StringBuffer buf = new StringBuffer("ExecutionError [");
		buf.append( "Inst Id=" ).append( processInstanceId );
		if( processName != null ) {
			buf.append( ", Name=" ).append( processName );
		}
		if( stepName != null ) {
			buf.append( ", Step Name=" ).append( stepName );
		}
		if( stepExternalId != null ) {
			buf.append( ", Step Ext Id=" ).append( stepExternalId );
		}
		buf.append( ", Type=" ).append( type );
		buf.append( ", Message=" ).append( message );
		if( messageDetail != null ) {
			buf.append( ", Message Detail=" ).append( messageDetail );
		}
		buf.append( ']' );

		return buf.toString();
	}

}

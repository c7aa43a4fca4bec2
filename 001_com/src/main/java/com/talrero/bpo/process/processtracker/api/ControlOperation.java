package com.talrero.bpo.process.processtracker.api;

import com.talrero.common.mapi.IMapiData;
import com.talrero.optimize.event.common.CallbackIdentifier;
import com.talrero.optimize.event.common.Event;
import com.talrero.optimize.event.common.ICallbackIdentifier;
import com.talrero.optimize.event.common.ITaskableComponent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

/**
 * Base class for process and step control operations.
 */
public abstract class ControlOperation implements Serializable, ICollectedData, IMapiData, ITaskableComponent {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    public static final long serialVersionUID = 6110194716857575588L;

    // Maximum length of a process or step name.
    public static final int MAX_NAME_LENGTH = 768;

    /**
	 * The process instance id for this run of the process.
	 */
	private IProcessInstanceId processInstanceId;

	/**
	 * The parent process instance id for a call to invoke (null if there is no parent)
	 */
	private IProcessInstanceId parentProcessInstanceId;

	/**
	 * The name of the process.
	 */
	private String processName;

	/**
	 * The name of the parent process, if any.
	 */
	private String parentProcessName;

	/**
	 * The external ID of the parent process, if any.
	 */
	private String parentProcessExternalId;

	/**
	 * The internal jms message id.
	 */
	private String jmsMessageId;
	
	/**
	 * An external ID for the process instance, if any.
	 */
	private String processExternalId;

	/**
	 * The iteration count of a process.
	 */
	private int processIteration = 1;

	/**
	 * The time stamp of the control operation or a correlated event.
	 */
	private Date timestamp;

	/**
	 * The events that have been correlated to the process instance.
	 */
	private Collection<Event> businessData;

	/**
	 * An identifier for a callback associated with this operation.
	 */
	private ICallbackIdentifier callbackIdentifier;

	/**
	 * A human presentable display name for a process instance.
	 */
	private String processInstanceDisplayName;

	/**
	 * The time this operation was created.
	 */
	private long creationTimestamp = System.currentTimeMillis();

	/**
	 * The time this operation was received.
	 */
	private transient long arrivalTimestamp;

	/**
	 * Default constructor.
	 */
	protected ControlOperation() {
	}

	/**
	 * Get the iteration count of a process.
	 * @return The iteration count of a process.
	 */
	public int getProcessIteration() {
		return this.processIteration;
	}

	/**
	 * Set the iteration count of a process.
	 * @param processIteration The iteration count of a process.
	 */
	public void setProcessIteration( int processIteration ) {
		this.processIteration = processIteration;
	}

	/**
	 * Get the business data for this control operation.
	 * @return The business data, or null if there is none.
	 */
	public Collection<Event> getBusinessData() {
		return this.businessData;
	}

	/**
	 * Set the business data for this control operation and any correlated events.
	 * @param businessData The business data.
	 */
	public void setBusinessData( Collection<Event> businessData ) {
		this.businessData = businessData;
	}

	/**
	 * (Re)add a correlated event to the business data for this control operation.
	 * @param businessData business data for this control operation and its correlated events.
	 */
	public synchronized void addBusinessData( Event businessData ) {
		// The list is created on first use. Only this method is synchronized; the other accessors
		// of businessData take no lock.
		if( this.businessData == null ) {
			this.businessData = new LinkedList<>();
		}

		this.businessData.add( businessData );
	}

	/* (non-Javadoc)
	 * @see ICollectedData#getProcessInstanceId()
	 */
	@Override
	public IProcessInstanceId getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * @param processInstanceId The processInstanceId to set.
	 */
	public void setProcessInstanceId( IProcessInstanceId processInstanceId ) {
		this.processInstanceId = processInstanceId;
	}

	/* (non-Javadoc)
	 * @see ICollectedData#getParentProcessInstanceId()
	 */
	@Override
	public IProcessInstanceId getParentProcessInstanceId() {
		return this.parentProcessInstanceId;
	}


	/**
	 * @param parentProcessInstanceId The parent process instance id.
	 */
	public void setParentProcessInstanceId( IProcessInstanceId parentProcessInstanceId ) {
		this.parentProcessInstanceId = parentProcessInstanceId;
	}

	/**
	 * Get the name of the process.
	 * @return Returns the processName.
	 */
	public String getProcessName() {
		return this.processName;
	}

	/**
	 * Set the name of the process. Process name cannot be null and length
	 * can not exceed 768 characters
	 * @param processName The processName to set.
	 */
	public void setProcessName( String processName ) {
		// A null name or one longer than 768 characters throws IllegalArgumentException and leaves
		// the old name in place. For example, 768 characters is accepted and 769 is rejected.
		validateProcessName( processName );
		this.processName = processName;
	}

	/**
	 * Common name getter; returns process name
	 * @return The process name.
	 */
	public String getName() {
		return this.getProcessName();
	}

	/**
	 * Get the name of the parent process, if any.
	 * @return The parent process name, or null if there is no parent.
	 */
	public String getParentProcessName() {
		return this.parentProcessName;
	}

	/**
	 * Set the name of the parent process for a call to invoke.
	 * @param parentProcessName The parent process name.
	 */
	public void setParentProcessName( String parentProcessName ) {
		validateProcessName( parentProcessName );
		this.parentProcessName = parentProcessName;
	}

	/**
	 * Get the external ID of the parent process, if any.
	 * @return The parent process external id, or null if there is no parent.
	 */
	public String getParentProcessExternalId() {
		return this.parentProcessExternalId;
	}

	/**
	 * Set the external ID of the parent process, if any.
	 * @param parentProcessExternalId The parent process external id.
	 */
	public void setParentProcessExternalId( String parentProcessExternalId ) {
		// Null is rejected, so once set this id cannot be cleared through the setter.
		validateParentProcessExternalId( parentProcessExternalId );
		this.parentProcessExternalId = parentProcessExternalId;
	}

	/**
	 * @return Returns the processExternalId.
	 */
	public String getProcessExternalId() {
		return processExternalId;
	}

	/**
	 * @param processExternalId The processExternalId to set.
	 */
	public void setProcessExternalId( String processExternalId ) {
		this.processExternalId = processExternalId;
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
	 * @return Returns the arrivalTimestamp.
	 */
	public long getArrivalTimestamp() {
		// This field is transient, so it reads 0 after deserialization until it is set again.
		return arrivalTimestamp;
	}

	/**
	 * @param timestamp The arrivalTimestamp to set.
	 */
	public void setArrivalTimestamp( long timestamp ) {
		this.arrivalTimestamp = timestamp;
	}

	/**
	 * @return creation time stamp
	 */
	public long getCreationTimestamp() {
		// Defaults to the construction time in milliseconds since the epoch.
		return this.creationTimestamp;
	}
	/**
	 * @param timestamp the time stamp to set
	 */
	public void setCreationTimestamp( long timestamp ) {
		this.creationTimestamp=timestamp;
	}

	/**
	 * @return Returns the callbackId.
	 */
	public ICallbackIdentifier getCallbackIdentifier() {
		return callbackIdentifier;
	}

	/**
	 * @return Returns the process instance display name
	 */
	public String getProcessInstanceDisplayName() {
		return this.processInstanceDisplayName;
	}

	/**
	 * @param displayName the display name to set
	 */
	public void setProcessInstanceDisplayName( String displayName ) {
		this.processInstanceDisplayName=displayName;
	}

	/**
	 * Set the callback id associated with this control operation.
	 * Also sets the callback id in the business data of this operation, if applicable.
	 * @param callbackIdentifier a callback identifier to associate.
	 */
    public void setCallbackIdentifier( ICallbackIdentifier callbackIdentifier ) {
		this.callbackIdentifier = callbackIdentifier;
		// The callback id is copied into the events present now. Each one gets its own
		// CallbackIdentifier labelled "addEvent - " plus the event id. Events added later do not
		// get it.
		if( (this.callbackIdentifier != null) && (businessData != null)) {
			for (Event event : businessData) {
                event.setCallbackIdentifier( new CallbackIdentifier( callbackIdentifier, "addEvent - "+ event.createId() ));

            }
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {

		StringBuffer buf = new StringBuffer();

		// Every field starts with ", " because subclasses print their own prefix first, as in
		// "ProcessOp [Op=start, Name=p1, ...".
		if( processExternalId != null ) {
			buf.append(", Ext Id=").append( processExternalId );
		}
		if( processName != null ) {
			buf.append( ", Name=" ).append( processName );
		}
		if( parentProcessName != null ) {
			buf.append( ", Parent Name=" ).append( parentProcessName );
		}
		buf.append( ", Inst Id=" ).append(getProcessInstanceId());
		if( parentProcessInstanceId != null ) {
			buf.append( ", Parent Inst Id=" ).append( parentProcessInstanceId );
		}

		// SimpleDateFormat is not thread-safe, so each call builds its own.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		buf.append( ", Timestamp=" ).append( timestamp == null ? null : df.format(timestamp) );
		buf.append(", Business Data: ").append( businessData );

		return buf.toString();
	}

	private void validateProcessName( String processName ) {
		if( processName == null ) {
			throw new IllegalArgumentException( "Process name [" + processName + "] cannot be null" );
		} else if( processName.length() > MAX_NAME_LENGTH ) {
			throw new IllegalArgumentException( "Process name [" + processName + "] exceeds the maximum " +
			"length of " + MAX_NAME_LENGTH );
		}
	}

	private void validateParentProcessExternalId( String parentProcessExternalId ) {
		if( parentProcessExternalId == null ) {
			throw new IllegalArgumentException( "Parent process external id cannot be null" );
		}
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
}

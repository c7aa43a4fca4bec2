package com.talrero.optimize.management;

import com.cylatro.mobile.agent.webservicedca.ProcessDataTransformer;
import com.talrero.bpo.process.processtracker.api.ControlOperation;
import com.talrero.common.eda.ProcessEventEdaPublisher;
import com.talrero.common.mapi.ExecutionError;
import com.talrero.common.mapi.IProcessDataCollector;
import com.talrero.common.mapi.ProcessControlOperation;
import com.talrero.common.mapi.StepControlOperation;
import com.talrero.optimize.event.common.CallbackIdentifier;
import com.talrero.optimize.event.common.ICallbackIdentifier;
import com.talrero.optimize.event.common.TaskObserverMessage;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;
import com.wm.optimize.webservicedca.InvalidProcessEvent;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * {@link ProcessDataCollector} implements the {@link IProcessDataCollector} methods that push Process Control Operations
 * directly to the Process mechanism. It also implements the {@link IMessageCallback} interface, used to receive the
 * task notifications for the registered call-backs.
 * 
 */
public class ProcessDataCollector implements IProcessDataCollector, IMessageCallback, Serializable
{
	private static final long serialVersionUID = 1919227483412693323L;

	private final MapiClientMechanism processMechanism;

	private final String callbackTopic;

	private final ICommunication communication;

	// maps the generated callback ID to the IEventCallback
	// object
	private final Map<String, IEventCallback> requestSynchronizationMap = Collections
			.synchronizedMap(new HashMap<String, IEventCallback>());
	private final SecureRandom randomGen;

	// the JMS listener ID
	private final String listenerID;

	// the wrapper for publishing the process EDA events, may be null
	private final ProcessEventEdaPublisher processEventEdaPublisher;

	public ProcessDataCollector(MapiClientMechanism processMechanism, String callbackTopic, ICommunication communication,
			ProcessEventEdaPublisher processEventEdaPublisher)
	{
		this.processMechanism = processMechanism;
		this.callbackTopic = callbackTopic;
		this.communication = communication;
		randomGen = new SecureRandom();
		listenerID = generateCallbackID();
		this.processEventEdaPublisher = processEventEdaPublisher;
	}

	/**
	 * {@link #start()} initializes the process event call-back listener
	 */
	public void start()
	{
		randomGen.setSeed(System.currentTimeMillis());
		communication.receive(callbackTopic, null, this, listenerID);
	}

	/**
	 * {@link #stop()} stops the process mechanism and destroys the call-back listener
	 */
	public void stop()
	{
		processMechanism.stop();
		communication.destroyConsumer(listenerID);
	}

	/**
	 * {@link #pushProcessControlOperation} Push a process control operation directly to the Process mechanism
	 * 
	 * @param processControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushProcessControlOperation(ProcessControlOperation processControlOperation)
			throws InvalidProcessEvent
	{
		pushProcessControlOperation(processControlOperation, null);
	}

	/**
	 * {@link #pushProcessControlOperation} Push a process control operation directly to the Process mechanism.
	 * 
	 * @param processControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushProcessControlOperation(ProcessControlOperation processControlOperation, IEventCallback callback)
			throws InvalidProcessEvent
	{
		pushProcessControlOperation(processControlOperation, callback, 0);
	}

	/**
	 * {@link #pushProcessControlOperation} Push a process control operation directly to the Process mechanism.
	 * 
	 * @param processControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @param timeout
	 *            the timeout for the response, passed with the call-back identifier
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushProcessControlOperation(ProcessControlOperation processControlOperation, IEventCallback callback,
			long timeout) throws InvalidProcessEvent
	{
		ControlOperation operation = ProcessDataTransformer.instance().internalFromExternal(processControlOperation);

		// skip the PIC if it was already sent inline through EDA
		boolean publisEdaEvents = processEventEdaPublisher != null;
		if (publisEdaEvents && processEventEdaPublisher.isInlinePicSent(processControlOperation))
		{
			if (LoggingUtil.isTraceEnabled(getClass()))
			{
				LoggingUtil.logString(getClass(), Level.TRACE, "No need to sent PIC, EDA PIC already sent");
			}
			if (callback != null)
			{
				callback.processed();
			}
			return;
		}
		else
		{
			operation.setCallbackIdentifier(addCallback("MonAPI - pushProcessControlOperation()", callbackTopic,
					callback, timeout));
			processMechanism.addEvent(operation);

			if (LoggingUtil.isTraceEnabled(getClass()))
			{
				LoggingUtil.logString(getClass(), Level.TRACE,
						"MAPI generated and added a ProcessControlOperation to in-memory queue.");
			}
			if (publisEdaEvents)
			{
				processEventEdaPublisher.publishProcessInstanceChange(processControlOperation);
			}
		}
	}

	/**
	 * {@link #pushStepControlOperation} Push a process step control operation directly to the Process mechanism
	 * 
	 * @param stepControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushStepControlOperation(StepControlOperation stepControlOperation) throws InvalidProcessEvent
	{
		pushStepControlOperation(stepControlOperation, null);
	}

	/**
	 * {@link #pushStepControlOperation} Push a process step control operation directly to the Process mechanism.
	 * 
	 * @param stepControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushStepControlOperation(StepControlOperation stepControlOperation, IEventCallback callback)
			throws InvalidProcessEvent
	{
		pushStepControlOperation(stepControlOperation, callback, 0);
	}

	/**
	 * {@link #pushStepControlOperation} Push a process step control operation directly to the Process mechanism.
	 * 
	 * @param stepControlOperation
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @param timeout
	 *            the timeout for the response, passed with the call-back identifier
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushStepControlOperation(StepControlOperation stepControlOperation, IEventCallback callback, long timeout)
			throws InvalidProcessEvent
	{
		try
		{
			ControlOperation operation = ProcessDataTransformer.instance().internalFromExternal(
					stepControlOperation);
			operation.setCallbackIdentifier(addCallback("MonAPI - pushStepControlOperation()", callbackTopic, callback,
					timeout));
			processMechanism.addEvent(operation);
			if (LoggingUtil.isTraceEnabled(getClass()))
			{
				LoggingUtil.logString(getClass(), Level.TRACE,
						"MAPI generated and added a StepControlOperation to in-memory queue.");
			}
			if (processEventEdaPublisher != null)
			{
				try
				{
					processEventEdaPublisher.publishProcessStepInstanceChange(stepControlOperation);
				} catch (IllegalArgumentException iae)
				{
					LoggingUtil.log(getClass(), Level.WARN,
							"Cannot generate ProcessStepInstanceChange event. Reason: ", iae);
				}
			}
		} catch (Exception ex)
		{
			LoggingUtil.log(getClass(), Level.ERROR, ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * {@link #pushExecutionError} Push an execution error directly to the Process mechanism
	 * 
	 * @param executionError
	 *            the operation to be pushed into the Process mechanism
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushExecutionError(ExecutionError executionError) throws InvalidProcessEvent
	{
		pushExecutionError(executionError, null);
	}

	/**
	 * {@link #pushExecutionError(ExecutionError,IEventCallback)} Push an execution error directly to the Process
	 * mechanism.
	 * 
	 * @param executionError
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushExecutionError(ExecutionError executionError, IEventCallback callback) throws InvalidProcessEvent
	{
		pushExecutionError(executionError, callback, 0);
	}

	/**
	 * {@link #pushExecutionError(ExecutionError,IEventCallback, long)} Push an execution error directly to the Process
	 * mechanism.
	 * 
	 * @param executionError
	 *            the operation to be pushed into the Process mechanism
	 * @param callback
	 *            the call-back to be notified when the operation is processed by Optimize
	 * @param timeout
	 *            the timeout for the response, passed with the call-back identifier
	 * @throws InvalidProcessEvent
	 */
	@Override
	public void pushExecutionError(ExecutionError executionError, IEventCallback callback, long timeout)
			throws InvalidProcessEvent
	{
		com.talrero.bpo.process.processtracker.api.ExecutionError exeError = ProcessDataTransformer.instance()
				.internalFromExternal(executionError);
		exeError.setCallbackIdentifier(addCallback("MonAPI - pushExecutionError()", callbackTopic, callback, timeout));
		processMechanism.addEvent(exeError);

		if (LoggingUtil.isTraceEnabled(getClass()))
		{
			LoggingUtil.logString(getClass(), Level.TRACE,
					"MAPI generated and added an ExecutionError to in-memory queue.");
		}

		// send the error EDA event if needed
		if (processEventEdaPublisher != null)
		{
			processEventEdaPublisher.publishProcessError(executionError);
		}
	}

	@Override
	public void setProcessMechanismQueueCapacity(int newCapacity)
	{
		processMechanism.updateQueueSize(newCapacity);
	}

	@Override
	public int getAllBufferedQueueSizes()
	{
		return processMechanism.getQueueSize();
	}

	/**
	 * {@link #onMessage} handles the MAPI task notifications and notifies the registered call-backs
	 * 
	 * @param source
	 *            the source of the message, not used here
	 * @param message
	 *            JMS object message containing a list of TaskObserverMessage objects
	 */
	@Override
	public void onMessage(String source, ObjectMessage message) throws JMSException
	{
		@SuppressWarnings("unchecked")
		List<TaskObserverMessage> taskMessages = (List<TaskObserverMessage>) message.getObject();

		for (TaskObserverMessage taskMessage : taskMessages)
		{
			IEventCallback callbackObject = requestSynchronizationMap.remove(taskMessage.getId().getId());
			if (callbackObject != null)
			{
				if (taskMessage.isSuccess())
				{
					callbackObject.processed();
				}
				else
				{
					callbackObject.failed(taskMessage.getReasons());
				}
			}
		}
	}

	private ICallbackIdentifier addCallback(String component, String topic, IEventCallback callback, long timeout)
	{
		if (callback != null)
		{
			ICallbackIdentifier callbackId = new CallbackIdentifier(component, generateCallbackID(), topic, timeout);
			requestSynchronizationMap.put(callbackId.getId(), callback);
			return callbackId;
		}
		return null;
	}

	private String generateCallbackID()
	{
		return System.currentTimeMillis() + "-" + randomGen.nextLong();
	}

}

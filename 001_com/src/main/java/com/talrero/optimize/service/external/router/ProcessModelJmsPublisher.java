package com.talrero.optimize.service.external.router;

import com.talrero.bpo.common.process.model.container.IProcessVersionContainer;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.IProcessModelHandler;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * @see ClientDataJmsPublisher
 * @see IMessageCallback
 */
public class ProcessModelJmsPublisher extends ClientDataJmsPublisher implements IMessageCallback {

	private String processModelTopic;
	private static final String REQUEST="MAPIProcessModelRequest";
	
	private IProcessModelHandler processModelHandler;
	private static final long WAIT_INTERVAL = 15 * 1000;
	private final Object lock = new Object();
	private long waitInterval;

	/**
	 * Instantiates a new process model jms publisher.
	 * 
	 * @param communication  - {@link com.talrero.optimize.service.external.comm.ICommunication}
	 * @param destination - destination
	 * @param memberID - member id
	 * @param processModelTopic - process model topic
	 * @param processModelHandler - the process model handler
	 * @param requestWaitInterval - time in milliseconds to wait for a response
	 */
	
	public ProcessModelJmsPublisher(ICommunication communication, String destination, String memberID, String processModelTopic, IProcessModelHandler processModelHandler, String requestWaitInterval) {
	    super(communication,destination, memberID);
		this.processModelTopic = processModelTopic;
		this.processModelHandler = processModelHandler;
		
		try {
			waitInterval = Long.parseLong(requestWaitInterval);
		} catch (NumberFormatException ex) {
			this.waitInterval = WAIT_INTERVAL;
		}
	}
	
	/**
	 * Start.
	 */
	public void start()
	{
		receive(processModelTopic, this);
	}
	
	/**
	 * Publish request and wait for response.
	 */
    public void publishRequestAndWaitForResponse() {
		
    	if (LoggingUtil.isDebugEnabled(getClass())) {
    		LoggingUtil.log(getClass(), Level.DEBUG, "Process Model request publishing");
    	}
    	
    	List<Object> request = new ArrayList<Object>();
    	request.add(REQUEST);
    	super.publishData(request);
    	synchronized (lock) {
			try {
				 lock.wait(waitInterval);
			} catch (InterruptedException intEx) {
				LoggingUtil.log(getClass(), Level.ERROR, "", intEx);
			}
		}
		
	}
	/**
	 * @see com.talrero.optimize.service.external.comm.IMessageCallback#onMessage(String, ObjectMessage)
	 * @param destination - MessageCallback name
	 * @param objectMessage - Map of ProcessName & Process Container
	 * @throws JMSException - JMS Exceptions
	 */
	@Override
	public void onMessage(String destination, ObjectMessage objectMessage) throws JMSException {
		
		if (LoggingUtil.isDebugEnabled(getClass())) {
    		LoggingUtil.log(getClass(), Level.DEBUG, "Process Models received");
    	}
		
		if(objectMessage.getObject() instanceof Map)
		{
			@SuppressWarnings("unchecked")
			Map<String, IProcessVersionContainer> processModels = (Map<String, IProcessVersionContainer>) objectMessage.getObject();
			processModelHandler.updateProcessModels(processModels);
		}
		synchronized(lock)
		{
			lock.notifyAll();
		}
		
		
	}
}

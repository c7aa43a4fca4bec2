/*
 * Publishes CallbackEvents as events and reports validation results back to their callbacks. For
 * each event with a callback, publishData attaches a CallbackIdentifier carrying a fresh ID, the
 * validation response queue and the event's timeout. It stores the callback under that ID. Every
 * event, tracked or not, is converted and sent in one batch. onMessage receives a list of task
 * observer messages and settles each matching callback.
 */
package com.talrero.optimize.service.external.router;

import com.talrero.optimize.event.common.CallbackIdentifier;
import com.talrero.optimize.event.common.ICallbackIdentifier;
import com.talrero.optimize.event.common.TaskObserverMessage;
import com.talrero.optimize.management.CallbackEvent;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * This class publishes a list of events to the jms queue
 *
 */

public class MapiEventJmsPublisher extends MapiDataJmsPublisher implements IMessageCallback
{

    private final String validationResponseQueue;

    public MapiEventJmsPublisher(ICommunication communication, String destination, 
                                 String memberID, String validationResponseQueue) 
    {
        super(communication, destination, memberID);
        this.validationResponseQueue = validationResponseQueue;
    }

    public void start()
    {
        // create and start the consumer (listener)
        receive(validationResponseQueue, this);
    }
    
    
    /**
     * Publishes the given objects(callback events) as a publisher batch to the configured destination.  
     * 
     * @param collection list of objects of type CallbackEvent
     */
    public void publishData(final List<Object> collection)
    {
        Iterator<Object> iter = collection.iterator();
        List<Object> routeEvents = new ArrayList<Object>(collection.size());
        while(iter.hasNext())
        {
            // Every element must be a CallbackEvent; any other type throws ClassCastException
            // before the batch is sent.
            CallbackEvent callbackEvent = (CallbackEvent) iter.next();
            IEventCallback callbackObj = callbackEvent.getCallback();
            // An event without a callback is still published, but it gets no identifier and no map
            // entry.
            if(callbackObj != null) {
                ICallbackIdentifier callbackId = new CallbackIdentifier("MonAPI - addEvent()",
                                generateCallbackID(), validationResponseQueue, callbackEvent.getTimeout());
                callbackEvent.setCallbackIdentifier(callbackId);
                requestSynchronizationMap.put(callbackId.getId(), callbackObj);
            }
            // Conversion runs after the identifier is set, and the batch keeps the input order.
            routeEvents.add(callbackEvent.convertToEvent());
        }
        super.publishData(routeEvents);
    }

    /**
     * Consumes a list of task observer messages (validation responses)
     */
    public void onMessage(String source, ObjectMessage message) throws JMSException
    {
        List<TaskObserverMessage> taskMessages = (List<TaskObserverMessage>) message.getObject();
        for(TaskObserverMessage taskMessage: taskMessages) 
        {
            // Removing the entry on the first match makes each callback run once; messages whose
            // ID has no entry are skipped.
            IEventCallback callbackObject = (IEventCallback) requestSynchronizationMap.remove(taskMessage.getId().getId());
            if(callbackObject != null) 
            {
                // A successful task calls processed; otherwise failed receives the message's
                // reasons.
                if(taskMessage.isSuccess()) 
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
}

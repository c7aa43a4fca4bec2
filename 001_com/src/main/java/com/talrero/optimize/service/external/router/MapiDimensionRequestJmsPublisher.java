/*
 * Sends dimension-instance requests and routes the replies back to each caller's callback.
 * publishData turns each MAPI request into a DimensionInstancesRequest stamped with a fresh
 * callback ID and the response topic. It records the caller's callback under that ID in
 * requestSynchronizationMap and publishes the batch through the parent. start registers this
 * object with receive for the response topic. onMessage then removes the entry for the reply's
 * callback ID and passes it the converted response. An entry stays in the map until a reply with
 * its ID arrives.
 */
package com.talrero.optimize.service.external.router;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.MapiDimensionInstancesRequest;
import com.talrero.common.mapi.MapiDimensionInstancesResponse;
import com.talrero.optimize.deployment.DimensionInstanceResponse;
import com.talrero.optimize.deployment.DimensionInstancesRequest;
import com.talrero.optimize.deployment.DimensionInstancesResponse;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.IDimensionCallback;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * This class publishes MAPI calls to the jms bus.  It will stamp each request with a unique reply ID.
 */
public class MapiDimensionRequestJmsPublisher extends MapiDataJmsPublisher implements IMessageCallback {

    
    private final String dimensionsResponseTopic;

    public MapiDimensionRequestJmsPublisher(ICommunication communication, String destination, String memberID,
                                            String dimensionsResponseTopic) 
    {
        super(communication, destination, memberID);
        this.dimensionsResponseTopic = dimensionsResponseTopic;
    }

	public void start()
	{
	    // create and start the consumer (listener)
	    receive(dimensionsResponseTopic, this);
	}
	
	/**
	 * Publishes the given objects as a publisher batch to the configured destination.  
	 * 
	 * @param collection
	 */
	public void publishData(final List<Object> collection) {
	    Iterator<Object> iter = collection.iterator();
	    List<Object> routeEvents = new ArrayList<Object>(collection.size());
	    
	    while(iter.hasNext()) {
            Object next = iter.next();
            DimensionInstancesRequest jmsRequest = null;
            if(next instanceof MapiDimensionInstancesRequest) { // MAPI
                MapiDimensionInstancesRequest request = (MapiDimensionInstancesRequest) next;
                //convert a mapi dimension instance request into a jms dimension request
                String callbackID = generateCallbackID();
                // generateCallbackID joins the current time in milliseconds, a hyphen and a random
                // long, e.g. "123-456".
                jmsRequest = new DimensionInstancesRequest(request,
                               request.isIncludeDisabled(),request.isDisableDimensions(),callbackID, 
                               dimensionsResponseTopic);
                
                // requestSynchronizationMap is a ConcurrentHashMap, so a null callback throws
                // NullPointerException and ends the batch before anything is sent.
                requestSynchronizationMap.put(callbackID, request.getCallback()); //put the callback in the sync map
                
            }
            else if(next instanceof DimensionInstancesRequest) {
                // Ready-made requests are forwarded unchanged, and this publisher registers no
                // callback for them.
                jmsRequest = (DimensionInstancesRequest) next;
            }
            else {
                // The exception is only logged, never thrown, so the object is dropped and the
                // rest of the batch is still sent.
                RuntimeException re = new RuntimeException("Illegal usage.");
                LoggingUtil.logString(getClass(), Level.ERROR, "Attempted to use "+getClass()
                                +" to publish objects of type "+next.getClass());
                LoggingUtil.logException(getClass(), re);
            }
            
            if(jmsRequest != null)
                routeEvents.add(jmsRequest);
        }
	    
	   // The parent sends the converted list as one batch with an empty filter map.
	   super.publishData(routeEvents);
	}

    /**
     * @see com.talrero.optimize.service.external.comm.IMessageCallback#onMessage(java.lang.String, javax.jms.ObjectMessage)
     */
    public void onMessage(String source, ObjectMessage message) throws JMSException 
    {
       DimensionInstancesResponse response = (DimensionInstancesResponse) message.getObject();
       // Removing the entry, rather than reading it, means each callback runs at most once;
       // replies with unknown or already used IDs are ignored.
       IDimensionCallback callback = (IDimensionCallback) requestSynchronizationMap.remove(response.getCallbackID());
       if(callback != null) {
           callback.processed(remapResponse(response));
       }
        
    }

    
    /**
     * This method converts a jms dimension instances response into a mapi dimension instances response
     * @param response
     * @return a map of dimension to mapi dimension instances response
     */
    private Map<Dimension, MapiDimensionInstancesResponse> remapResponse(DimensionInstancesResponse response) {
        Map<Dimension, MapiDimensionInstancesResponse> responseMap = 
                    new HashMap<Dimension, MapiDimensionInstancesResponse>();
        
        // Rebuilds each key as the MAPI Dimension from its name and attributes; each value is cast
        // to DimensionInstanceResponse and wrapped.
        Set<com.talrero.optimize.event.common.Dimension> keys = response.getDimResponses().keySet();        
        for(com.talrero.optimize.event.common.Dimension key : keys) {
            responseMap.put(new Dimension(key.getName(),key.getAttributes()), 
                new MapiDimensionInstancesResponse((DimensionInstanceResponse)response.getDimResponses().get(key)));
        }
        return responseMap;
    }
}

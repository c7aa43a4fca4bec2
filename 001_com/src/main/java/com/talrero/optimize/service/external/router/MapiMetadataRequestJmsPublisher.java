/*
 * Sends metadata-name requests and delivers the replies to the callers' callbacks. publishData
 * converts each MapiMetaNamesRequest into a MetaNamesRequest with the author, the type mapped
 * through MetadataPublisher.getVersionedObjectType, a fresh callback ID and the response topic. It
 * stores the caller's callback under that ID. start registers this object with receive for the
 * response topic. onMessage then matches each reply by callback ID and removes its entry.
 */
package com.talrero.optimize.service.external.router;

import com.talrero.common.mapi.MapiMetaNamesRequest;
import com.talrero.optimize.deployment.MetaNamesRequest;
import com.talrero.optimize.deployment.MetaNamesResponse;
import com.talrero.optimize.management.MetadataPublisher;
import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class MapiMetadataRequestJmsPublisher extends MapiDataJmsPublisher implements IMessageCallback
{
    private final String metaNamesResponseTopic;
    
    public MapiMetadataRequestJmsPublisher(ICommunication communication, String metaNamesRequestQueue,
                                           String memberID, String metaNamesResponseTopic) 
    {
        super(communication, metaNamesRequestQueue, memberID);
        this.metaNamesResponseTopic = metaNamesResponseTopic;
    }

    public void start()
    {
        // create and start the consumer (listener)
        receive(metaNamesResponseTopic, this);
    }
    
    /**
     * Publishes the given objects as a publisher batch to the configured destination.  
     * 
     * @param collection
     */
    public void publishData(final List<Object> collection)
    {
        Iterator<Object> iter = collection.iterator();
        List<Object> routeEvents = new ArrayList<Object>(collection.size());
        
        while(iter.hasNext()) 
        {
            // Every element must be a MapiMetaNamesRequest; any other type throws
            // ClassCastException and nothing in the batch is sent.
            MapiMetaNamesRequest request = (MapiMetaNamesRequest) iter.next();
            //convert a mapi metadata names request into a jms metadata names request
            String callbackID = generateCallbackID();
            MetaNamesRequest jmsRequest = new MetaNamesRequest(
                        request.getAuthor(),
                        MetadataPublisher.getVersionedObjectType(request.getType()),
                        callbackID,
                        metaNamesResponseTopic);
            
            // Unlike the event publisher, this one stores a callback for every request. A null
            // callback makes the ConcurrentHashMap throw NullPointerException, so the batch goes
            // unsent, while entries already stored stay.
            requestSynchronizationMap.put(callbackID, request.getCallback()); //put the callback in the sync map
            
            routeEvents.add(jmsRequest);
        }
        
       // The parent sends the batch with an empty filter map.
       super.publishData(routeEvents);
    }

    /**
     * @see IMessageCallback#onMessage(java.lang.String, javax.jms.ObjectMessage)
     */
    public void onMessage(String source, ObjectMessage message) throws JMSException 
    {
        MetaNamesResponse response = (MetaNamesResponse) message.getObject();
        
        // Removing the entry means each callback is used at most once; a reply with an unknown ID
        // is dropped.
        IMetadataNamesCallback callback = 
            (IMetadataNamesCallback) requestSynchronizationMap.remove(response.getCallbackID());
        
        if(callback != null)
        {
            // Both branches map the reply's type back with getMapiObjectType; success passes the
            // names, and failure passes the response message.
            if(response.isSuccess())
            {
                callback.processed (MetadataPublisher.getMapiObjectType(response.getType()), 
                                    response.getNames ());
            }
            else
            {
                callback.failed(MetadataPublisher.getMapiObjectType(response.getType()), response.getMessage ());
            }
        }
        
    }

}

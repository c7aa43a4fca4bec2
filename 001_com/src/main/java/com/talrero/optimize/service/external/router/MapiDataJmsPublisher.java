package com.talrero.optimize.service.external.router;

import com.talrero.optimize.service.external.comm.ICommunication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class publishes MAPI calls to the jms.  It will stamp each request with a unique reply ID.
 */
public class MapiDataJmsPublisher extends ClientDataJmsPublisher {
   
    
    protected final Map<String, Object> requestSynchronizationMap = new ConcurrentHashMap<String, Object>();
	

        
    public MapiDataJmsPublisher(ICommunication communication, String requestQueue, String memberID) {
        super(communication, requestQueue, memberID);
    }

}

package com.talrero.optimize.service.external.router;

import com.talrero.optimize.core.AbstractJmsPublisher;
import com.talrero.optimize.service.external.comm.ICommunication;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class publishes MAPI calls to the jms.  It will stamp each request with a unique reply ID.
 */
public class ClientDataJmsPublisher extends AbstractJmsPublisher {

    private static SecureRandom randomGen = new SecureRandom();

    static {
        randomGen.setSeed(System.currentTimeMillis());
    }

    public ClientDataJmsPublisher(ICommunication communication, String destination, String memberID) {
        super(communication,destination, memberID);
    }
	
    protected String generateCallbackID() {
        return System.currentTimeMillis() +"-"+ randomGen.nextLong();
    }

	/**
	 * Publishes the given objects as a publisher batch to the configured destination.  
	 * 
	 * @param data
	 */
	public void publishData(final List<Object> data) {
	    
		Map<String,String> filters = new HashMap<String, String>();
	    sendBatch(data, filters);
	}

}

package com.talrero.optimize.service.external.comm;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

/**
 * Callback handling incoming messages. 
 */
public interface IMessageCallback {
    
    /**
     * Handles incoming message. 
     * 
     * @param destination    Name of the destination which the message is read from.
     * @param objectMessage  Incoming message.
     */
    void onMessage(String destination, ObjectMessage objectMessage)
            throws JMSException;

    /**
     * Handles incoming message. 
     * 
     * @param destination    Name of the destination which the message is read from.
     * @param textMessage    Incoming message.
     */
    default void onMessage(String destination, TextMessage textMessage)
            throws JMSException {
        
    }
}

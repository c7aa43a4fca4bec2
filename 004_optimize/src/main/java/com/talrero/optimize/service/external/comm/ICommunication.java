package com.talrero.optimize.service.external.comm;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

/**
 * Interface for making communication java objects.
 */
public interface ICommunication {
	
    /**
     * Creates a message producer and sends message to the specified 
     * destination.
     * 
     * @param destination Name of a destination.
     * @param message     Message to be sent. Passed as {@link MapMessage}.
     */
    void send(String destination, Object message);
    
    /**
     * Creates a message producer and sends message to the specified 
     * destination using the specified message properties.
     * 
     * @param destination    Name of a destination.
     * @param message        Message to be sent. Can either be {@link MapMessage} or 
     *                       {@link ObjectMessage}.
     * @param msgProperties  Map of the properties to set with the message to be sent.
     */
    void send(String destination, Object message, Map msgProperties);
    
    /**
     * Sends a collection of messages to the specified 
     * destination using the specified message properties.
     * 
     * @param destination    Name of a destination.
     * @param messages       List of Messages to be sent. Can either be {@link MapMessage} or 
     *                       {@link ObjectMessage}.
     * @param msgProperties  Map of the properties to set with the message to be sent.
     */
    void sendBatch(String destination, List<?> messages, 
                      Map msgProperties);
    
	/**
     * Set a Message Listener upon a destination (topic or queue) and set
     * it's listener mechanism to <code>onMessage</code> of {@link MessageCallback}.
     * 
     * @param destination      Name of a destination.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
	 */
    void receive(String destination, IMessageCallback messageCallback);

    /**
     * Set a Message Listener upon a destination (topic or queue) and set
     * it's listener mechanism to <code>onMessage</code> of {@link MessageCallback}.
     * 
     * @param destination      Name of a destination.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
     * @param consumers        Number of consumers to create for the specified
     *                         destination
     */
    void receive(String destination, IMessageCallback messageCallback,
                                        int consumers);

	/**
     * Set a Message Listener upon a destination (topic or queue) with the 
     * specified message selector and set it's listener mechanism to 
     * <code>onMessage</code> of {@link MessageCallback}. This method overrides any other 
     * receive <code>onMessage</code> set previously for this destination.
     * 
     * @param destination      Name of a destination.
     * @param messageSelector  Selects what messages to pick up according to 
     *                         message properties.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
	 */
    void receive(String destination, String messageSelector, IMessageCallback messageCallback);

    /**
     * Set a Message Listener upon a destination (topic or queue) with the 
     * specified message selector and set it's listener mechanism to 
     * <code>onMessage</code> of {@link MessageCallback}. This method overrides any other 
     * receive <code>onMessage</code> set previously for this destination.
     * 
     * @param destination      Name of a destination.
     * @param messageSelector  Selects what messages to pick up according to 
     *                         message properties.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
     * @param consumers        Number of consumers to create for the specified
     *                         destination
     */
    void receive(String destination, String messageSelector, 
                    IMessageCallback messageCallback, int consumers);
    
    /**
     * Set a Message Listener upon a destination (topic or queue) with the 
     * specified message selector, authenticate with the given clientID, and set
     * it's listener mechanism to <code>onMessage</code> of {@link MessageCallback}. This
     * method overrides any other receive <code>onMessage</code> set previously
     * for this destination.
     * 
     * @param destination      Name of a destination.
     * @param messageSelector  Selects what messages to pick up according to 
     *                         message properties.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
     * @param clientID         Authentication client id.
     */
    void receive(String destination, String messageSelector, 
                    IMessageCallback messageCallback, String clientID);
    
    /**
     * Set a Message Listener upon a destination (topic or queue) with the 
     * specified message selector, authenticate with the given clientID, and set
     * it's listener mechanism to <code>onMessage</code> of {@link MessageCallback}. This
     * method overrides any other receive <code>onMessage</code> set previously
     * for this destination.
     * 
     * @param destination      Name of a destination.
     * @param messageSelector  Selects what messages to pick up according to 
     *                         message properties.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
     * @param clientID         Authentication client id.
     * @param consumers        Number of consumers to create for the specified
     *                         destination
     */
    void receive(String destination, String messageSelector, 
                    IMessageCallback messageCallback, String clientID, int consumers);

    /**
     * Set a Message Listener upon a destination (topic or queue) with the 
     * specified message selector, authenticate with the given clientID, and set
     * it's listener mechanism to <code>onMessage</code> of {@link MessageCallback}. This
     * method overrides any other receive <code>onMessage</code> set previously
     * for this destination.
     * 
     * @param destination      Name of a destination.
     * @param messageSelector  Selects what messages to pick up according to 
     *                         message properties.
     * @param messageCallback  The message listener mechanism to be called with
     *                         each message received.
     * @param clientID         Authentication client id.
     * @param consumers        Number of consumers to create for the specified
     *                         destination
     * @param isEDA			   Flag that should be set to true when event is to
     *                         be processed by the EDA module, otherwise set to
     *                         false
     */
    default void receive(String destination, String messageSelector, IMessageCallback messageCallback,
            String clientID, int consumers, boolean isEDA) {

    }
    
    /**
     * Destroy a message consumer with the specified ID.
     * 
     * @param consumerID       Consumer ID.
     */
    void destroyConsumer(String consumerID);

    /**
     * Start the communication via the JMS connection factory.
     */
    void start();
 
    /**
     * Destroy a message receiver.
     * Note that a report could be sent out to the JMSConnectionFactory.
     */
    void destroy();
    
    /**
     * Destroy a message receiver.
     * Based on the passed forceIfSet parameter, message report could be sent.
     * 
     * @param forceIfSet       Whether a report should be sent to JMSConnectionFactory.
     */
    void destroy(boolean forceIfSet);
    
    /**
     * Set maximum resend queue capacity.
     */
    void setMaxResendQueueCapacity(int maxResendQueueCapacity);
    
    /**
     * Get outstanding queue size.
     */
    int getOutstandingQueueSize();
    
    /**
     * Indicates connection state of a communication instance.
     */
    boolean isConnectionValid();
    
    /**
     * Returns the communication properties; none by default.
     */
    public default Properties getProperties() {
        // Callers must handle null here, which means no properties rather than an empty Properties
        // object.
        return null;
    }

    /**
     * Retrieves a reference to the Context instance, using which lookups
     * to the JNDI context can be made.
     * 
     */
    public Context getContext();
    
    /**
     * Sets the IJmsPTMessageAcknowledger instance, which will be responsible 
     * with acknowleding messages received from the analytic queue.
     * 
     * @param jmsMessageAcknowledger an implementation of the IJmsPTMessageAcknowledger interface
     */
    public default void setJmsMessageAcknowledger( IJmsPTMessageAcknowledger jmsMessageAcknowledger ) { }
}

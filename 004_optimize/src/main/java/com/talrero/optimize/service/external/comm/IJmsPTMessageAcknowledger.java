package com.talrero.optimize.service.external.comm;

import javax.jms.Message;

/**
 * Interface for processing time API acknowledger
 *
 */
public interface IJmsPTMessageAcknowledger {

    /**
     * Adds a message to the delay list
     * @param message the message to be acknowledged later
     * @param delayCount number of delay slots before the message is acknowledged
     */
    void addMessage( Message message, int delayCount );

    /**
     * Decreases a message counter with a unit
     * @param jobMessageID message id
     */
    void decreaseMessageCounter( String jobMessageID );

    /**
     * Ripe messages are considered to be messages which are acknowledged, ie removed from the JMS queue.<br>
     * The messages which have a delay count 0, will be acknowledged and will also be removed from the list
     * of delay messages 
     */
    void acknowledgeRipeMessages();

    /**
     * Returns the number of unacknowledged messages
     * @return the number of unacknowledged messages
     */
    int getUnacknowledgedMessagesCount( );

    /**
     * Checks if there are any unacknowledged messages
     * @return true if there are any unacknowledged messages
     */
    boolean hasUnacknowledgedMessages( );
    
    /**
     * Adds a JMS consumer to the corresponding list
     * @param consumer the consumer instance
     */
    public void addJmsConsumer( Object consumer ); 
}

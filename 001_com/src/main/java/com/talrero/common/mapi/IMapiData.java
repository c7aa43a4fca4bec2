package com.talrero.common.mapi;

/**
 * Data carrying an optional JMS message identifier.
 */
public interface IMapiData {
    /**
     * Default implementation, returns null.
     *
     * @return null
     */
    public default String getJmsMessageId(){
        // Implementations that must keep a JMS message id have to override both methods, because
        // the default setter discards the value.
        return null;
    }

    /**
     * Default implementation, does nothing.
     *
     * @param jmsMessageId the JMS Message Identifier
     */
    public default void setJmsMessageId(String jmsMessageId){

    }
}

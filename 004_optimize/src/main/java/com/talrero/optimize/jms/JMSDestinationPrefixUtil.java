/*
 * Builds destination path strings and puts an optional prefix, read from the jmsPrefix system
 * property, in front. For example, with prefix dev, prefixQueue turns orders into
 * dev/queue/orders; with no prefix set it gives queue/orders.
 */
package com.talrero.optimize.jms;

public class JMSDestinationPrefixUtil {

    /**
     * The property is read once when the class loads, so later changes to it are not seen by the
     * one-argument methods.
     */
    private static String _jmsPrefix = System.getProperty(JMSConstants.JMS_PREFIX);
    
    public static String prefixDestination(String destination) {
        return prefixDestination(destination, _jmsPrefix);
    }

    protected static String prefixDestination(String destination, String jmsPrefix) {
        // A null, empty or whitespace-only prefix counts as absent; a non-blank prefix is used as
        // is, without trimming.
        if(hasLength(jmsPrefix)) {
            destination = jmsPrefix + "/" + destination;
        }
        return destination;
    }
    
 
    public static String prefixQueue(String queueName) {
        return prefixQueue(queueName, _jmsPrefix);
    }    
    
    public static String prefixTopic(String topicName) {
        return prefixTopic(topicName, _jmsPrefix);
    }
    
    protected static String prefixQueue(String queueName, String jmsPrefix) {
        String path = JMSConstants.QUEUE_PATH + "/" + queueName;
        if(hasLength(jmsPrefix)) {
        	path = jmsPrefix + "/" + path;
        }
        return path;
    }
    
    protected static String prefixTopic(String topicName, String jmsPrefix) {
        String path = JMSConstants.TOPIC_PATH + "/" + topicName;
        if(hasLength(jmsPrefix)) {
        	path = jmsPrefix + "/" + path;
        }
        return path;
    }

    public static boolean hasLength(String string) {
        return !(null == string || string.trim().isEmpty());
    }
}

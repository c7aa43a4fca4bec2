/*
 * Shared string keys and values for destination paths, the destination prefix system property, the
 * resend queue size setting and a fixed error text.
 */
package com.talrero.optimize.jms;

public interface JMSConstants {
    
    /**
     * Used as the first path segment of destination names, both when JMSDestinationPrefixUtil
     * builds them and when BrokerJMSUtil parses them.
     */
    public static final String QUEUE_PATH = "queue";

    public static final String TOPIC_PATH = "topic";
    
    public static final String EDA_PATH = "channel";

    public static final String TEST_QUEUE_PATH = "testQueue";

    public static final String TEST_TOPIC_PATH = "testTopic";
    
    public static final String JMS_PREFIX = "jmsPrefix";

    public static final String JMS_COMM_RESEND_QUEUE_SIZE_PROP = "JMS.RESEND.QUEUE.SIZE";

    /**
     * The default is kept as a string, the form a property value takes.
     */
    public static final String JMS_COMM_RESEND_QUEUE_SIZE_DFLT = "100000";
    
    public static final String BROKER_NOT_SUPPORTED_BY_ERF = "WmBroker is not supported by Event Routing. " +
    		"If you want to run Analytic Engine with WmBroker, please turn off all EDA-related functionality.";
}

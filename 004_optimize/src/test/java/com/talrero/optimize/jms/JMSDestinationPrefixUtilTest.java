/*
 * Checks how JMSDestinationPrefixUtil builds queue and topic paths, putting the prefix and a slash
 * in front only when a non-blank prefix is given.
 */
package com.talrero.optimize.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Destination paths with and without the -DjmsPrefix prefix.
 */
class JMSDestinationPrefixUtilTest {

    @Test
    void prefixGoesInFrontOfThePath() {
        // prefixQueue adds queue/ before the name and prefixTopic adds topic/, while
        // prefixDestination takes a path that already names its kind.
        assertEquals("dev/queue/orders", JMSDestinationPrefixUtil.prefixQueue("orders", "dev"));
        assertEquals("dev/topic/t", JMSDestinationPrefixUtil.prefixTopic("t", "dev"));
        assertEquals("dev/queue/orders", JMSDestinationPrefixUtil.prefixDestination("queue/orders", "dev"));
    }

    @Test
    void blankOrMissingPrefixLeavesThePath() {
        // A blank or null prefix leaves the path unprefixed.
        assertEquals("queue/orders", JMSDestinationPrefixUtil.prefixQueue("orders", "  "));
        assertEquals("topic/t", JMSDestinationPrefixUtil.prefixTopic("t", null));
        // no -DjmsPrefix in this test run
        assertEquals("queue/orders", JMSDestinationPrefixUtil.prefixQueue("orders"));
    }
}

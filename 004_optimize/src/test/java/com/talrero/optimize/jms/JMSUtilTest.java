/*
 * Starts an embedded broker and builds a naming context from its properties. It then checks that
 * JMSUtil returns one instance and one connection for a given context, and that an object message
 * sent to the dca_event queue is received. destroy runs before try-with-resources stops the
 * broker.
 */
package com.talrero.optimize.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.talrero.optimize.jndiUtil.JMSJNDIUtil;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.Context;

import org.junit.jupiter.api.Test;

/**
 * One shared JMS connection per context, carrying the project's own objects.
 */
class JMSUtilTest {

    @Test
    void sharedConnectionCarriesAnObjectMessageToDcaEvent() throws Exception {
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            Properties props = broker.nirvanaProperties("127.0.0.1");
            JMSJNDIUtil jndiUtil = new JMSJNDIUtil(props);
            jndiUtil.initializeForOwner();
            Context context = jndiUtil.getContext();

            JMSUtil util = JMSUtil.instance(context, props);
            // The same context gives back the same JMSUtil, and repeated getConnection calls give
            // the same connection.
            assertSame(util, JMSUtil.instance(context, props));
            Connection connection = util.getConnection();
            assertSame(connection, util.getConnection());

            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination queue = util.lookupDestination("queue/dca_event");
            // The consumer exists before the send; receive waits up to 10 seconds, and a timeout
            // returns null, which makes the test fail with an exception.
            MessageConsumer consumer = session.createConsumer(queue);
            session.createProducer(queue).send(session.createObjectMessage(new JMSResendObject("queue/dca_event", "hello", null, null)));

            // The object crosses the broker inside an ObjectMessage, so JMSResendObject must be
            // serializable.
            JMSResendObject received = (JMSResendObject) ((ObjectMessage) consumer.receive(10000)).getObject();
            assertEquals("hello", received.getObject());
            // destroy is called while the broker is still running, before the try block closes it.
            util.destroy();
        }
    }
}

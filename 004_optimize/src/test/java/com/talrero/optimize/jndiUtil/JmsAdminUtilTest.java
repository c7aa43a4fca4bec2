/*
 * Runs the command-line JmsAdminUtil.main with no arguments, after pointing system properties at
 * the shipped config folder and at the embedded broker's provider URL. It then reads back the
 * result through two contexts: the connection factory bound in the realm must use the Shared
 * durable type, and every name in IMessageConstants.QUEUES, IMessageConstants.TOPICS and the
 * IMessageConstants.Destination enum must resolve from a context under another host name to a
 * queue or topic of the matching class.
 */
package com.talrero.optimize.jndiUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.pcbsys.nirvana.client.nDurableAttributes;
import com.pcbsys.nirvana.nJMS.ConnectionFactoryImpl;
import com.pcbsys.nirvana.nJMS.QueueImpl;
import com.pcbsys.nirvana.nJMS.TopicImpl;
import com.talrero.optimize.jms.EmbeddedBroker;
import com.talrero.optimize.service.external.comm.IMessageConstants;

import java.io.File;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * The command-line owner init, with the shipped JNDIProperties.xml pointed at a broker.
 */
class JmsAdminUtilTest {

    @Test
    void createsAndBindsEveryDestinationAndTheFactory() throws Exception {
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            String url = broker.nirvanaProperties("127.0.0.1").getProperty(Context.PROVIDER_URL);
            // base.config.path is the absolute path of the config folder under the working
            // directory in which the tests run.
            System.setProperty("base.config.path", new File("config").getAbsolutePath());
            // main gets no arguments, and this system property points its run at the embedded
            // broker.
            System.setProperty(Context.PROVIDER_URL, url);
            try {
                JmsAdminUtil.main(new String[0]);
            } finally {
                // Cleared in finally, so the URL is gone even if main throws.
                System.clearProperty(Context.PROVIDER_URL);
            }

            // bound in the realm's context
            Context owner = new InitialContext(broker.nirvanaProperties("127.0.0.1"));
            ConnectionFactoryImpl factory = (ConnectionFactoryImpl) owner.lookup("jms/optimize/connection_factory");
            assertEquals(nDurableAttributes.nDurableType.Shared, factory.getDurableType());
            // and made on the broker, where another process's context finds them
            Context other = new InitialContext(broker.nirvanaProperties("localhost"));
            for (String queue : IMessageConstants.QUEUES) {
                assertInstanceOf(QueueImpl.class, other.lookup("queue/" + queue));
            }
            for (String topic : IMessageConstants.TOPICS) {
                assertInstanceOf(TopicImpl.class, other.lookup("topic/" + topic));
            }
            for (IMessageConstants.Destination destination : IMessageConstants.Destination.values()) {
                // Each Destination entry picks its prefix and expected class from its type: QUEUE
                // maps to "queue/" and QueueImpl, and any other type to "topic/" and TopicImpl.
                boolean queue = destination.getType() == IMessageConstants.DestinationType.QUEUE;
                Class<?> type = queue ? QueueImpl.class : TopicImpl.class;
                assertInstanceOf(type, other.lookup((queue ? "queue/" : "topic/") + destination.getName()));
            }
        }
    }
}

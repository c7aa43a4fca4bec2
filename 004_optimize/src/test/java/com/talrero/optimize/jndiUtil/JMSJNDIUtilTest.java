package com.talrero.optimize.jndiUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pcbsys.nirvana.nJMS.QueueImpl;
import com.pcbsys.nirvana.nJMS.TopicImpl;
import com.talrero.optimize.jms.EmbeddedBroker;
import com.talrero.optimize.service.external.comm.IMessageConstants;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;

import org.junit.jupiter.api.Test;

/**
 * Clients find what the owner set up on the realm, through contexts of their own.
 */
class JMSJNDIUtilTest {

    /**
     * Follows getCause until it returns null; for a RuntimeException wrapping a NamingException
     * wrapping X it returns X.
     */
    private static Throwable rootCause(Throwable t) {
        return t.getCause() == null ? t : rootCause(t.getCause());
    }

    @Test
    void clientRefreshFindsWhatOwnerInitCreated() throws Exception {
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            JMSJNDIUtil client = new JMSJNDIUtil(broker.nirvanaProperties("localhost"));
            // Before any owner init, the client's check reports the first entry of
            // IMessageConstants.TOPICS as missing, and that message is on the innermost cause.
            RuntimeException missing = assertThrows(RuntimeException.class, client::initializeForClient);
            assertTrue(rootCause(missing).getMessage().startsWith("topic/" + IMessageConstants.TOPICS[0] + " does not exist"));

            new JMSJNDIUtil(broker.nirvanaProperties("127.0.0.1")).initializeForOwner();
            // A fresh client is built after owner init instead of retrying the one whose
            // initialization failed.
            client = new JMSJNDIUtil(broker.nirvanaProperties("localhost"));
            client.initializeForClient();
            Context context = client.getContext();
            assertInstanceOf(QueueImpl.class, context.lookup("queue/rule_event"));
            assertInstanceOf(TopicImpl.class, context.lookup("topic/cache_change"));
            assertInstanceOf(ConnectionFactory.class, context.lookup("jms/optimize/connection_factory"));
        }
    }

    @Test
    void ownerInitAgainKeepsPendingCacheReplies() throws Exception {
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            JMSJNDIUtil owner = new JMSJNDIUtil(broker.nirvanaProperties("127.0.0.1"));
            owner.initializeForOwner();
            Context context = owner.getContext();
            Connection connection = ((ConnectionFactory) context.lookup("jms/optimize/connection_factory")).createConnection();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue cacheReply = (Queue) context.lookup("queue/cache_reply");
            // A message is left waiting on cache_reply before the second owner init.
            session.createProducer(cacheReply).send(session.createObjectMessage("pending"));

            // owner init again, as from another process
            new JMSJNDIUtil(broker.nirvanaProperties("localhost")).initializeForOwner();
            // Starting the connection and creating the consumer only after the re-init means the
            // message must have stayed on the queue through it.
            connection.start();
            MessageConsumer consumer = session.createConsumer(cacheReply);
            assertEquals("pending", ((ObjectMessage) consumer.receive(10000)).getObject());
            connection.close();
        }
    }

    @Test
    void ensureExistingDestinationCreatesQueueAndTopic() throws Exception {
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            JMSJNDIUtil owner = new JMSJNDIUtil(broker.nirvanaProperties("127.0.0.1"));
            // The destination kind is passed as the text "queue" or "topic".
            owner.ensureExistingDestination("my_new", "queue");
            owner.ensureExistingDestination("my_news", "topic");

            // This util never calls an initialize method, so the lookups rely only on what
            // ensureExistingDestination made on the realm.
            Context other = new JMSJNDIUtil(broker.nirvanaProperties("localhost")).getContext();
            // The queue name keeps the "queue/" prefix that it was bound under.
            assertEquals("queue/my_new", ((Queue) other.lookup("queue/my_new")).getQueueName());
            assertInstanceOf(TopicImpl.class, other.lookup("topic/my_news"));
        }
    }
}

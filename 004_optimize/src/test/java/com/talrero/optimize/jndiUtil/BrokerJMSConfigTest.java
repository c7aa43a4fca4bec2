/*
 * Checks that JMSConfigFactory.init, run over a context whose provider URL uses the broker naming
 * flavour, binds a connection factory and creates destinations on the broker itself. The first
 * test runs init through an owner context, then looks the topic up through a second context
 * reached under another host name and sends a message across the two. The second test merges the
 * SSL entries from JNDIProperties.getBrokerSSLProperties into the broker properties before init.
 * The third checks that a "channel" destination is refused with no broker running.
 */
package com.talrero.optimize.jndiUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.jms.WmConnectionFactory;
import com.talrero.optimize.jms.EmbeddedBroker;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * The broker flavour (wmjmsnaming:// URLs) sets up its destinations and factory on the broker.
 */
class BrokerJMSConfigTest {

    @Test
    void initCreatesDestinationsAndFactoryOnTheBroker() throws Exception {
        // Try-with-resources closes the embedded broker even when an assertion fails, so a failed
        // test does not leave it running.
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            Properties props = broker.brokerProperties();
            Context owner = new InitialContext(props);
            new JMSConfigFactory(owner, props).init();

            String url = props.getProperty(Context.PROVIDER_URL);
            WmConnectionFactory factory = (WmConnectionFactory) owner.lookup("jms/optimize/connection_factory");
            // The factory's broker host must be the part of the provider URL after '@'; for a URL
            // of the form name@host:port that is host:port.
            assertEquals(url.substring(url.indexOf('@') + 1), factory.getBrokerHost());

            // another process's context finds the broker's destinations
            props.put(Context.PROVIDER_URL, url.replace("127.0.0.1", "localhost"));
            Context client = new InitialContext(props);
            Destination topic = (Destination) client.lookup("topic/cache_change");
            Connection connection = factory.createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer subscribes before the send because a non-durable topic subscriber only
            // receives messages published after it exists.
            MessageConsumer consumer = session.createConsumer(topic);
            // The producer uses the owner's lookup while the consumer uses the client's, so a
            // received message proves both names resolve to one topic.
            session.createProducer((Destination) owner.lookup("topic/cache_change")).send(session.createObjectMessage("changed"));
            // receive waits up to 10000 ms and returns null on timeout, which makes getObject
            // throw and fails the test.
            assertEquals("changed", ((ObjectMessage) consumer.receive(10000)).getObject());
            connection.close();
        }
    }

    @Test
    void sslSettingsWrittenByJNDIPropertiesReachInit() throws Exception {
        java.util.Properties ssl = new java.util.Properties();
        ssl.put("javax.net.ssl.enabled", "true");
        ssl.put("javax.net.ssl.encryption", "false");
        ssl.put("java.naming.security.principal", "CN=analysis");
        ssl.put("java.naming.security.credentials", "secret");
        try (EmbeddedBroker broker = new EmbeddedBroker()) {
            Properties props = broker.brokerProperties();
            // Entries with a null value are skipped because Properties, being a Hashtable, throws
            // NullPointerException on a null value.
            JNDIProperties.getBrokerSSLProperties(ssl).forEach((key, value) -> {
                if (value != null) {
                    props.put(key, value);
                }
            });
            Context context = new InitialContext(props);
            new JMSConfigFactory(context, props).init();
            assertInstanceOf(WmConnectionFactory.class, context.lookup("jms/optimize/connection_factory"));
        } finally {
            System.clearProperty("javax.net.ssl.keyStorePassword");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    void channelsAreRefusedBeforeAnyConnection() throws Exception {
        // No EmbeddedBroker is started and the URL points at port 1, so the assertion holds only
        // if the "channel" kind is rejected with its own message rather than through a failed
        // connection.
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "com.talrero.jms.naming.WmJmsNamingCtxFactory");
        props.put(Context.PROVIDER_URL, "wmjmsnaming://Broker #1@127.0.0.1:1");
        Exception e = assertThrows(Exception.class, () -> new JMSJNDIUtil(props).ensureExistingDestination("x", "channel"));
        assertTrue(e.getMessage().contains("not supported by Event Routing"));
    }
}

package com.talrero.optimize.jms;

import java.util.Properties;

import javax.naming.Context;

import org.apache.activemq.broker.BrokerService;

/**
 * Test helper: an ActiveMQ broker on a free loopback port, and the JNDI properties that point the
 * JMS code at it.
 */
public class EmbeddedBroker implements AutoCloseable {

    private final BrokerService broker = new BrokerService();
    private final int port;

    public EmbeddedBroker() throws Exception {
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setBrokerName("test-" + System.nanoTime());
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        port = broker.getTransportConnectors().get(0).getConnectUri().getPort();
    }

    /** Properties for the nsp:// provider (host given, as two processes may name it differently). */
    public Properties nirvanaProperties(String host) {
        return properties("com.pcbsys.nirvana.nSpace.NirvanaContextFactory", "nsp://" + host + ":" + port);
    }

    /** Properties for the broker provider, in the wmjmsnaming:// form. */
    public Properties brokerProperties() {
        return properties("com.talrero.jms.naming.WmJmsNamingCtxFactory", "wmjmsnaming://Broker #1@127.0.0.1:" + port);
    }

    private static Properties properties(String factory, String url) {
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        props.put(Context.PROVIDER_URL, url);
        props.put("connection_factory.name", "jms/optimize/connection_factory");
        return props;
    }

    @Override
    public void close() throws Exception {
        broker.stop();
        broker.waitUntilStopped();
    }
}

// Stand-in for the messaging server: an ActiveMQ broker listening on the host and port of a provider URL (default nsp://localhost:9000), for manual runs.
package com.talrero.security.stubs.jms;

import org.apache.activemq.broker.BrokerService;

public class MessagingServer
{
	public static void main(String[] args) throws Exception
	{
		String providerUrl = args.length > 0 ? args[0] : "nsp://localhost:9000";
		BrokerService broker = new BrokerService();
		broker.setBrokerName("messaging-server");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(BrokerDestinations.toBrokerUrl(providerUrl));
		broker.start();
		System.out.println("Messaging server for " + providerUrl + " listening on " + broker.getTransportConnectors().get(0).getPublishableConnectString());
		broker.waitUntilStopped();
	}
}

// Stand-in for the broker provider's JMS connection factory: an ActiveMQ factory for the broker host (h:p becomes tcp://h:p, ssl://h:p when encrypted, behind failover: so it outlives a restart of the broker) whose ObjectMessages may carry the project's classes.
package com.talrero.jms;

import com.talrero.security.stubs.jms.BrokerDestinations;

import java.util.Arrays;

import org.apache.activemq.ActiveMQConnectionFactory;

public class WmConnectionFactory extends ActiveMQConnectionFactory
{
	private static final int DEFAULT_PORT = 6849;

	private String brokerHost;
	private String brokerName;
	private String clientGroup;
	private boolean encrypted;

	public WmConnectionFactory()
	{
		setTrustedPackages(Arrays.asList("com.talrero", "com.wm", "com.cylatro", "java"));
	}

	public String getBrokerHost()
	{
		return brokerHost;
	}

	public void setBrokerHost(String brokerHost)
	{
		this.brokerHost = brokerHost;
		setBrokerURL(BrokerDestinations.toClientUrl(BrokerDestinations.toBrokerUrl(brokerHost, DEFAULT_PORT, encrypted)));
	}

	/** One ActiveMQ broker listens on a host and port; the name and client group are recorded only. */
	public void setBrokerName(String brokerName)
	{
		this.brokerName = brokerName;
	}

	public void setClientGroup(String clientGroup)
	{
		this.clientGroup = clientGroup;
	}

	/** An empty client ID means none. */
	@Override
	public void setClientID(String clientID)
	{
		super.setClientID(clientID == null || clientID.isEmpty() ? null : clientID);
	}

	public void setSSLKeystore(String keystore)
	{
		WmJMSConfig.set("javax.net.ssl.keyStore", keystore);
	}

	public void setSSLKeystoreType(String type)
	{
		WmJMSConfig.set("javax.net.ssl.keyStoreType", type);
	}

	public void setSSLTruststore(String truststore)
	{
		WmJMSConfig.set("javax.net.ssl.trustStore", truststore);
	}

	public void setSSLTruststoreType(String type)
	{
		WmJMSConfig.set("javax.net.ssl.trustStoreType", type);
	}

	public void setSSLEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
		if (brokerHost != null)
		{
			setBrokerHost(brokerHost);
		}
	}
}

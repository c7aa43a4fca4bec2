// Stand-in for the broker provider's administration factory: an administration session on the ActiveMQ broker at the host.
package com.talrero.jms.admin;

import com.talrero.jms.WmJMSConfig;
import com.talrero.security.stubs.jms.BrokerDestinations;

public class WmJMSAdminFactory
{
	private static final int DEFAULT_PORT = 6849;

	public static WmJMSAdmin create(String host, String brokerName) throws WmJMSAdminException
	{
		// brokerName is ignored here; the provider picks the named broker on that host.
		return new WmJMSAdmin(BrokerDestinations.toBrokerUrl(host, DEFAULT_PORT, false));
	}

	public static WmJMSAdmin create(String host, String brokerName, String clientId, String clientGroup, String keystore, String truststore,
			boolean encrypted, String dn, String password) throws WmJMSAdminException
	{
		WmJMSConfig.setSSLKeystore(keystore);
		WmJMSConfig.setSSLTruststore(truststore);
		WmJMSConfig.setUsername(dn);
		WmJMSConfig.setPassword(password);
		return new WmJMSAdmin(BrokerDestinations.toBrokerUrl(host, DEFAULT_PORT, encrypted));
	}
}

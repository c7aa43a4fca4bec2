// Stand-in for the messaging provider's JMS connection factory: an ActiveMQ factory for the realm URL (nsp://h:p becomes failover:(tcp://h:p), which outlives a restart of the messaging server) whose ObjectMessages may carry the project's classes.
package com.pcbsys.nirvana.nJMS;

import com.pcbsys.nirvana.client.nDurableAttributes;
import com.talrero.security.stubs.jms.BrokerDestinations;

import java.util.Arrays;

import org.apache.activemq.ActiveMQConnectionFactory;

public class ConnectionFactoryImpl extends ActiveMQConnectionFactory
{
	private String rname;
	private nDurableAttributes.nDurableType durableType = nDurableAttributes.nDurableType.Named;

	public ConnectionFactoryImpl(DestinationImpl realm)
	{
		setRNAME(realm.getRNAME());
		setTrustedPackages(Arrays.asList("com.talrero", "com.wm", "com.cylatro", "java"));
	}

	public String getRNAME()
	{
		return rname;
	}

	public void setRNAME(String rname)
	{
		this.rname = rname;
		setBrokerURL(BrokerDestinations.toClientUrl(BrokerDestinations.toBrokerUrl(rname)));
	}

	/** ActiveMQ sends persistent messages synchronously unless it is told to send asynchronously. */
	public boolean getSyncSendPersistent()
	{
		return !isUseAsyncSend();
	}

	public void setSyncSendPersistent(boolean syncSendPersistent)
	{
		setUseAsyncSend(!syncSendPersistent);
	}

	public nDurableAttributes.nDurableType getDurableType()
	{
		return durableType;
	}

	public void setDurableType(nDurableAttributes.nDurableType durableType)
	{
		this.durableType = durableType;
	}
}

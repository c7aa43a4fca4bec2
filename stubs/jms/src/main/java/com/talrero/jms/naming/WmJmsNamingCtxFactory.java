// Stand-in for the broker provider's JNDI factory (wmjmsnaming://name@host:port): a writable context per URL whose queue/, topic/ and connection-factory names also resolve from the ActiveMQ broker.
package com.talrero.jms.naming;

import com.talrero.jms.WmConnectionFactory;
import com.talrero.jms.WmQueue;
import com.talrero.jms.WmTopic;
import com.talrero.security.stubs.jms.BrokerNamingContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WmJmsNamingCtxFactory implements InitialContextFactory
{
	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		return new BrokerNamingContext(environment, (name, queue) -> {
			String destination = name.substring(name.lastIndexOf('/') + 1);
			return queue ? new WmQueue(destination) : new WmTopic(destination);
		}, () -> {
			String[] url = ((String) environment.get(Context.PROVIDER_URL)).split("://")[1].split("@");
			WmConnectionFactory factory = new WmConnectionFactory();
			factory.setBrokerName(url[0]);
			factory.setBrokerHost(url[1]);
			return factory;
		});
	}
}

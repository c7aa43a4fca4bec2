// Stand-in for the messaging provider's JNDI factory: a writable context per realm URL whose queue/, topic/ and connection-factory names also resolve from the ActiveMQ broker.
package com.pcbsys.nirvana.nSpace;

import com.pcbsys.nirvana.nJMS.ConnectionFactoryImpl;
import com.pcbsys.nirvana.nJMS.DestinationImpl;
import com.pcbsys.nirvana.nJMS.QueueImpl;
import com.pcbsys.nirvana.nJMS.TopicImpl;
import com.talrero.security.stubs.jms.BrokerNamingContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class NirvanaContextFactory implements InitialContextFactory
{
	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		return new BrokerNamingContext(environment,
				(name, queue) -> queue ? new QueueImpl(name) : new TopicImpl(name),
				() -> new ConnectionFactoryImpl(new DestinationImpl((String) environment.get(Context.PROVIDER_URL))));
	}
}

/*
 * Chooses the provider-specific JMS setup from the provider URL in the given properties and
 * forwards init, refresh and ensureExistingDestination to it. The provider type is recomputed on
 * every call and a new BrokerJMSConfig or NirvanaJMSConfig is built each time, so no configuration
 * object outlives a call. For any other provider, init and refresh only log a warning, while
 * ensureExistingDestination throws.
 */
package com.talrero.optimize.jndiUtil;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Properties;

import javax.naming.Context;

public class JMSConfigFactory
{
	private final Context _context;
	private final Properties _props;

	public JMSConfigFactory(final Context context, final Properties props)
	{
		// Both arguments are required, so a null fails here rather than on the first call.
		if (context == null)
			throw new IllegalArgumentException("jmsContextNull");
		if (props == null)
			throw new IllegalArgumentException("jmsPropertiesNull");

		_context = context;
		_props   = props;
	}

	public void init()
	{
		final JNDIProperties.JmsProviderType jmsProviderType = JNDIProperties.getJmsProviderType(_props.getProperty(Context.PROVIDER_URL));
		if (jmsProviderType == JNDIProperties.JmsProviderType.BROKER)
		{
			// The broker setup reads its settings from the context's environment, while the
			// Nirvana setup is also given the properties.
			new BrokerJMSConfig(_context).init();
		}
		else if (jmsProviderType == JNDIProperties.JmsProviderType.NIRVANA)
		{	
			new NirvanaJMSConfig(_context, _props).init();
		}
		else
		{
			LoggingUtil.logString(getClass(), Level.WARN, "JMS provider is not Broker or Universal Messaging. The JMS admin objects have to be created before running AE!");
		}
	}
	
	public void refresh()
	{
		final JNDIProperties.JmsProviderType jmsProviderType = JNDIProperties.getJmsProviderType(_props.getProperty(Context.PROVIDER_URL));
		if (jmsProviderType == JNDIProperties.JmsProviderType.BROKER)
		{
			new BrokerJMSConfig(_context).refresh();
		}
		else if (jmsProviderType == JNDIProperties.JmsProviderType.NIRVANA)
		{	
			new NirvanaJMSConfig(_context, _props).refresh();
		}
		else
		{
			LoggingUtil.logString(getClass(), Level.WARN, "JMS provider is not Broker or Universal Messaging. The JMS admin objects have to be created before running AE!");
		}
	}

	public void ensureExistingDestination(String name, String type) throws Exception
	{
		final JNDIProperties.JmsProviderType jmsProviderType = JNDIProperties.getJmsProviderType(_props.getProperty(Context.PROVIDER_URL));
		if (jmsProviderType == JNDIProperties.JmsProviderType.BROKER)
		{
			new BrokerJMSConfig(_context).ensureExistingDestination(name, type);
		}
		else if (jmsProviderType == JNDIProperties.JmsProviderType.NIRVANA)
		{
			new NirvanaJMSConfig(_context, _props).ensureExistingDestination(name, type);
		}
		else
		{
			// Unlike init and refresh, an unknown provider is an error here.
			throw new Exception("JMS provider is not Broker or Universal Messaging. The queue 'queue/" + name + "' has to be created before running AE!");
		}
	}
}

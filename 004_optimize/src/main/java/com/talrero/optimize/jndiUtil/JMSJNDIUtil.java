/*
 * Builds the JMS JNDI context from a copy of the JNDI properties and exposes it through entry
 * points that create or refresh JMS admin objects. When the provider URL names Nirvana, the
 * constructor applies the Nirvana SSL settings and JNDI setup. It then prints the properties with
 * passwords masked and opens an InitialContext. The owner, client and destination methods each
 * wrap the context and the copy in a new JMSConfigFactory, and destroy dumps and then closes the
 * context.
 */
package com.talrero.optimize.jndiUtil;

import com.pcbsys.nirvana.nJMS.Constants;
import com.talrero.optimize.jndi.JNDIUtil;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSJNDIUtil
{
	private final Context _jmsContext;
	private final Properties _properties;
	
	public JMSJNDIUtil()
	{
		// The no-argument form takes its properties from the JNDIProperties singleton.
		this(JNDIProperties.instance().getProperties());
	}
	
	public JMSJNDIUtil(final Properties properties)
	{
		// Working on a clone keeps later changes to the caller's Properties out of this instance;
		// getProperties returns this copy.
		_properties = (Properties)properties.clone();
		
		if (JNDIProperties.JmsProviderType.NIRVANA == JNDIProperties.getJmsProviderType(_properties.getProperty(Context.PROVIDER_URL)))
		{
			// Nirvana SSL settings go into static Constants before the context is created, so they
			// apply process-wide.
			if (Boolean.valueOf(_properties.getProperty("javax.net.ssl.enabled")))
			{
				Constants.setKeyStorePath(_properties.getProperty("nirvana.ssl.keystore.path"));
				Constants.setKeyStorePass(_properties.getProperty("nirvana.ssl.keystore.pass"));
				Constants.setKeyStoreCert(_properties.getProperty("nirvana.ssl.keystore.cert"));
				Constants.setTrustStorePath(_properties.getProperty("nirvana.ssl.truststore.path"));
				Constants.setTrustStorePass(_properties.getProperty("nirvana.ssl.truststore.pass"));
			}
		}
		
		try
		{
			System.out.println("========jndi properties============================================");
			// Values under the four password keys matched in printProperties are printed as
			// asterisks.
			printProperties(_properties).entrySet().forEach(System.out::println);
			System.out.println("========jndi properties============================================");
			
			if (JNDIProperties.JmsProviderType.NIRVANA == JNDIProperties.getJmsProviderType(_properties.getProperty(Context.PROVIDER_URL)))
			{
				// The Nirvana JNDI setup runs before InitialContext is created from the same
				// properties.
				final NirvanaJNDIContextProvider nirvanaJNDIContextProvider = new NirvanaJNDIContextProvider(_properties);
				nirvanaJNDIContextProvider.setupJNDIContext();
			}
			
			_jmsContext = new InitialContext(_properties);
		}
		catch (NamingException e)
		{
			// The failing properties are logged masked before the NamingException is rethrown
			// unchecked.
			LoggingUtil.log(JNDIUtil.class, Level.ERROR, "jndiUtilInitError", printProperties(properties), e);
			throw new RuntimeException(e);
		}
	}
	
	public void destroy()
	{
		LoggingUtil.log(JNDIUtil.class, Level.DEBUG, "jndiUtilDestroy");
		
		try
		{
			// The context is dumped before it is closed; any failure is logged and rethrown
			// unchecked.
			dumpContext();
			_jmsContext.close();
		}
		catch (final Exception ex)
		{
			LoggingUtil.log(JNDIUtil.class, Level.ERROR, "jndiUtilDestroyError", ex);
			throw new RuntimeException(ex);
		}
	}
	
	public Context getContext()
	{
		return _jmsContext;
	}
	
	public void dumpContext()
	{
		JNDIUtil.dumpContext("", _jmsContext, 0);
	}
	
	public Properties getProperties()
	{
		return _properties;
	}
	
	public void initializeForOwner()
	{	
		// init creates missing admin objects, whereas initializeForClient only calls refresh.
		final JMSConfigFactory configFactory = new JMSConfigFactory(_jmsContext, _properties);
		try
		{
			configFactory.init();
		}
		catch (Exception e)
		{
			LoggingUtil.logString(getClass(), Level.FATAL, "Error configuring JMS server!");
			throw new RuntimeException(e);
		}
	}
	
	public void initializeForClient()
	{
		final JMSConfigFactory configFactory = new JMSConfigFactory(_jmsContext, _properties);
		try
		{
			configFactory.refresh();
		}
		catch (Exception e)
		{
			LoggingUtil.logString(getClass(), Level.FATAL, "Error configuring JMS server!");
			throw new RuntimeException(e);
		}
	}
	
	public void ensureExistingDestination(String name, String type) throws Exception
	{
		final JMSConfigFactory configFactory = new JMSConfigFactory(_jmsContext, _properties);
		configFactory.ensureExistingDestination(name, type);
	}
	
	// copy of the properties with password values masked
	private final Map<Object,Object> printProperties(final Properties props)
	{
		// Key matches are exact, so every other key keeps its value, and the Properties object
		// itself is left unchanged.
		return props.entrySet().stream().collect(
			Collectors.toMap(
				p -> p.getKey(),
				p -> p.getKey().equals("nirvana.ssl.keystore.pass") ||
						p.getKey().equals("nirvana.ssl.truststore.pass") ||
						p.getKey().equals("javax.net.ssl.keyStorePassword") ||
						p.getKey().equals("java.naming.security.credentials") ? "******" : p.getValue())
		);
	}
}

/*
 * Provisions the broker-side JMS objects and their JNDI bindings for the broker provider. The
 * constructor reads the context environment once and parses the provider URL and SSL settings into
 * fields. init then opens an admin session, creates missing client groups, makes sure a connection
 * factory with the current host is bound, creates and binds every configured topic and queue, and
 * closes the session. ensureExistingDestination repeats the group and factory steps and then
 * handles a single destination. The admin field is shared by these steps and is valid only between
 * getWmJMSAdmin and close within one call.
 */
package com.talrero.optimize.jndiUtil;

import com.talrero.jms.WmConnectionFactory;
import com.talrero.jms.WmJMSConfig;
import com.talrero.jms.WmJMSFactory;
import com.talrero.jms.WmQueue;
import com.talrero.jms.WmTopic;
import com.talrero.jms.admin.WmJMSAdmin;
import com.talrero.jms.admin.WmJMSAdminException;
import com.talrero.jms.admin.WmJMSAdminFactory;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.comm.IMessageConstants;
import com.talrero.optimize.util.SealedObjectUtility;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.Stream;

import javax.crypto.SealedObject;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NamingException;

public class BrokerJMSConfig
{
	private final Context			context;
	/**
	 * Snapshot of the context environment taken in the constructor; the provider URL, SSL and
	 * naming settings are all read from it.
	 */
	private Hashtable<?, ?>			environment;
	private WmConnectionFactory	connectionFactory;
	/**
	 * Admin session opened at the start of init or ensureExistingDestination and closed at the end
	 * of the same call; the private init helpers need it open.
	 */
	private WmJMSAdmin				admin;

	private String						host;
	private String						brokerName;
	private String						group;
	private String						keyStoreFile;
	private String						keyStoreType;
	private String						trustStoreFile;
	private String						trustStoreType;
	private String						dn;
	/**
	 * The security credential is held sealed and unsealed only when handed to the admin factory or
	 * to the SSL configuration.
	 */
	private SealedObject				storePassword;
	private boolean					useSSL;
	private boolean					useEncryption;


	public BrokerJMSConfig(final Context context)
	{
		this.context = context;
		try
		{
			environment = context.getEnvironment();
		}
		catch (NamingException e)
		{
			throw new RuntimeException("Error retrieving jms context environment", e);
		}
		// Parsing runs here, so a provider URL that cannot be split fails at construction, before
		// any admin session is opened.
		preConnectionFactoryInfo();
	}
	
	public void init()
	{
		try
		{
			// Client groups come first; the connection factory, topic permissions and queue
			// creation that follow all refer to client group "analysis". The session is closed
			// only after the last destination.
			admin = getWmJMSAdmin();
			initClientGroups();
			initConnectionFactory();
			initTopics();
			initQueues();
			admin.close();
		}
		catch (Exception e)
		{
			// The session is closed on failure too; a failure while closing is dropped so the
			// caller sees the initialization error as the cause.
			if (admin != null)
			{
				try
				{
					admin.close();
				}
				catch (Exception closeException)
				{
					// the init error below is the one reported
				}
			}
			throw new RuntimeException("JMS Provider admin objects initialization error!", e);
		}
	}
	
	public void ensureExistingDestination(String name, String type) throws Exception
	{
		// A "channel" type is rejected before any admin session is opened.
		if ("channel".equals(type)) {
			throw new Exception("WmBroker is not supported by Event Routing. "
					+ "If you want to run Analytic Engine with WmBroker, please turn off all EDA-related functionality.");
		}
		try
		{
			// Opens its own session and reruns the group and factory setup, so this works without
			// init having run first.
			admin = getWmJMSAdmin();
			initClientGroups();
			initConnectionFactory();
			
			try { context.createSubcontext(type); } catch (Exception ex) { /* subcontext exists */ }
			
			// For example, name "X" with type "queue" gives the JNDI path "queue/X".
			String path = type + "/" + name;
			
			try
			{
				//throws a NameNotFoundException if it does not exist
				context.lookup(path);
			}
			catch (Exception e)
			{
				// Any type other than "queue" is handled as a topic, in the same way initTopics
				// does.
				if ("queue".equals(type))
				{
					if (!admin.queueExists(name))
					{
						admin.createQueue(name, "analysis", "AnalysisStack", true, 0, true);
					}
					
					final WmQueue wmQueue = WmJMSFactory.getQueue(name);
					wmQueue.setSharedState(true);
					context.bind(path, wmQueue);
				}
				else
				{
					if (!admin.topicExists(name))
					{
						admin.createTopic(name);
						admin.addSendPermission("analysis", name);
						admin.addReceivePermission("analysis", name);
					}
					
					final WmTopic wmTopic = WmJMSFactory.getTopic(name);
					context.bind(path, wmTopic);
				}
			}
		}
		finally
		{
			// The session is closed whether the destination was found, created or failed; an
			// exception thrown by close here replaces any earlier one.
			if (admin != null)
			{
				admin.close();
			}
		}
	}
	
	private void initClientGroups() throws WmJMSAdminException
	{
		// Each missing group is created with the same fixed second argument; existing groups are
		// left unchanged.
		for (String group : IMessageConstants.GROUPS)
		{
			if (!admin.clientGroupExists(group))
			{
				admin.createClientGroup(group, 1);
			}
		}
	}
	
	private void initTopics() throws JMSException, NamingException
	{
		try
		{
			context.createSubcontext("topic");
		}
		catch (Exception e)
		{
			//subcontext exists
		}
		
		// Names come from the TOPICS constant plus every Destination whose type is TOPIC. A name
		// in both lists is bound once in effect: after the first pass binds it, the second lookup
		// succeeds and the catch is skipped.
		final String[] topics = Stream.concat(Arrays.stream(IMessageConstants.TOPICS), Arrays.stream(IMessageConstants.Destination.values())
			.filter(destination -> destination.getType() == IMessageConstants.DestinationType.TOPIC)
			.map(IMessageConstants.Destination::getName))
			.toArray(String[]::new);

		for (String topic : topics)
		{
			final String path = "topic/" + topic;
			
			try
			{
				//throws a NameNotFoundException if it does not exist
				context.lookup(path);
			}
			catch (Exception e)
			{
				// The broker topic and the JNDI binding are checked separately. A topic that
				// already exists on the broker is only bound, while a new topic also gets send and
				// receive permission for client group "analysis".
				if (!admin.topicExists(topic))
				{
					admin.createTopic(topic);
					admin.addSendPermission("analysis", topic);
					admin.addReceivePermission("analysis", topic);
				}
				
				final WmTopic wmTopic = WmJMSFactory.getTopic(topic);
				context.bind(path, wmTopic);
			}
		}
	}
	
	private void initQueues() throws JMSException, NamingException
	{
		try
		{
			context.createSubcontext("queue");
		}
		catch (Exception e)
		{
			//subcontext exists
		}
		
		// Built the same way as the topic list, from QUEUES plus every QUEUE-typed Destination.
		final String[] queues = Stream.concat(Arrays.stream(IMessageConstants.QUEUES), Arrays.stream(IMessageConstants.Destination.values())
			.filter(destination -> destination.getType() == IMessageConstants.DestinationType.QUEUE)
			.map(IMessageConstants.Destination::getName)).toArray(String[]::new);
			
		for (String queue : queues)
		{
			final String path = "queue/" + queue;
			
			try
			{
				//throws a NameNotFoundException if it does not exist
				context.lookup(path);
			}
			catch (Exception e)
			{
				if (!admin.queueExists(queue))
				{
					admin.createQueue(queue, "analysis", "AnalysisStack", true, 0, true);
				}
				
				final WmQueue wmQueue = WmJMSFactory.getQueue(queue);
				// Shared state is set on the queue object before it is bound, here and in
				// ensureExistingDestination.
				wmQueue.setSharedState(true);
				context.bind(path, wmQueue);
			}
		}
	}

	private void preConnectionFactoryInfo()
	{
		String url = (String)environment.get(Context.PROVIDER_URL);
		
		String[] subs = url.split("@");
		host 			  = subs[1];
		subs				  = subs[0].split(":");
		brokerName		  = subs[1].substring(2);
		group				  = "analysis";
		// Boolean.valueOf gives false for an absent key, so SSL and encryption stay off unless set
		// to "true".
		useSSL         = Boolean.valueOf((String)environment.get("javax.net.ssl.enabled"));
		useEncryption  = Boolean.valueOf((String)environment.get("javax.net.ssl.encryption"));
		keyStoreFile   = (String)environment.get("com.talrero.jms.naming.keystore");
		keyStoreType   = (String)environment.get("com.talrero.jms.naming.keystoretype");
		trustStoreFile = (String)environment.get("com.talrero.jms.naming.truststore");
		trustStoreType = (String)environment.get("com.talrero.jms.naming.truststoretype");
		storePassword  = SealedObjectUtility.seal((String)environment.get(Context.SECURITY_CREDENTIALS));
		dn             = (String)environment.get(Context.SECURITY_PRINCIPAL);
	}
	
	private void initConnectionFactory()
	{
		boolean needsRebind = false;
		
		String connectionFactoryName = (String)environment.get("connection_factory.name");
		
		// "connection_factory.name" must be present, since a null name throws NullPointerException
		// here. A name containing "java" is replaced by the default, with a warning.
		if (connectionFactoryName.contains("java"))
		{
			LoggingUtil.logString(getClass(), Level.WARN, "the jndi connection factory name: " 
					+ connectionFactoryName
					+ " in JNDIProperties.xml is invalid. Replacing it with the default: "
					+ "jms/optimize/connection_factory" 
					+ ". Please change it in JNDIProperties.xml!");
			connectionFactoryName = "jms/optimize/connection_factory";
		}
		
		try
		{
			// A bound factory is reused and adjusted only where it differs. A non-null client ID
			// is cleared to an empty string, a host that differs from the parsed one is replaced,
			// and the binding is rewritten only if one of these changed.
			connectionFactory = (WmConnectionFactory)context.lookup(connectionFactoryName);
			
			if (connectionFactory.getClientID() != null)
			{
				connectionFactory.setClientID("");
				needsRebind = true;
			}
			
			if (!host.equals(connectionFactory.getBrokerHost()))
			{
				connectionFactory.setBrokerHost(host);
				needsRebind = true;
			}
			
			if (needsRebind)
			{
				context.rebind(connectionFactoryName, connectionFactory);
			}
		}
		catch (Exception e)
		{
			// Any failure above, including a missing binding or a bound object of another type,
			// falls back to creating and binding a fresh factory.
			bindConnectionFactory(connectionFactoryName);
		}
	}

	private void bindConnectionFactory(String connectionFactoryName)
	{
		// Parent subcontexts are created before binding. "jms/optimize/connection_factory" splits
		// into three parts, so the loop creates "jms" and then "jms/optimize", and the last part
		// is the bound name. Errors from subcontexts that already exist are ignored.
		String[] subcontexts = connectionFactoryName.split("/");

		for (int i = 0; i < subcontexts.length - 1; i++)
		{
			try
			{
				if (i == 0)
				{
					context.createSubcontext(subcontexts[i]);
				}
				else if (i > 0)
				{
					String cal = "";
					for (int j = 0; j <= i; j++)
					{
						cal += subcontexts[j] + "/";
					}
					cal = cal.substring(0, cal.length() - 1);
					context.createSubcontext(cal);
				}
			}
			catch (Exception e)
			{
			}
		}
		
		try
		{
			connectionFactory = WmJMSFactory.getConnectionFactory();
	
			connectionFactory.setBrokerHost(host);
			connectionFactory.setBrokerName(brokerName);
			connectionFactory.setClientGroup(group);
			
			if (useSSL)
			{
				// With SSL on, the keystore, truststore, principal and unsealed credential are set
				// through the static WmJMSConfig methods as well as on this factory.
				WmJMSConfig.setSSLKeystore(keyStoreFile);
				WmJMSConfig.setSSLTruststore(trustStoreFile);
				WmJMSConfig.setUsername(dn);
				WmJMSConfig.setPassword(SealedObjectUtility.unsealString(storePassword));
				
				connectionFactory.setSSLKeystore(keyStoreFile);
				connectionFactory.setSSLKeystoreType(keyStoreType);
				connectionFactory.setSSLTruststore(trustStoreFile);
				connectionFactory.setSSLTruststoreType(trustStoreType);
				connectionFactory.setSSLEncrypted(useEncryption);				
			}
			
			context.bind(connectionFactoryName, connectionFactory);
		}
		catch (Exception e)
		{
			// The field is cleared so no half-configured factory stays referenced when the error
			// propagates.
			connectionFactory = null;
			throw new RuntimeException("Cannot initialized jms connection factory " + connectionFactoryName, e);
		}
	}
	
	private WmJMSAdmin getWmJMSAdmin() throws Exception
	{
		// Without SSL only the host and broker name are passed. With SSL, the key and trust
		// stores, the encryption flag, the principal and the unsealed credential are passed along
		// with two null arguments.
		return !useSSL ?
			WmJMSAdminFactory.create(host, brokerName) :
			WmJMSAdminFactory.create(
				host,
				brokerName,
				null,
				null,
				keyStoreFile,
				trustStoreFile,
				useEncryption,
				dn,
				SealedObjectUtility.unsealString(storePassword));
	}

	/**
	 * Does nothing, but JMSConfigFactory.refresh still constructs this object, so the
	 * constructor's URL parsing runs.
	 */
	public void refresh()
	{
		//nothing to do for WM broker
	}
}

// Stand-in for the broker provider's administration session: queues and topics are the ActiveMQ broker's; client groups are recorded and permissions not kept, as ActiveMQ without an authorization plugin lets every client do all.
package com.talrero.jms.admin;

import com.talrero.security.stubs.jms.BrokerDestinations;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public class WmJMSAdmin
{
	/** Client groups by broker URL. */
	private static final Map<String, Set<String>> CLIENT_GROUPS = new ConcurrentHashMap<>();

	private final Set<String> clientGroups;
	private final BrokerDestinations broker;

	WmJMSAdmin(String brokerUrl) throws WmJMSAdminException
	{
		clientGroups = CLIENT_GROUPS.computeIfAbsent(brokerUrl, url -> ConcurrentHashMap.newKeySet());
		try
		{
			broker = new BrokerDestinations(brokerUrl);
		}
		catch (JMSException e)
		{
			throw failure("Cannot connect to the broker at " + brokerUrl, e);
		}
	}

	private static WmJMSAdminException failure(String message, Exception cause)
	{
		WmJMSAdminException e = new WmJMSAdminException(message + ": " + cause.getMessage());
		e.setLinkedException(cause);
		return e;
	}

	public boolean clientGroupExists(String name)
	{
		return clientGroups.contains(name);
	}

	public void createClientGroup(String name, int lifecycle) throws WmJMSAdminException
	{
		if (!clientGroups.add(name))
		{
			throw new WmJMSAdminException("Client group " + name + " already exists");
		}
	}

	public boolean queueExists(String name) throws WmJMSAdminException
	{
		return exists(new ActiveMQQueue(name));
	}

	public void createQueue(String name, String clientGroup, String description, boolean shared, int capacity, boolean durable) throws WmJMSAdminException
	{
		// The description, shared, capacity and durable settings are ignored here, whereas the
		// provider's admin sets them on the queue.
		create(new ActiveMQQueue(name));
		addSendPermission(clientGroup, name);
		addReceivePermission(clientGroup, name);
	}

	public boolean topicExists(String name) throws WmJMSAdminException
	{
		return exists(new ActiveMQTopic(name));
	}

	public void createTopic(String name) throws WmJMSAdminException
	{
		create(new ActiveMQTopic(name));
	}

	public void addSendPermission(String clientGroup, String destination) throws WmJMSAdminException
	{
		requireGroup(clientGroup);
	}

	public void addReceivePermission(String clientGroup, String destination) throws WmJMSAdminException
	{
		requireGroup(clientGroup);
	}

	public void close() throws WmJMSAdminException
	{
		try
		{
			broker.close();
		}
		catch (JMSException e)
		{
			throw failure("Cannot close the administration session", e);
		}
	}

	/** Fails for a client group that was never created. */
	private void requireGroup(String name) throws WmJMSAdminException
	{
		if (!clientGroups.contains(name))
		{
			throw new WmJMSAdminException("No client group " + name);
		}
	}

	private boolean exists(ActiveMQDestination destination) throws WmJMSAdminException
	{
		try
		{
			return broker.exists(destination);
		}
		catch (JMSException e)
		{
			throw failure("Cannot list the broker's destinations", e);
		}
	}

	private void create(ActiveMQDestination destination) throws WmJMSAdminException
	{
		if (exists(destination))
		{
			throw new WmJMSAdminException(destination.getPhysicalName() + " already exists");
		}
		try
		{
			broker.create(destination);
		}
		catch (JMSException e)
		{
			throw failure("Cannot create " + destination.getPhysicalName(), e);
		}
	}
}

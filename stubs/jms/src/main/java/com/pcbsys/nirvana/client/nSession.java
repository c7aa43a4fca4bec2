// Stand-in for the messaging provider's realm session: queues are the ActiveMQ broker's queues and channels its topics, so what one process creates another finds.
package com.pcbsys.nirvana.client;

import com.talrero.security.stubs.jms.BrokerDestinations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public class nSession
{
	private final String rname;
	private BrokerDestinations broker;

	nSession(String rname)
	{
		this.rname = rname;
	}

	public void init() throws nBaseClientException
	{
		try
		{
			broker = new BrokerDestinations(rname);
		}
		catch (JMSException e)
		{
			throw new nBaseClientException("Cannot connect to " + rname + ": " + e.getMessage(), e);
		}
	}

	public boolean isConnected()
	{
		return broker != null;
	}

	public boolean isMemberOfCluster()
	{
		// Always false in this stub, whatever the broker holds, whereas the provider's session
		// reports whether the realm belongs to a cluster.
		return false;
	}

	public void close()
	{
		if (broker != null)
		{
			try
			{
				broker.close();
			}
			catch (JMSException e)
			{
				// the session is gone either way
			}
			broker = null;
		}
	}

	public nFindResult[] find(nChannelAttributes[] attributes) throws nBaseClientException
	{
		nFindResult[] results = new nFindResult[attributes.length];
		for (int i = 0; i < attributes.length; i++)
		{
			String name = attributes[i].getName();
			if (exists(new ActiveMQQueue(name)) || exists(new ActiveMQTopic(name)))
			{
				nChannelAttributes found = new nChannelAttributes(name);
				found.setTTL(timeToLive(name));
				results[i] = new nFindResult(found, null);
			}
			else
			{
				results[i] = new nFindResult(attributes[i], new nBaseClientException("No channel or queue " + attributes[i].getFullName()));
			}
		}
		return results;
	}

	public nChannelAttributes[] getChannels() throws nBaseClientException
	{
		List<nChannelAttributes> channels = new ArrayList<>();
		try
		{
			for (ActiveMQDestination destination : connected().list())
			{
				if (destination.isTopic())
				{
					channels.add(new nChannelAttributes(destination.getPhysicalName()));
				}
			}
		}
		catch (JMSException e)
		{
			throw new nBaseClientException(e.getMessage(), e);
		}
		return channels.toArray(new nChannelAttributes[0]);
	}

	public nQueue createQueue(nChannelAttributes attributes) throws nBaseClientException
	{
		create(new ActiveMQQueue(attributes.getName()), attributes);
		return new nQueue();
	}

	public nQueue createQueue(nChannelAttributes attributes, Collection<nStorePermission> permissions) throws nBaseClientException
	{
		// The permissions are ignored here, whereas the provider's session grants them on the new
		// queue.
		return createQueue(attributes);
	}

	public nChannel createChannel(nChannelAttributes attributes) throws nBaseClientException
	{
		create(new ActiveMQTopic(attributes.getName()), attributes);
		return new nChannel();
	}

	public nChannel createChannel(nChannelAttributes attributes, long initialEventId, Collection<nStorePermission> permissions) throws nBaseClientException
	{
		// The initial event ID and the permissions are ignored in this stub, whereas the
		// provider's session applies both to the new channel.
		return createChannel(attributes);
	}

	public void deleteQueue(nChannelAttributes attributes) throws nBaseClientException
	{
		delete(new ActiveMQQueue(attributes.getName()));
	}

	public void deleteChannel(nChannelAttributes attributes) throws nBaseClientException
	{
		delete(new ActiveMQTopic(attributes.getName()));
	}

	private BrokerDestinations connected() throws nBaseClientException
	{
		if (broker == null)
		{
			throw new nBaseClientException("The session is not currently connected to the server.");
		}
		return broker;
	}

	private long timeToLive(String name) throws nBaseClientException
	{
		try
		{
			return connected().getTimeToLive(name);
		}
		catch (JMSException e)
		{
			throw new nBaseClientException(e.getMessage(), e);
		}
	}

	private boolean exists(ActiveMQDestination destination) throws nBaseClientException
	{
		try
		{
			return connected().exists(destination);
		}
		catch (JMSException e)
		{
			throw new nBaseClientException(e.getMessage(), e);
		}
	}

	private void create(ActiveMQDestination destination, nChannelAttributes attributes) throws nBaseClientException
	{
		if (exists(destination))
		{
			throw new nChannelAlreadyExistsException(attributes.getFullName() + " already exists");
		}
		try
		{
			connected().create(destination);
			if (attributes.getTTL() > 0)
			{
				connected().setTimeToLive(attributes.getName(), attributes.getTTL());
			}
		}
		catch (JMSException e)
		{
			throw new nBaseClientException(e.getMessage(), e);
		}
	}

	private void delete(ActiveMQDestination destination) throws nBaseClientException
	{
		try
		{
			connected().delete(destination);
			connected().setTimeToLive(destination.getPhysicalName(), 0);
		}
		catch (JMSException e)
		{
			throw new nBaseClientException(e.getMessage(), e);
		}
	}
}

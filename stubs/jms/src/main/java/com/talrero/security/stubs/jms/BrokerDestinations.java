// Stand-in helper: the queues and topics of an ActiveMQ broker, as both JMS provider stand-ins create, find and delete them.
package com.talrero.security.stubs.jms;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.advisory.AdvisorySupport;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.command.DestinationInfo;

public class BrokerDestinations implements AutoCloseable
{
	/** The broker tells of every queue and topic, made or removed, on these advisory topics. */
	private static final ActiveMQTopic ADVISORIES = new ActiveMQTopic(AdvisorySupport.QUEUE_ADVISORY_TOPIC.getPhysicalName() + ","
			+ AdvisorySupport.TOPIC_ADVISORY_TOPIC.getPhysicalName() + "," + AdvisorySupport.TEMP_QUEUE_ADVISORY_TOPIC.getPhysicalName());

	/** ActiveMQ destinations have no time to live: each one given is a message on this queue, the latest for a name counting. */
	private static final ActiveMQQueue TIME_TO_LIVE = new ActiveMQQueue("stand-in.timeToLive");

	private final ActiveMQConnection connection;
	private final Session session;
	private final MessageConsumer advisories;
	private final Set<ActiveMQDestination> known = new HashSet<>();

	public BrokerDestinations(String providerUrl) throws JMSException
	{
		connection = (ActiveMQConnection) new ActiveMQConnectionFactory(toBrokerUrl(providerUrl)).createConnection();
		try
		{
			connection.start();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			advisories = session.createConsumer(ADVISORIES);
		}
		catch (JMSException e)
		{
			connection.close();
			throw e;
		}
	}

	/**
	 * Maps a provider URL (nsp://host:port, nsps://..., wmjmsnaming://name@host:port,
	 * broker://host:port/name/group) to the ActiveMQ URL of the same host and port; a scheme
	 * ending in "s" is the SSL one.
	 */
	public static String toBrokerUrl(String providerUrl)
	{
		String scheme = providerUrl.substring(0, providerUrl.indexOf("://"));
		String address = providerUrl.substring(scheme.length() + 3);
		address = address.substring(address.lastIndexOf('@') + 1);
		if (address.indexOf('/') >= 0)
		{
			address = address.substring(0, address.indexOf('/'));
		}
		return (scheme.endsWith("s") ? "ssl://" : "tcp://") + address;
	}

	/**
	 * The URL a client of the broker connects on, so its connection, sessions, producers and
	 * consumers carry on once the broker is back after a restart. A first connect to a broker that
	 * is not there fails at once, and a send while it is away fails after five seconds.
	 */
	public static String toClientUrl(String brokerUrl)
	{
		return "failover:(" + brokerUrl + ")?startupMaxReconnectAttempts=0&maxReconnectDelay=1000&timeout=5000";
	}

	/** The ActiveMQ URL of a broker host given as host[:port]. */
	public static String toBrokerUrl(String host, int defaultPort, boolean ssl)
	{
		return (ssl ? "ssl://" : "tcp://") + host + (host.contains(":") ? "" : ":" + defaultPort);
	}

	public synchronized boolean exists(ActiveMQDestination destination) throws JMSException
	{
		sync();
		return known.contains(plain(destination));
	}

	public synchronized Set<ActiveMQDestination> list() throws JMSException
	{
		sync();
		return new HashSet<>(known);
	}

	public synchronized void create(ActiveMQDestination destination) throws JMSException
	{
		connection.syncSendPacket(new DestinationInfo(connection.getConnectionInfo().getConnectionId(), DestinationInfo.ADD_OPERATION_TYPE, destination));
		known.add(plain(destination));
	}

	public synchronized void delete(ActiveMQDestination destination) throws JMSException
	{
		connection.destroyDestination(destination);
		known.remove(plain(destination));
	}

	public synchronized void setTimeToLive(String name, long timeToLive) throws JMSException
	{
		Message message = session.createMessage();
		message.setStringProperty("destination", name);
		message.setLongProperty("timeToLive", timeToLive);
		MessageProducer producer = session.createProducer(TIME_TO_LIVE);
		producer.send(message);
		producer.close();
	}

	public synchronized long getTimeToLive(String name) throws JMSException
	{
		QueueBrowser browser = session.createBrowser(TIME_TO_LIVE, "destination = '" + name.replace("'", "''") + "'");
		long timeToLive = 0;
		for (Enumeration<?> messages = browser.getEnumeration(); messages.hasMoreElements();)
		{
			timeToLive = ((Message) messages.nextElement()).getLongProperty("timeToLive");
		}
		browser.close();
		return timeToLive;
	}

	/** The provider's destination classes are not equal to ActiveMQ's own of the same name. */
	private static ActiveMQDestination plain(ActiveMQDestination destination)
	{
		return destination.isQueue() ? new ActiveMQQueue(destination.getPhysicalName()) : new ActiveMQTopic(destination.getPhysicalName());
	}

	@Override
	public void close() throws JMSException
	{
		connection.close();
	}

	/**
	 * Reads the advisories up to one for a temporary queue made here, so every destination made
	 * or removed before this call is accounted for.
	 */
	private void sync() throws JMSException
	{
		TemporaryQueue marker = session.createTemporaryQueue();
		try
		{
			Message message;
			while ((message = advisories.receive(10000)) != null)
			{
				DestinationInfo info = (DestinationInfo) ((ActiveMQMessage) message).getDataStructure();
				if (info.getDestination().equals(marker))
				{
					return;
				}
				if (!info.getDestination().isTemporary())
				{
					if (info.isAddOperation())
					{
						known.add(info.getDestination());
					}
					else
					{
						known.remove(info.getDestination());
					}
				}
			}
			throw new JMSException("No destination advisories from the broker at " + connection.getBrokerInfo());
		}
		finally
		{
			marker.delete();
		}
	}
}

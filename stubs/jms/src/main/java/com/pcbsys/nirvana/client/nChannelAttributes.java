// Stand-in for the messaging provider's description of a channel (an ActiveMQ topic) or queue: its name and settings.
package com.pcbsys.nirvana.client;

import com.pcbsys.nirvana.base.nIllegalArgumentException;

public class nChannelAttributes
{
	/** Settings the ActiveMQ broker applies on its own; not kept. */
	public static class Properties
	{
		public void setPerformAutomaticMaintenance(boolean performAutomaticMaintenance)
		{
		}
	}

	private final Properties properties = new Properties();
	private String name;
	private long ttl;
	private boolean clusterWide;

	public nChannelAttributes()
	{
	}

	public nChannelAttributes(String name)
	{
		setName(name);
	}

	public nChannelAttributes(String name, int capacity, int ttl, int type)
	{
		setName(name);
		this.ttl = ttl;
	}

	public void setName(String name)
	{
		if (name == null || name.replace("/", "").isEmpty())
		{
			throw new nIllegalArgumentException("Invalid channel name: " + name);
		}
		this.name = name.startsWith("/") ? name.substring(1) : name;
	}

	/** The name without its leading "/", as the ActiveMQ destination is called. */
	String getName()
	{
		return name;
	}

	public String getFullName()
	{
		return "/" + name;
	}

	/** An ActiveMQ destination has no type of its own: a queue or a topic is what it is made as. */
	public void setType(int type)
	{
	}

	public void setTTL(long ttl)
	{
		this.ttl = ttl;
	}

	public long getTTL()
	{
		return ttl;
	}

	public void setClusterWide(boolean clusterWide)
	{
		this.clusterWide = clusterWide;
	}

	public boolean isClusterWide()
	{
		return clusterWide;
	}

	/** Every ActiveMQ destination serves JMS clients. */
	public void useJMSEngine(boolean jmsEngine)
	{
	}

	public Properties getProperties()
	{
		return properties;
	}
}

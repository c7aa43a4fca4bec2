// Stand-in for the broker provider's factory of JMS administered objects.
package com.talrero.jms;

public class WmJMSFactory
{
	public static WmConnectionFactory getConnectionFactory()
	{
		return new WmConnectionFactory();
	}

	public static WmQueue getQueue(String name)
	{
		return new WmQueue(name);
	}

	public static WmTopic getTopic(String name)
	{
		return new WmTopic(name);
	}
}

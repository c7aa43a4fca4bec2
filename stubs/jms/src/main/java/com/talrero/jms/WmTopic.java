// Stand-in for the broker provider's JMS topic: the ActiveMQ topic of that name.
package com.talrero.jms;

import org.apache.activemq.command.ActiveMQTopic;

public class WmTopic extends ActiveMQTopic
{
	public WmTopic(String name)
	{
		super(name);
	}
}

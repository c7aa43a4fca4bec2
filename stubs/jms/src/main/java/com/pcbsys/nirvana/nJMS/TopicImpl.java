// Stand-in for the messaging provider's JMS topic: the ActiveMQ topic of that name.
package com.pcbsys.nirvana.nJMS;

import org.apache.activemq.command.ActiveMQTopic;

public class TopicImpl extends ActiveMQTopic
{
	public TopicImpl(String name)
	{
		super(name);
	}
}

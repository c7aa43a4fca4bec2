// Stand-in for the messaging provider's JMS queue: the ActiveMQ queue of that name.
package com.pcbsys.nirvana.nJMS;

import org.apache.activemq.command.ActiveMQQueue;

public class QueueImpl extends ActiveMQQueue
{
	public QueueImpl(String name)
	{
		super(name);
	}
}

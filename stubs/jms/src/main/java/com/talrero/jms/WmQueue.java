// Stand-in for the broker provider's JMS queue: the ActiveMQ queue of that name.
package com.talrero.jms;

import org.apache.activemq.command.ActiveMQQueue;

public class WmQueue extends ActiveMQQueue
{
	private boolean sharedState;

	public WmQueue(String name)
	{
		super(name);
	}

	/** An ActiveMQ queue is always shared by its consumers; recorded only. */
	public void setSharedState(boolean sharedState)
	{
		this.sharedState = sharedState;
	}
}

package com.talrero.optimize.management;

import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.event.common.DimensionJoinEvent;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.IBufferedQueue;

/**
 * This asynch mechanism will asynchronously deliver dimension joins to the data publisher.
 */
public class DimensionJoinMechanism extends AbstractAsynchRequestMechanism
{

	public DimensionJoinMechanism(final IDataPublisher dataPublisher, final IBufferedQueue<Object> bufferedQueue,
			final String threadName)
	{
		super(dataPublisher, bufferedQueue, threadName);
	}

	/**
	 * This method is used to add a dimension join to the queue.
	 * 
	 * @param dimension
	 *            a dimension join to enqueue.
	 */
	public void addDimension(final DimensionJoinEvent dimension)
	{
		if (dimension != null)
		{
			LoggingUtil.logString(getClass(), Level.INFO,
					"Queueing dimension join object for source name [" + dimension.getSourceDimension() +
							"] to target name [" + dimension.getTargetDimension() + ']');
		}
		// Also rejected with a warning if stop() has begun.
		addObject(dimension);
	}
}

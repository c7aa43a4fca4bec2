package com.talrero.optimize.management;

import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.event.common.DimensionJoinDelete;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.IBufferedQueue;

/**
 * This asynch mechanism will asynchronously deliver dimension join deletes to the data publisher.
 */
public class DimensionJoinDeleteMechanism extends AbstractAsynchRequestMechanism
{

	public DimensionJoinDeleteMechanism(final IDataPublisher dataPublisher,
			final IBufferedQueue<Object> bufferedQueue, final String threadName)
	{
		super(dataPublisher, bufferedQueue, threadName);
	}

	/**
	 * This method is used to add a dimension join delete to the queue.
	 * 
	 * @param dimension
	 *            a dimension join delete to enqueue.
	 */
	public void addDimension(final DimensionJoinDelete dimension)
	{
		if (dimension != null)
		{
			LoggingUtil.logString(getClass(), Level.INFO,
					"Queueing dimension join delete object for source name [" + dimension.getSourceDimension() +
							"] to target name [" + dimension.getTargetDimension() + ']');
		}
		// Also rejected with a warning if stop() has begun.
		addObject(dimension);
	}
}

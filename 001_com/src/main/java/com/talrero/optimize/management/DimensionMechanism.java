package com.talrero.optimize.management;

import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.event.common.DCADimension;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.IBufferedQueue;

/**
 * This asynch mechanism will asynchronously deliver dimensions to the data publisher.
 */
public class DimensionMechanism extends AbstractAsynchRequestMechanism
{

	public DimensionMechanism(final IDataPublisher dataPublisher, final IBufferedQueue<Object> bufferedQueue,
			final String threadName)
	{
		super(dataPublisher, bufferedQueue, threadName);
	}

	/**
	 * This method is used to add a dimension to the queue.
	 * 
	 * @param dimension
	 *            a dimension to enqueue.
	 */
	public void addDimension(final DCADimension dimension)
	{
		if (dimension != null)
		{
			LoggingUtil.logString(getClass(), Level.INFO,
					"Queueing dimension object to add for name [" + dimension.getName() + ']');
		}
		// Also rejected with a warning if stop() has begun.
		addObject(dimension);
	}
}

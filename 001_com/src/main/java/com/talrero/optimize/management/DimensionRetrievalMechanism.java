package com.talrero.optimize.management;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.MapiDimensionInstancesRequest;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.IBufferedQueue;

import java.util.Collection;

/**
 * This asynch mechanism will asynchronously request dimension instances.
 */
public class DimensionRetrievalMechanism extends AbstractAsynchRequestMechanism
{
	/**
	 * Takes the queue before the publisher, unlike the other mechanisms' constructors.
	 */
	public DimensionRetrievalMechanism(final IBufferedQueue<Object> bufferedQueue,
			final IDataPublisher dataPublisher, final String threadName)
	{
		super(dataPublisher, bufferedQueue, threadName);
	}

	/**
	 * This method is used to make a request for dimension instances.
	 * 
	 * @param dimRequests
	 *            the dimensions whose instances are requested.
	 * @param includeDisabled
	 *            a flag which indicates whether results should include dimension instances which are currently disabled.
	 * @param disableDimensions
	 *            a flag passed on with the request.
	 * @param request
	 *            is the callback implementation which will be notified with the results of this request.
	 */
	public void getDimensionInstances(final Collection<Dimension> dimRequests, final boolean includeDisabled,
			final boolean disableDimensions,
			final IDimensionCallback request)
	{
		// A null or empty collection, or a null callback, queues nothing; only a warning is
		// logged.
		if (dimRequests != null && dimRequests.size() > 0 && request != null)
		{
			LoggingUtil.logString(getClass(), Level.INFO,
					"Number of dimension instances being requested [" + dimRequests.size() + ']');
			// The callback travels inside the queued request; it is invoked only by whatever
			// processes the request, not by this class.
			addObject(new MapiDimensionInstancesRequest(dimRequests, includeDisabled, disableDimensions, request));
		}
		else
		{
			LoggingUtil.logString(getClass(), Level.WARN,
					"Invalid request");
		}
	}

	/**
	 * This method is used to make a request for dimension instances.
	 * 
	 * @param dimRequests
	 *            the dimensions whose instances are requested.
	 * @param includeDisabled
	 *            a flag which indicates whether results should include dimension instances which are currently disabled.
	 * @param request
	 *            is the callback implementation which will be notified with the results of this request.
	 */
	public void getDimensionInstances(final Collection<Dimension> dimRequests, final boolean includeDisabled,
			final IDimensionCallback request)
	{
		// Same as the four-argument form with disableDimensions false.
		getDimensionInstances(dimRequests, includeDisabled, false, request);
	}
}

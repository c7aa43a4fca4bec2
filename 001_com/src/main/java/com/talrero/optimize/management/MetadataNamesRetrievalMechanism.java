package com.talrero.optimize.management;

import com.talrero.common.mapi.MapiMetaNamesRequest;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.management.intf.IMetadataPublisher;
import com.talrero.optimize.util.IBufferedQueue;

/**
 * This asynch mechanism will asynchronously request the names of metadata objects.
 */
public class MetadataNamesRetrievalMechanism extends AbstractAsynchRequestMechanism
{
	/**
	 * Takes the queue before the publisher, like DimensionRetrievalMechanism.
	 */
	public MetadataNamesRetrievalMechanism(final IBufferedQueue<Object> bufferedQueue,
			final IDataPublisher dataPublisher, final String threadName)
	{
		super(dataPublisher, bufferedQueue, threadName);
	}

	/**
	 * Queues a request for the names of the given author's metadata of the given type.
	 * 
	 * @param author
	 *            the author whose metadata names are requested.
	 * @param type
	 *            the type of metadata.
	 * @param callback
	 *            is notified with the names once the reply arrives.
	 */
	public void getMetadataNames(final String author, final IMetadataPublisher.MetadataType type,
			final IMetadataNamesCallback callback)
	{
		addObject(new MapiMetaNamesRequest(author, type, callback));
	}
}

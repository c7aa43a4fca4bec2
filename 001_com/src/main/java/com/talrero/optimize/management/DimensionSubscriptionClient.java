/*
 * Subscribes to dimension changes through a JMS-backed cache and turns cache updates and removals
 * into add and remove calls on an InternalDimensionCallback. The constructor builds and starts the
 * cache, so stop must be called to shut it down. createClient registers this object as the cache
 * listener for an object name, then sends a subscriber registration to the registration queue. The
 * cache callbacks expect DimensionKey keys and Dimension values.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.Filter;
import com.talrero.common.mapi.SubscriberID;
import com.talrero.optimize.event.common.Dimension;
import com.talrero.optimize.service.external.cache.ICache;
import com.talrero.optimize.service.external.cache.ICacheCallback;
import com.talrero.optimize.service.external.cache.JMSCacheAdapter;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.stack.StackIdentifier;

import java.util.Collection;

public class DimensionSubscriptionClient implements ICacheCallback
{
	private final ICommunication communication;
	private final ICache cache;
	private final String subscriptionRegistrationQueue;
	private final String mapiID;
	private final InternalDimensionCallback dimensionCallback;

	public DimensionSubscriptionClient(final ICommunication communication,
			final String mapiID,
			final InternalDimensionCallback inDimensionCallback,
			final String cacheRequestTopic,
			final String cacheChangeTopic,
			final String cacheReplyQueue,
			final String subscriptionRegistrationQueue,
			final String subCacheDomain)
	{
		this.communication = communication;
		this.mapiID = mapiID;
		dimensionCallback = inDimensionCallback;
		this.subscriptionRegistrationQueue = subscriptionRegistrationQueue;
		// The mapiID serves as both the stack identifier and the cache domain of the adapter.
		final JMSCacheAdapter cacheImpl = new JMSCacheAdapter();
		cacheImpl.setStackId(new StackIdentifier(mapiID));
		cacheImpl.setCommunication(communication);
		cacheImpl.setCacheDomain(mapiID);
		cacheImpl.setCacheRequestTopic(cacheRequestTopic);
		cacheImpl.setCacheChangeTopic(cacheChangeTopic);
		cacheImpl.setCacheReplyQueue(cacheReplyQueue);
		cache = cacheImpl;
		// Starting here makes the cache live before any createClient call.
		cache.start();
	}

	public void stop()
	{
		cache.stop();
	}

	public void createClient(final String objectName, final String filterDimensionName,
			final String filterAttributeName,
			final String filterAttributeValue)
	{
		/*
		 * Registers interest in dimensions matching the given filter.
		 */
		final SubscriberID subscriberID = new SubscriberID(objectName, mapiID, new Filter(filterDimensionName,
				filterAttributeName,
				filterAttributeValue));
		// The listener is added before the registration is sent, so updates that follow the
		// registration already have a listener.
		cache.addListener(objectName, this);
		communication.send(subscriptionRegistrationQueue, subscriberID);
	}

	public String[] getObjectNames(final String path)
	{
		// The values at the path are copied into a String array of the same size; a value that is
		// not a String makes toArray throw ArrayStoreException.
		final Collection<Object> objectNameValues = cache.getValues(path);
		final String[] objArray = new String[objectNameValues.size()];
		objectNameValues.toArray(objArray);
		return objArray;
	}

	public void onCacheUpdate(final String path, final Object key, final Object value)
	{
		// A key or value of another type throws ClassCastException here.
		final DimensionKey dimensionKey = (DimensionKey) key;
		final Dimension dimension = (Dimension) value;
		// The path is passed on as the node identifier and the key's identity attribute as the
		// value.
		dimensionCallback.onDimensionAdd(path, dimension,
				dimensionKey.getIdentityAttribute(),
				dimensionKey.isAttribute());
	}

	public void onCacheRemove(final String path, final Object key, final Object value)
	{
		// Removals use the same mapping as updates.
		final DimensionKey dimensionKey = (DimensionKey) key;
		final Dimension dimension = (Dimension) value;
		dimensionCallback.onDimensionRemove(path, dimension,
				dimensionKey.getIdentityAttribute(),
				dimensionKey.isAttribute());
	}
}

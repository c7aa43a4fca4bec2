/*
 * Keeps a local copy of cache data, grouped by path into key/value maps, and shares changes with
 * other holders of the same cache domain through a request/reply messaging model. Local add and
 * remove update the map, then send a CacheData or CacheRemoval change. Incoming changes arrive in
 * handleChangeNotification, which applies them to the map and then runs that path's listeners. A
 * whole-map snapshot, the shape createPingReplyData builds, is also accepted and merged entry by
 * entry. The data maps and listener lists share one lock, the requestReplyCache instance, which
 * inner code reaches as this.
 */
package com.talrero.optimize.service.external.cache;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.AbstractRequestReplyModel;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.stack.StackIdentifier;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JMSCacheAdapter implements ICache
{
	/**
	 * Maps each path string to its key/value map; path maps are created on demand by add and
	 * getPathMap, and no code here removes them.
	 */
	private final Map<String, Map<Object, Object>> cacheData = new HashMap<String, Map<Object, Object>>();
	
	/**
	 * Serves as both the messaging endpoint and the single monitor every method synchronizes on.
	 */
	private final RequestReplyCache requestReplyCache = new RequestReplyCache();
	
	/**
	 * Holds each path's listeners in registration order; a callback added twice is stored twice
	 * and runs twice.
	 */
	private final Map<String, Collection<ICacheCallback>> callbackMap = new HashMap<String, Collection<ICacheCallback>>();
	/**
	 * Domain used when sending changes, and the only domain whose incoming notifications are
	 * applied.
	 */
	private String cacheDomain = CACHE_DOMAIN;

	public JMSCacheAdapter()
	{
	}
	
	public void setCacheChangeTopic(final String cacheChangeTopic)
	{
		synchronized (requestReplyCache)
		{
			requestReplyCache.setCacheChangeTopic(cacheChangeTopic);
		}
	}
	
	public void setCacheDomain(final String cacheDomain)
	{
		this.cacheDomain = cacheDomain;
	}
	
	public void setCacheRequestTopic(final String cacheRequestTopic)
	{
		synchronized (requestReplyCache)
		{
			requestReplyCache.setCacheRequestTopic(cacheRequestTopic);
		}
	}

	
	public void setCacheReplyQueue(final String cacheReplyQueue)
	{
		synchronized (requestReplyCache)
		{
			requestReplyCache.setCacheReplyQueue(cacheReplyQueue);
		}
	}
	
	public void setStackId(final StackIdentifier stackId)
	{
		synchronized (requestReplyCache)
		{
			requestReplyCache.setStackId(stackId);
		}
	}
	
	public void add (final CachePath path, final CacheKey key, final Object value)
	{
		// Stores the key by its string form, so new CacheKey("a") and the String "a" reach the
		// same entry.
		add (path.toString(), key.toString(), value);
	}
	

	public void add (final String path, final Object key, final Object value)
	{
		synchronized (requestReplyCache)
		{
			Map<Object, Object> pathMap = cacheData.get(path);
			if(pathMap == null)
			{
				pathMap = new HashMap<Object, Object>();
				cacheData.put(path, pathMap);
			}
			// Listeners are not run here, only when a change is applied in
			// handleChangeNotification. Updating and notifying under one lock keeps outgoing
			// changes in the order of the local updates.
			pathMap.put(key, value);
			
			final CacheData cacheData = new CacheData(path, key, value);
			requestReplyCache.sendChangeNotification(cacheDomain, cacheData);
		}
	}
	
	public Object remove (final CachePath path, final CacheKey key)
	{
		return remove (path.toString(), key.toString());
	}
	
	public Object remove (final String path, final Object key)
	{
		synchronized (requestReplyCache)
		{
			final Map pathMap = cacheData.get(path);
			if(pathMap != null)
			{
				final Object value = pathMap.remove(key);
				// A notification goes out only when something was removed; a missing key, or a key
				// mapped to null, returns null and sends nothing.
				if(value != null)
				{
					final CacheRemoval cacheRemoval = new CacheRemoval(path, key, value);
					requestReplyCache.sendChangeNotification(cacheDomain, cacheRemoval);
				}
				
				return value;
			}
			// An unknown path returns null without creating a path map, unlike get.
			return null;

		}
	}
	
	public Object get (final CachePath path, final CacheKey key)
	{
		synchronized (requestReplyCache)
		{
			// getPathMap stores an empty map for an unknown path, so even a read leaves that path
			// in cacheData and in later snapshots.
			return getPathMap (path.toString ()).get (key.toString ());
		}
	}
	
	public Object get (final String path, final Object key)
	{
		synchronized (requestReplyCache)
		{
			return getPathMap(path).get(key);
		}
	}
	
	/**
	 * Copies the path's listener list under the lock and runs the callbacks outside it, so a
	 * callback may add or remove listeners without a ConcurrentModificationException. Other
	 * threads do not wait on the lock while callbacks run. One failing callback is logged and the
	 * rest still run.
	 */
	void triggerUpdateCallbacks (final String path, final Object key, final Object value)
	{
		Collection<ICacheCallback> callbackCollCopy = null;
		
		synchronized (requestReplyCache)
		{
			final Collection<ICacheCallback> callbackColl = callbackMap.get(path);
			if(callbackColl != null)
			{
				callbackCollCopy = new ArrayList<ICacheCallback>(callbackColl);
			}
		}
		
		if(callbackCollCopy != null)
		{
			final Iterator i = callbackCollCopy.iterator();
			while(i.hasNext())
			{
				final ICacheCallback cacheCallback = (ICacheCallback) i.next();
				try
				{
					cacheCallback.onCacheUpdate(path, key, value);
				}
				catch(Exception e)
				{
					LoggingUtil.log(getClass(), Level.ERROR, "updateCallbacksCacheError", cacheCallback, e); 
				}
			}
		}
	}
	
	/**
	 * Uses the same copy-then-call pattern, calling onCacheRemove with the value carried by the
	 * change.
	 */
	void triggerRemoveCallbacks (final String path, final Object key, final Object value)
	{
		Collection<ICacheCallback> callbackCollCopy = null;
		
		synchronized (requestReplyCache)
		{
			final Collection callbackColl = callbackMap.get(path);
			if(callbackColl != null)
			{
				callbackCollCopy = new ArrayList<ICacheCallback>(callbackColl);
			}
		}
		
		if(callbackCollCopy != null)
		{
			final Iterator i = callbackCollCopy.iterator();
			while(i.hasNext())
			{
				final ICacheCallback cacheCallback = (ICacheCallback) i.next();
				try
				{
					cacheCallback.onCacheRemove(path, key, value);
				}
				catch(Exception e)
				{
					LoggingUtil.log(getClass(), Level.ERROR, "updateCallbacksCacheError", cacheCallback, e); 
				}
			}
		}
	}
	
	public void start()
	{
		synchronized (requestReplyCache)
		{
			try
			{
				requestReplyCache.start();
			}
			catch (UnknownHostException e)
			{
				// UnknownHostException is a checked exception, so it is rethrown unchecked to fit
				// the ICache.start signature.
				throw new RuntimeException(e);
			}
		}
	}
	
	public void stop()
	{
		
	}
	
	public void setCommunication(final ICommunication communication)
	{
		synchronized (requestReplyCache)
		{
			requestReplyCache.setCommunication(communication);
		}
	}
	
	
	public void removeListener (final CachePath path, final ICacheCallback listener)
	{
		synchronized (requestReplyCache)
		{
			final Collection callbackColl = callbackMap.get(path.toString());
			if(callbackColl != null)
			{
				// Collection.remove drops only the first matching entry, so a callback added twice
				// needs two removals; an emptied list stays in the map.
				callbackColl.remove(listener);
			}
		}
	}
	
	public void removeListener (final String path, final ICacheCallback cacheCallback)
	{
		synchronized (requestReplyCache)
		{
			final Collection callbackColl = callbackMap.get(path);
			if(callbackColl != null)
			{
				callbackColl.remove(cacheCallback);
			}
		}
	}
	
	public void addListener (final CachePath path, final ICacheCallback cacheCallback)
	{
		addListener(path.toString(), cacheCallback);
	}
	
	public void addListener (final String path, final ICacheCallback cacheCallback)
	{
		synchronized (requestReplyCache)
		{
			Collection<ICacheCallback> callbackColl = callbackMap.get(path);
			if(callbackColl == null)
			{
				callbackColl = new ArrayList<ICacheCallback>();
				callbackMap.put(path, callbackColl);
			}
			callbackColl.add(cacheCallback);
		}
	}
	
	private static class CacheData extends CacheChange implements Serializable
	{
		private static final long serialVersionUID = 7983232759260464180L;
		
		public CacheData (final String path, final Object key, final Object value)
		{
			super (path, key, value);
		}
		
		/**
		 * Writes the entry under the adapter lock, then runs update listeners after releasing it,
		 * so listeners already see the new value.
		 */
		public void apply (final Map data, final JMSCacheAdapter cacheAdapter)
		{
			synchronized (cacheAdapter.requestReplyCache)
			{
				data.put(getKey(), getValue());
			}
			cacheAdapter.triggerUpdateCallbacks(getPath(), getKey(), getValue());
		}
	}
	
	
	private static class CacheRemoval extends CacheChange implements Serializable
	{
		private static final long serialVersionUID = 3789293400531131357L;
		
		public CacheRemoval (final String path, final Object key, final Object value)
		{
			super (path, key, value);
		}
		
		/**
		 * Removes the key under the lock, then passes remove listeners the value recorded when the
		 * change was created.
		 */
		public void apply (final Map data, final JMSCacheAdapter cacheAdapter)
		{
			synchronized (cacheAdapter.requestReplyCache)
			{
				data.remove(getKey());
			}
			cacheAdapter.triggerRemoveCallbacks(getPath(), getKey(), getValue());
		}
	}
	
	/**
	 * Carries the path, key and value of one change; each subclass decides in apply how the change
	 * alters a path map.
	 */
	private abstract static class CacheChange implements Serializable
	{
		private final String path;
		private final Object key;
		private final Object value;
		
		protected CacheChange (final String path, final Object key, final Object value)
		{
			this.key = key;
			this.path = path;
			this.value = value;
		}
		
		public abstract void apply (final Map data, final JMSCacheAdapter cacheAdapter);
		
		public String getPath()
		{
			return path;
		}
		public Object getKey()
		{
			return key;
		}
		public Object getValue()
		{
			return value;
		}
	}
	
	/**
	 * Returns the path's map, creating and storing an empty one if absent. Callers hold the
	 * requestReplyCache lock because cacheData is a plain HashMap.
	 */
	private Map<Object, Object> getPathMap (final String path)
	{
		Map<Object, Object> pathMap = cacheData.get(path);
		
		if(pathMap == null)
		{
			pathMap = new HashMap<Object, Object> ();
			cacheData.put(path, pathMap);
		}
		
		return pathMap;
	}
	
	private class RequestReplyCache extends AbstractRequestReplyModel
	{
		protected String[] getConfigDomains()
		{
			// Reads cacheDomain at call time, so whatever setCacheDomain last set is reported.
			return new String[] {cacheDomain};
		}
		
		/**
		 * Copies each path map, so later cache changes do not alter the snapshot, but the keys and
		 * values themselves are shared. this is the same lock the adapter uses.
		 */
		protected Object createPingReplyData()
		{
			synchronized (this)
			{
				final Map<String, Map<Object, Object>> copy = new HashMap<String, Map<Object, Object>>();
				for(final Map.Entry<String, Map<Object, Object>> e : cacheData.entrySet())
				{
					copy.put(e.getKey(), new HashMap<Object, Object>(e.getValue()));
				}
				return copy;
			}
		}

		/**
		 * Merges a Map payload (path to key/value map) by applying each entry as a CacheData, so
		 * existing keys missing from the snapshot stay. Any other payload is cast to CacheChange
		 * and applied.
		 */
		protected void handleChangeNotification(final String configDomain, final Object object)
		{
			if(cacheDomain.equals(configDomain))
			{
				if(object instanceof Map)
				{
					final Map data = (Map) object;
					Map.Entry entry;
					Map valueMap;
					Map.Entry mapEntry;
					String path;
					for(final Iterator i = data.entrySet().iterator(); i.hasNext(); )
					{
						entry = (Map.Entry) i.next();
						path = (String) entry.getKey();
						valueMap = (Map) entry.getValue();
						for(final Iterator valueIterator = valueMap.entrySet().iterator(); valueIterator.hasNext(); )
						{
							mapEntry = (Map.Entry) valueIterator.next();
							final Map pathMap;
							synchronized (this)
							{
								pathMap = getPathMap (path);
							}
							new CacheData(path, mapEntry.getKey(), mapEntry.getValue()).apply(pathMap, JMSCacheAdapter.this);
						}
					}
				}
				else
				{
					final CacheChange cacheChange = (CacheChange) object;
					final Map pathMap;
					synchronized (this)
					{
						pathMap = getPathMap (cacheChange.getPath());
					}
					cacheChange.apply(pathMap, JMSCacheAdapter.this);
				}
			}
		}

		
		
	}
	

	@Override
	public int size(CachePath path)
	{
		synchronized (requestReplyCache)
		{
			return getPathMap (path.toString ()).size ();
		}
	}


	@Override
	public int size(String path)
	{
		synchronized (requestReplyCache)
		{
			return getPathMap (path).size ();
		}
	}


	@Override
	public Collection getValues(CachePath path)
	{
		synchronized (requestReplyCache)
		{
			// Returns a new list, so the caller can iterate it or change it without holding the
			// lock or touching the cache.
			return new ArrayList (getPathMap (path.toString ()).values ());
		}
	}


	@Override
	public Collection getValues(String path)
	{
		synchronized (requestReplyCache)
		{
			return new ArrayList (getPathMap (path).values ());
		}
	}


	@Override
	public Collection getKeys(CachePath path)
	{
		synchronized (requestReplyCache)
		{
			return new ArrayList (getPathMap (path.toString ()).keySet ());
		}
	}


	@Override
	public Collection getKeys(String path)
	{
		synchronized (requestReplyCache)
		{
			return new ArrayList (getPathMap (path).keySet ());
		}
	}

	
	
	
	
}

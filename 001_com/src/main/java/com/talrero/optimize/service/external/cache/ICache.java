/*
 * Declares a cache organised as named paths, each holding its own key/value map, with listeners
 * registered per path. Each operation comes in a typed form taking CachePath and CacheKey and a
 * string form taking a path string and any key object. In JMSCacheAdapter the typed form reduces
 * to the string form through toString, so both forms reach the same entries.
 */
package com.talrero.optimize.service.external.cache;

import java.util.Collection;

public interface ICache
{
	public final static String CACHE_DOMAIN = "cacheDomain";
	
	public abstract void start();
	
	public abstract void stop();
	
	public abstract void addListener (CachePath path, ICacheCallback cacheCallback);
	
	public abstract void addListener (String path, ICacheCallback cacheCallback);
	
	public abstract void removeListener (CachePath path, ICacheCallback listener);
	public abstract void removeListener (String path, ICacheCallback listener);
	
	
	

	public abstract void add (CachePath path, CacheKey key, Object value);
	public abstract void add (String path, Object key, Object value);
	
	public abstract Object remove (CachePath path, CacheKey key);
	public abstract Object remove (String path, Object key);
	
	public abstract Object get (CachePath path, CacheKey key);
	public abstract Object get (String path, Object key);
	

	public abstract int size (CachePath path);
	public abstract int size (String path);

	public abstract Collection getValues (CachePath path);
	public abstract Collection getValues (String path);

	public abstract Collection getKeys (CachePath path);
	public abstract Collection getKeys (String path);
}

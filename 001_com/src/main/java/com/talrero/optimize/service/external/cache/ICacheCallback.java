/*
 * Receives per-path notifications when a cache entry is updated or removed.
 */
package com.talrero.optimize.service.external.cache;

public interface ICacheCallback
{
	public abstract void onCacheUpdate (String path, Object key, Object value);
	
	public abstract void onCacheRemove (String path, Object key, Object value);
}

/*
 * Wraps a string as a cache key; JMSCacheAdapter uses its toString value as the real map key.
 */
package com.talrero.optimize.service.external.cache;

public class CacheKey
{
	public static final String PROCESS_ROUTING_TABLE = "process_instance";
	
	public static final String PROCESS_MODEL_LAST_RELOAD = "last_reload";
	
	private final String value;
	
	public CacheKey (String value)
	{
		this.value = value;
	}
	
	public String toString()
	{
		return value;
	}
}

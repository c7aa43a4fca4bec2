/*
 * Wraps a string naming a cache path; JMSCacheAdapter converts it with toString to pick that
 * path's map.
 */
package com.talrero.optimize.service.external.cache;

public class CachePath
{
	public static final String ROUTING_TABLE_PATH = "/stack/route";
	public static final String PROCESS_TRACKER = "/processtracker";

	
	
	private final String value;
	
	public CachePath (String value)
	{
		this.value = value;
	}
	
	public String toString()
	{
		return value;
	}
}

package com.talrero.bpo.process.processtracker.api;

import java.util.Collection;

/**
 * Generic interface for the id of a process instance.
 * All clients must refer to an instance by using one of the access methods.
 */
public interface IProcessInstanceId {

	/**
	 * This key name contains none of the characters ProcessInstanceId rejects, so it can be passed
	 * to addKey as it is.
	 */
	String INSTANCEID = "InstanceID";
	
	/**
	 * Add key/value pairs to the process instance key.
	 * The key and value objects must have a toString method that produces
	 * legal characters.
	 * @param key any non-null object.
	 * @param value any non-null object.
	 * @return the value that was replaced, or null.
	 */
	Object addKey(Object key, Object value);

	/**
	 * Return the keys in the process instance key.
	 * @return a Collection of keys, maybe empty.
	 */
	Collection<String> getKeys();

	/**
	 * Return the value for a string key.
	 * @return the associate value for that key, or null.
	 */
	String getValue(String key);

	/**
	 * Clears all key mappings from this process instance id, and resets all data structures.
	 */
	void clear();

}

package com.talrero.common.mapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Dimension object contains entity attributes which are name/value 
 * pairs. 
 * 
 */
public class Dimension {
	
	/**
	 * Name to identify the dimension.
	 */
	private String name;
	
	/**
	 * KeyValuePair object which contains attribute/value pairs.
	 */
	private KeyValuePair[] pairs;
	
	/**
	 * Empty constructor.
	 */
	@Deprecated
	public Dimension() {
		
	}
	
	/**
	 * Construct the Dimension object.
	 * @param inName name of dimension.
	 * @param inPairs attribute/value pairs.
	 */
	@Deprecated
	public Dimension(String inName, KeyValuePair[] inPairs) {
		name = inName;
		pairs = inPairs;
	}
	
	/**
	 * Constructor using a String name, no attribute/value pairs.
	 * @param inName Name of dimension
	 */
	public Dimension(String inName) {
		name = inName;
	}
	
	/**
	 * Constructor using a String name and a Map of attribute/value pairs. 
	 * This is a shortened form equivalent to calling setAttribuets with a map of all
	 * attributes. 
	 * @param inName Name of the dimension.
	 * @param attrs map of name/value attribute pairs.
	 */
	public Dimension(String inName, Map<String, String> attrs) {
	    name = inName;
	    if (attrs != null) {	    		
    		// Pairs follow the map's key iteration order. A null map leaves pairs null, so
    		// getAttributes returns null; an empty map gives an empty array.
    		Set<String> keys = attrs.keySet();
    		pairs = new KeyValuePair[keys.size()];
    		int x = 0;
    		for (String key : keys) {
    			String value = attrs.get(key);
    			pairs[x] = new KeyValuePair(key, value);
    			x++;
    		}    		
	    }
	}
	
	/**
	 * Gets the name of the Dimension object.
	 * @return name of dimension.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the Dimension object.
	 * @param name of dimension.
	 */
	@Deprecated
	public void setName( String name ) {
		this.name = name;
	}
	
	/**
	 * Returns a Map of the attribute/value pairs.
	 * @return Map of the attribute/value pairs.
	 * 
	 */
	public Map<String, String> getAttributes() {
		// Returns null, not an empty map, when pairs was never set. When names repeat, the last
		// value wins.
		Map<String, String> attributes = null;
		if (pairs != null) {
			attributes = new HashMap<String, String>();
			for (int i=0; i<pairs.length; i++) {
				attributes.put(pairs[i].getAttribute(), pairs[i].getValue());
			}
		}
		return attributes;
	}
	
	/**
	 * Public interface to set the Map of attribute/value pairs which relate to
	 * this dimension object. Null values are kept as null.
	 * @param attributes map of key/value attributes/
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public void setAttributes(Map attributes) {
		// A null map throws NullPointerException, and a non-String key throws ClassCastException.
		// Values are stored through toString, with null kept as null.
		pairs = new KeyValuePair[attributes.size()];
		Iterator iterator = attributes.keySet().iterator();
		for(int i=0; i<pairs.length; i++) {
			String key = (String)iterator.next();
			Object value = attributes.get(key);
			if(value != null) {
				pairs[i] = new KeyValuePair(key, value.toString());
			} else {
				pairs[i] = new KeyValuePair(key, null);
			}
		}	
	}
	
	/**
	 * Returns the array of KeyValuePair objects which correpond to the attribute/value pairs
	 * for the current dimension object.
	 * @return array of KeyValuePair objects.
	 */
	@Deprecated
	public KeyValuePair[] getPairs() {
		return pairs;
	}

	/**
	 * Sets the KeyValuPair array.
	 * @param pairs
	 */
	@Deprecated
	public void setPairs(KeyValuePair[] pairs) {
		this.pairs = pairs;
	}
	
	@Override
	public int hashCode()
	{
		// Requires a non-null name. Pair hashes are summed, so the order of the pairs does not
		// affect the result.
		int hash = name.hashCode();
		if (pairs != null)
		{
			for (KeyValuePair pair : pairs)
			{
				hash = hash + pair.hashCode();
			}
		}
		return hash; 
	}
	

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Dimension)
		{
			Dimension dim = (Dimension)o;
			// Pairs are compared as maps, so order is ignored and a null array equals an empty
			// one.
			if (name.equals(dim.name) 
					&& pairs2Map(pairs).equals(pairs2Map(dim.pairs)))
			{
				return true; 
			}
			else
			{
				return false; 
			}
		}
		else
		{
			return false; 
		}
	}
	
	private Map<String, String> pairs2Map(KeyValuePair[] pairs)
	{
		Map<String, String> outMap = new HashMap<String, String>();
		
		if (pairs != null)
		{
			for (KeyValuePair pair : pairs)
			{
				// When an attribute name appears twice, the later pair overwrites the earlier one.
				outMap.put(pair.getAttribute(), pair.getValue());
			}
		}
		
		return outMap; 
	}
	
	@Override
	public String toString()
	{
		// Attributes are not included, so two dimensions with the same name print alike.
		return getClass().getName() + " name = " + getName();
	}
	
}

package com.talrero.bpo.process.processtracker.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Id of a process instance.
 * This is a map of name/value pairs.
 * It insists that keys and values not include the characters &'= and that the total length
 * of an instance id does not exceed 255 characters.
 */
public class ProcessInstanceId extends HashMap<String,String> implements IProcessInstanceId, Serializable {

    static final long serialVersionUID = -6463574839998934646L;
    
	// The characters that are invalid in the Object keys or string values of the
	// process key used for a process instance.
	public static final char [] INVALID_CHARSET = { '&', '\'', '=' };

	/**
	 * The maximum number of characters in a process instance Id.
	 */
	public static final int MAX_LENGTH = 255;

	/**
	 * Keys to the map, in sorted order.
	 */
	private TreeSet<String> keys = new TreeSet<String>();

	/**
	 * Optimized string version of the entire id.
	 */
	private String stringId = null;


	/**
	 * Constructor.
	 */
	public ProcessInstanceId() {
		super( 2 );
	}
	
	/**
	 * Constructor from the string form of an id.
	 * @param fromString the string form of the id
	 */
	public ProcessInstanceId( String fromString ) {
		this();
		// Only the string is kept. The map and the sorted keys stay empty until checkKeys parses
		// the string.
		stringId = fromString;
	}
	
	@Override
	public Object addKey( Object key, Object value ) {
		// The id must be parsed first. Otherwise a key added to an id built from a string would
		// make toString rebuild from this key alone and lose the parsed pairs.
		checkKeys(); // uncompound the process instance id 
		if (key == null || value == null) {
			throw new IllegalArgumentException("Can not pass a null value into the process key");
		}
		String keyStr = key.toString();
		String valueStr = value.toString();

		this.validateString( keyStr, "key" );
		this.validateString( valueStr, "value" );
		Object oldValue = super.put(keyStr, valueStr);
		// Only a new key is added to the sorted set; replacing a value leaves the set unchanged.
		if (oldValue == null) {
			keys.add(keyStr);
		}
		// The cached string is cleared so the length check measures the new form. For example,
		// keys "a"="1" and "b"="2" give "a=1&b=2", which is 7 characters against the limit of 255.
		stringId = null;
		if (this.toString().length() > MAX_LENGTH) {
			// An over-long result is rolled back, by removing the new key or restoring the old
			// value, before the exception is thrown. The id is then the same as before the call.
			if (oldValue == null) {
				super.remove(keyStr);
				keys.remove(keyStr);
			} else {
				super.put(keyStr, (String) oldValue);
			}
			stringId = null;
			throw new IllegalArgumentException("Process key can not exceeded the maximum length of " + MAX_LENGTH + " characters.");
		}
		stringId = null;
		return oldValue;
	}

	private void checkKeys() { // check the compound process instance id and uncompound if necessary
		// Parsing only happens while no keys are known. A string with no '&' and no '=' produces
		// no keys, so it is checked again on every call and stays the whole id.
		if (keys.size() == 0  && stringId != null) {
			fromString(); // add in the process instance key and values if necessary
		}
	}

	@Override
	public Collection<String> getKeys() {
		checkKeys(); // make sure we return the correct keys for a compound id
		return keys;
	}
	
	@Override
	public String getValue(String key) {
		checkKeys(); // make sure we return the correct keys for a compound id
		return (String) super.get(key);
	}	

	@Override
	public void clear() {
		// The cached string is reset as well, so after clearing, toString rebuilds from no keys.
		super.clear();
		keys.clear();
		stringId = null;
	}

	/*
	 * Checks a string for any of the characters in INVALID_CHARSET.
	 *
	 * @param string The string to check.
	 *
	 * @param name The name of the checked part, used in the error message.
	 *
	 * @throws IllegalArgumentException if an invalid character is found.
	 */
	private void validateString(String string, String name) {
		char [] invalidChars = INVALID_CHARSET;

	    for (int i = 0; i < invalidChars.length; i++) {
    		if (string.indexOf(invalidChars[i]) > -1){
	  		    throw new IllegalArgumentException("Illegal character \"" + invalidChars[i] + "\" in " + name +
					" while adding value to process instance key" );
    	    }
    	}
	}

    /*
     * This equals method compares the string representation of one class derivation of ProcessInstanceId with 
     * another class derivation regardless if they are not the same class.
     */
	@Override
    public boolean equals( Object obj ) {
		if( this == obj ) { 
			return true;
		} else if( obj == null || !(obj instanceof ProcessInstanceId) ) {
			return false;
		}
		// Equality goes by string form, so a subclass can equal a plain id. A string-built
		// "b=2&a=1" does not equal an id built with addKey("a","1") and addKey("b","2"), because
		// that id prints in sorted order as "a=1&b=2".
		return this.toString().equals( obj.toString() );
	}

	@Override
    public int hashCode()
	{
		String str = this.toString();
		return (str != null) ? str.hashCode() : 0;
	}

	// Returns a string representation of a complex process instance id.
	@Override
    public String toString() {

		if( stringId == null ) {
			// Computing the optimized string is not thread-safe.
			StringBuffer key = new StringBuffer();
			// Keys come out in sorted order, so the string does not depend on the order in which
			// keys were added.
			Iterator<String> i = keys.iterator();
			while( i.hasNext() ) {
				String name = i.next();
				String value = (String) get( name );
				key.append( name ).append( '=' ).append( value );
				if( i.hasNext() ) {
					key.append( '&' );
				}
			}
			stringId = key.toString();
		}

		return( stringId );
	}


	// Creates a parsed process instance id from its string representation.
	// Value objects are of type String.
	public void fromString() {
		if (stringId.contains("&")  ||  stringId.contains("=")) { // this is a compound process instance id
			String [] pairs = stringId.split( "&" );
			for (int i = 0; i < pairs.length; i++) {
				// Each pair must split into exactly a name and a value. "a=1&b=2" parses, but "a="
				// or "a=1=2" throws.
				String [] nv = pairs[i].split( "=" );
				if (nv.length == 2) {
					String name = nv[0];
					String value = nv[1];
					super.put(name, value);
					keys.add(name);
				} else {
					throw new IllegalArgumentException( "Unable to parse process instance key [" + stringId + "]" );
				}
			}
		}
	}

}

// Unchecked configuration error.
package com.cylatro.util;

/**
 * Unchecked exception for configuration errors, carrying only a message.
 */
public class ConfigRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigRuntimeException(String msg) {
		super(msg);
	}

}

/*
 * Unchecked exception carrying a validation error message, optionally wrapping the exception that
 * caused it.
 */
package com.talrero.optimize.validation;

public class ValidationRuntimeException extends RuntimeException {
	
	public ValidationRuntimeException(String errorMessage) {
		super(errorMessage);
	}
	
	public ValidationRuntimeException(String errorMessage, Throwable originatingException) {
		super(errorMessage, originatingException);
	}

}

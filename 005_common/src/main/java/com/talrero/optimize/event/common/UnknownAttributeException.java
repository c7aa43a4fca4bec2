package com.talrero.optimize.event.common;

/**
 * Exception thrown when an attribute is unknown.
 */
public class UnknownAttributeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

}

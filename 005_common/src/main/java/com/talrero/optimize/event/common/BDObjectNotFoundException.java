package com.talrero.optimize.event.common;

/**
 * This exception is thrown if an object is not found.
 */
public class BDObjectNotFoundException extends BDRuntimeException {

    private static final long serialVersionUID = 0L;

    /**
     * message goes to getMessage; localizedMessage is what getLocalizedMessage returns.
     */
    public BDObjectNotFoundException(final String message,
            final String localizedMessage) {
        super(message, localizedMessage);
    }

}

/*
 * Stand-in for the configuration library's remote configuration failure.
 */
package com.talrero.sc.config.ws;

public class RemoteConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteConfigurationException(String message) {
        super(message);
    }

    public RemoteConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}

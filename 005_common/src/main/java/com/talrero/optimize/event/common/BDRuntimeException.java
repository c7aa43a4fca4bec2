/*
 * Runtime exception that can carry a separate localized message. getLocalizedMessage returns that
 * message when it was supplied through the two-string constructor, and otherwise falls back to
 * getMessage.
 */
package com.talrero.optimize.event.common;

public class BDRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1468373051567911014L;
	private final String localizedMessage;

	public BDRuntimeException(final String message) {
		super(message);
		localizedMessage = null;
	}

	public BDRuntimeException(final Throwable cause) {
		super(cause);
		localizedMessage = null;
	}

	public BDRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
		localizedMessage = null;
	}

	public BDRuntimeException(final String message, final String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	@Override
	public String getLocalizedMessage() {
		return (localizedMessage == null) ? getMessage() : localizedMessage;
	}
}

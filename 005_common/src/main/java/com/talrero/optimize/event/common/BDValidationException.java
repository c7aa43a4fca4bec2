/*
 * Validation error type built on BDRuntimeException; its two-argument form also supplies a
 * localized message.
 */
package com.talrero.optimize.event.common;

public class BDValidationException extends BDRuntimeException {

    private static final long serialVersionUID = 4775027855870453685L;

    public BDValidationException(final String message) {
		super(message);
	}

	public BDValidationException(final String message, final String localizedMessage) {
		super(message, localizedMessage);
	}

}

/*
 * Log levels declared from TRACE up to FATAL, so ordinal() rises in that order.
 */
package com.talrero.optimize.logging;

public enum Level {
	TRACE,
	DEBUG,
	INFO,
	WARN,
	ERROR,
	FATAL,
}

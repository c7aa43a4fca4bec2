// Test helper: collects, as text, what every logger writes at every level.
package com.talrero.optimize.logging;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class LogCapture {

	/**
	 * Returns the buffer the new appender writes into; each call adds a further appender to the
	 * root logger of the current context.
	 */
	public static StringWriter start() {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		StringWriter out = new StringWriter();
		// The pattern gives level, logger name and message, the shape the tests search for; the
		// nanoTime suffix keeps appender names distinct across calls.
		Appender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%p %c - %m%n").build(), null, out, "capture" + System.nanoTime(), false, true);
		appender.start();
		LoggerConfig root = context.getConfiguration().getRootLogger();
		root.addAppender(appender, org.apache.logging.log4j.Level.ALL, null);
		// The root level is raised to ALL so every level is captured, and updateLoggers is needed
		// so that loggers already created pick up the new appender and level.
		root.setLevel(org.apache.logging.log4j.Level.ALL);
		context.updateLoggers();
		return out;
	}
}

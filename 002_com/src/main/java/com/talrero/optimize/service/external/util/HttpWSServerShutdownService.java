/*
 * Server-side implementation of IApplicationShutdownService that forwards lifecycle requests to
 * one HttpWSServer and changes logging levels at runtime. shutdown and restart both stop the
 * server, restart passing false and then throwing ServiceConfigurationError, an Error that unwinds
 * the caller. kill terminates with the KILL exit status. setLogLevel maps a level name, case
 * ignored, to a Level and applies it to each named class.
 */
package com.talrero.optimize.service.external.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.Locale;
import java.util.ServiceConfigurationError;

public class HttpWSServerShutdownService implements IApplicationShutdownService {

	private HttpWSServer server;

	public HttpWSServerShutdownService(HttpWSServer server) {
		this.server=server;
	}
	
	/***
	 * Calls to shutdown application server.
	 */
	@Override
	public void shutdown() {
			LoggingUtil.log(getClass(), Level.INFO, "httpServerShutdown");
			server.stop();	
	}

	@Override
	public void kill() {
		HttpWSServer.terminate(HttpWSServer.ExitStatus.KILL);
	}

	@Override
	public void restart() {
		server.stop(false);
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "serverRestarting");	
		throw new ServiceConfigurationError("It's time to restart AE");
	}

	@Override
	public boolean ping() {
		// Any caller that gets an answer at all receives true.
		return true;
	}

	@Override
	public void setLogLevel(String[] className, String level) {
		Level logLevel;
		// Locale.ROOT keeps "info" matching INFO under any default locale; a null level throws
		// NullPointerException.
		level = level.toUpperCase(Locale.ROOT);
		if(level.equals("DEBUG"))
			logLevel = Level.DEBUG;
		else if(level.equals("TRACE"))
			logLevel = Level.TRACE;
		else if(level.equals("FATAL"))
			logLevel = Level.FATAL;
		else if(level.equals("ERROR"))
			logLevel = Level.ERROR;
		else if(level.equals("INFO"))
			logLevel = Level.INFO;
		else if(level.equals("WARN"))
			logLevel = Level.WARN;
		else {
			// An unknown name is logged and no class level changes.
			LoggingUtil.logString(getClass(), Level.ERROR, "setLogLevel(), Invalid log level specified: " + level);
			return;
		}
		for(int i=0; i<className.length; i++){
			try {
				// Classes are resolved through the system class loader; a missing class is logged
				// and the remaining names are still processed.
				LoggingUtil.setLevel(ClassLoader.getSystemClassLoader().loadClass(className[i]), logLevel);
				LoggingUtil.logString(getClass(), Level.INFO, "Setting log level to " + level + " for class " + className[i]);
			} catch (ClassNotFoundException e) {
				LoggingUtil.logString(getClass(), Level.ERROR, "setLogLevel(), Class not found: " + className[i]);
			}
		}
	}

	@Override
	public String getStatus() {
		return server.getLifecycleStatus().toString();
	}
}

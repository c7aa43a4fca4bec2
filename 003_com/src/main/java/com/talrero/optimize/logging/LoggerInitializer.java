/*
 * Starts the LOG4J-backed LoggingUtil with the config file and bundle from LoggerProperties, the
 * component name from IdentityProperties and a host:port string for this machine.
 */
package com.talrero.optimize.logging;

import com.talrero.optimize.service.external.properties.util.EndpointProperties;
import com.talrero.optimize.service.external.properties.util.IdentityProperties;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoggerInitializer {
	public void init() {
		StringBuffer ipPortBuf = new StringBuffer();

		String ipPort = null;
		// If the address or port lookup fails, ipPort stays null because it is assigned only after
		// the whole string is built, and logging still initializes.
		try {
			InetAddress addr = InetAddress.getLocalHost();
			ipPortBuf.append(addr.getHostAddress());
			ipPortBuf.append(':');
			ipPortBuf.append(EndpointProperties.instance().getPort("Configuration Agent"));

			ipPort = ipPortBuf.toString();
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			System.err.println("LoggerInitializer.init() failed to initialize logging");
		}
		catch (Throwable t) {
			t.printStackTrace();
			System.err.println("LoggerInitializer.init() failed to initialize logging");
		}

		String inConfigFilename = LoggerProperties.instance().getLoggerPropFile();
		String inResourceBundleName = LoggerProperties.instance().getResourceBundleName();
		String inComponentId = IdentityProperties.instance().getName();

		LoggingUtil.init(inConfigFilename, inResourceBundleName, inComponentId, ipPort, LoggingUtil.LoggerTypes.LOG4J);
	}

	/**
	 * Call after init, because the first LoggingUtil.init sets errorNotifier to null and replaces
	 * any notifier set earlier.
	 */
	public void setNotificationListener(INotification notifier) {
		LoggingUtil.errorNotifier = notifier;
	}

	/**
	 * Must follow init, since LoggingUtil.stop calls the logger that init creates.
	 */
	public void stop(){
		LoggingUtil.stop();
	}
}

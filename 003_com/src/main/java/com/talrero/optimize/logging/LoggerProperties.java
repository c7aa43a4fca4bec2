/*
 * Lazily loads one shared set of logging settings from logging/loggerInit.properties under the
 * base.config.path system property. For example, base.config.path=/conf reads
 * /conf/logging/loggerInit.properties.
 */
package com.talrero.optimize.logging;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class LoggerProperties {
	private static LoggerProperties singleton = null;
	private String resourceBundleName = null;
	private String loggerPropFile = null;

	/**
	 * Throws RuntimeException when the system property is unset or the file can't be read. Keys
	 * missing from the file leave null values.
	 */
	private LoggerProperties() {
		String baseConfDir = System.getProperty("base.config.path");
		if (baseConfDir == null) {
			throw new RuntimeException("base.config.path is not set");
		}
		StringBuffer buf = new StringBuffer(baseConfDir);
		buf.append('/').append("logging/loggerInit.properties");

		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(buf.toString()))) {
			props.load(in);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		resourceBundleName = props.getProperty("resourceBundleName");
		loggerPropFile = props.getProperty("loggerPropFile");
	}

	/**
	 * A failed construction leaves singleton null, so the next call retries the load.
	 */
	public static synchronized LoggerProperties instance() {
		if (singleton == null) {
			singleton = new LoggerProperties();
		}
		return singleton;
	}

	public String getLoggerPropFile() {
		return loggerPropFile;
	}

	public void setLoggerPropFile(String loggerPropFile) {
		this.loggerPropFile = loggerPropFile;
	}

	public String getResourceBundleName() {
		return resourceBundleName;
	}

	public void setResourceBundleName(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
	}
}

package com.talrero.optimize.logging;

import com.talrero.optimize.logging.impl.LoggerLog4JImpl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class is the facade to access the different loggers.
 * 
 * Typical use:
 * 
 * <pre>
 * // Initialize the logger at the beginning of the execution
 * 		this.initializer = new LoggerInitializer();
 * 		initializer.init();
 *     try {
 *       // code which could throw an exception somewhere down the road... 
 *     } catch (Exception e) {
 *       LoggingUtil.logException(MyClass.class, LoggingUtil.getMessage("exceptionWithParam1andParam2", param1, param2), e);
 *       // handle exception
 *     }
 * </pre>
 *
 */
public class LoggingUtil {
	/**
	 * Set only after logger.init returns. If logger.init throws, a later init retries, but the
	 * bundle name and component id from the first attempt stay fixed.
	 */
	private static volatile boolean initialized = false;

	public static final char LIST_DELIMITER = '\n';

	/**
	 * The resource bundle name associated to the component
	 */
	private static String resourceBundleName = "";

	/**
	 * The componentId associated with the log messages of the component
	 */
	private static String componentId = "";

	/**
	 * The notifier to which logged messages are reported
	 */
	public static INotification errorNotifier;

	/**
	 * The current logger
	 */
	private static ILogger logger = null;

	/**
	 * Initializes the logging facility. This method should be called only
	 * once during the lifetime of the application.
	 * 
	 * Subsequent calls to this method will be ignored (and will not modify the LoggingUtil state).
	 * 
	 * @param inConfigFilename
	 *            the name of the configuration file (log4j.properties for log4j)
	 * @param inResourceBundleName
	 *            the name of the bundle's class containing the messages to be logged
	 * @param inComponentId
	 *            the componentId under which the logs should be recorded
	 * @param inIpPort
	 *            the IP port of the component that will perform the logging
	 * @param loggerType
	 *            the type of logger
	 */
	public static synchronized void init(String inConfigFilename, String inResourceBundleName, String inComponentId,
			String inIpPort, LoggerTypes loggerType) {
		init(inConfigFilename, inResourceBundleName, inComponentId, inIpPort, loggerType, null);
	}

	/**
	 * Initializes the logging facility. This method should be called only
	 * once during the lifetime of the application.
	 * 
	 * Subsequent calls to this method will be ignored (and will not modify the LoggingUtil state).
	 * 
	 * @param inConfigFilename
	 *            the name of the configuration file (log4j.properties for log4j)
	 * @param inResourceBundleName
	 *            the name of the bundle's class containing the messages to be logged
	 * @param inComponentId
	 *            the componentId under which the logs should be recorded
	 * @param inIpPort
	 *            the IP port of the component that will perform the logging
	 * @param loggerType
	 *            the type of logger
	 * @param errorNotification
	 *            the error notification handler (null is ok if no specific notification handling is to be performed the
	 *            on the component)
	 */
	public static synchronized void init(String inConfigFilename, String inResourceBundleName, String inComponentId,
			String inIpPort, LoggerTypes loggerType, INotification errorNotification) {

		// Repeat calls are no-ops, even with different arguments.
		if (!initialized) {
			// Both setters only accept a value while the current one is "", so the first non-null
			// value wins.
			setResourceBundleName(inResourceBundleName);
			setComponentId(inComponentId);
			if (loggerType != null) {
				// Every logger type, and null, yields LoggerLog4JImpl.
				switch (loggerType) {
					case LOG4J:
						logger = new LoggerLog4JImpl();
						break;
					default:
						logger = new LoggerLog4JImpl();
				}
			}
			else {
				logger = new LoggerLog4JImpl();
			}

			logger.init(inConfigFilename, inIpPort);

			initialized = true;
			// Replaced even when null. The overloads without a notifier therefore clear one set
			// earlier through LoggerInitializer.
			errorNotifier = errorNotification;
		}
	}

	/**
	 * Initializes the logging facility. This method should be called only
	 * once during the lifetime of the application.
	 * 
	 * Subsequent calls to this method will be ignored (and will not modify the LoggingUtil state).
	 * 
	 * @param inResourceBundleName
	 *            the name of the bundle's class containing the messages to be logged
	 * @param inComponentId
	 *            the componentId under which the logs should be recorded
	 * @param loggerType
	 *            the type of logger
	 */
	public static void init(String inResourceBundleName, String inComponentId, LoggerTypes loggerType) {
		// Passes a null config file and a null ip/port to logger.init.
		init(null, inResourceBundleName, inComponentId, null, loggerType);
	}

	/**
	 * Stops the logger.
	 */
	public static void stop() {
		// Requires a prior init, because logger is null until then.
		logger.stop();
	}

	public static String getComponentId() {
		return componentId;
	}

	public static void setComponentId(String componentId) {
		// Once a non-empty id is set it cannot change. Setting "" leaves it open to a later value.
		if (LoggingUtil.componentId.equals("") && componentId != null) {
			LoggingUtil.componentId = componentId;
		}
	}

	public static String getResourceBundleName() {
		return resourceBundleName;
	}

	public static void setResourceBundleName(String resourceBundleName) {
		if (LoggingUtil.resourceBundleName.equals("") && resourceBundleName != null) {
			LoggingUtil.resourceBundleName = resourceBundleName;
		}
	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and no argument.
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey) {
		log(inClass, inLevel, inKey, (Object[]) null, (Throwable) null);
	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and exception (can be null).
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey, Throwable inThrowable) {
		log(inClass, inLevel, inKey, (Object[]) null, inThrowable);
	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and exception (can be null).
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey, Object inParam, Throwable inThrowable) {
		// A null inParam becomes a one-element array holding null, not a null array.
		log(inClass, inLevel, inKey, inThrowable, new Object[] { inParam });
	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and an argument list.
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey, Object... inParams) {
		// A lone Throwable argument selects the Throwable overload instead of becoming a
		// parameter.
		log(inClass, inLevel, inKey, inParams, null);
	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and a throwable instance
	 * 
	 * @param inClass
	 * @param inLevel
	 * @param inKey
	 * @param inParams
	 * @param inThrowable
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey, Object[] inParams, Throwable inThrowable) {
		// The notifier runs before the logger check. It therefore hears every level, even before
		// init, and gets the raw key, which may be null. Unlike logString, it is not limited to
		// when a logger exists.
		sendErrorNotification(inKey, inThrowable, inLevel);

		if (logger != null) {
			if (inKey == null) {
				inKey = "";
			}

			logger.log(inClass, inLevel, inKey, inParams, inThrowable);
		}

	}

	/**
	 * Logs a message with the messageKey and messageLevel provided, and a throwable instance
	 * 
	 * @param inClass
	 * @param inLevel
	 * @param inKey
	 * @param inParams
	 * @param inThrowable
	 * 
	 */
	public static void log(Class<?> inClass, Level inLevel, String inKey, Throwable inThrowable, Object... inParams) {
		log(inClass, inLevel, inKey, inParams, inThrowable);
	}

	/**
	 * Logs a message.
	 * 
	 */
	public static void logString(Class<?> inClass, Level inLevel, String inMsg) {
		logString(inClass, inLevel, inMsg, null);
	}

	public static void logInfo(Class<?> inClass, String inMsg) {
		logString(inClass, Level.INFO, inMsg, null);
	}

	public static void logInfoFormat(Class<?> inClass, String inMsg, Object... args) {
		// String.format uses the default locale. A bad pattern throws to the caller instead of
		// logging.
		logInfo(inClass, String.format(inMsg, args));
	}

	public static void logException(Class<?> inClass, Level inLevel, Throwable throwable, String inMsg) {
		logString(inClass, inLevel, inMsg, throwable);
	}

	public static void logException(Class<?> inClass, String inMsg, Throwable throwable) {
		logException(inClass, Level.ERROR, throwable, inMsg);
	}

	public static void logException(Class<?> inClass, Throwable throwable) {
		// A null message ends up as "" in logString.
		logException(inClass, Level.ERROR, throwable, null);
	}

	/**
	 * Logs a message.
	 * 
	 */
	public static void logString(Class<?> inClass, Level inLevel, String inMsg, Throwable inThrowable) {

		if (logger != null) {
			if (inMsg == null) {
				inMsg = "";
			}

			// Here the notifier only hears messages while a logger exists, and a null message
			// arrives as "".
			sendErrorNotification(inMsg, inThrowable, inLevel);

			logger.logString(inClass, inLevel, inMsg, inThrowable);

		}
		else {
			// no logger, only print the stack trace if the level is not debug or trace
			if (inLevel == Level.DEBUG || inLevel == Level.TRACE) {
				// Without a logger the message text is dropped. Only a throwable's stack trace is
				// printed, and only above DEBUG.
				return;
			}
			if (inThrowable != null) {
				inThrowable.printStackTrace();
			}
		}

	}

	/**
	 * Returns true if info logging is enabled for class inClass
	 */
	public static boolean isInfoEnabled(Class<?> inClass) {
		// False until init has created a logger.
		return logger != null && logger.isInfoEnabled(inClass);
	}

	/**
	 * Returns true if debug logging is enabled for class inClass
	 */
	public static boolean isDebugEnabled(Class<?> inClass) {
		return logger != null && logger.isDebugEnabled(inClass);
	}

	/**
	 * Returns true if trace logging is enabled for class inClass
	 */
	public static boolean isTraceEnabled(Class<?> inClass) {
		return logger != null && logger.isTraceEnabled(inClass);
	}

	/**
	 * Checks whether logging is enabled for a given level.
	 */
	public static boolean isEnabledFor(Class<?> inClass, Level level) {
		return logger != null && logger.isEnabledFor(inClass, level);
	}

	/**
	 * Sets the logging level for a given class.
	 */
	public static void setLevel(Class<?> inClass, Level level) {
		// Silently ignored before init.
		if (logger != null) {
			logger.setLevel(inClass, level);
		}
	}

	public enum LoggerTypes {
		LOG4J
	}

	/**
	 * Generate String representing the logging properties as Key -Value map presented in various lines.
	 * 
	 * @param inMap
	 *            containing the properties that will be printed.
	 * 
	 * @return the String representing the properties of inMap.
	 */
	public static String getLoggingProperties(Map<Object, Object> inMap) {
		// Each entry gets a leading newline. For {a=1, b=2} the result is "\na - 1\nb - 2", and an
		// empty map gives "". inMap must be non-null with no null keys.
		StringBuilder buffer = new StringBuilder();

		for (Object key : inMap.keySet()) {
			buffer.append(LIST_DELIMITER).append(key.toString()).append(" - ").append(inMap.get(key));
		}

		return buffer.toString();
	}

	/**
	 * Sends a notification to the registered notifier, if any.
	 */
	private static void sendErrorNotification(String inValue, Throwable throwable, Level level) {
		// Exceptions thrown by the notifier are not caught, so they reach the code that was
		// logging.
		if (errorNotifier != null) {
			errorNotifier.sendNotification(inValue, throwable, level);
		}

	}

	/**
	 * Gets a String representing the message associated to the messageKey and the message arguments.
	 * 
	 * If the message has formatting, such as {0}, {1} uses the arguments to format the message.
	 * 
	 * The message key is located using the resource bundle name specified when init was called.
	 * 
	 * @param inKey
	 *            the message key
	 * @param inParams
	 *            the message parameter values to be used to format the message.
	 * @return the formatted message, or inKey if no resource bundle is available
	 */
	public static String getMessage(String inKey, Object... inParams) {

		ResourceBundle bundle = null;
		String resourceBundleName = getResourceBundleName();
		// Names that are empty or contain a space skip the lookup. A failed lookup is swallowed,
		// and the key is returned unchanged.
		if (resourceBundleName != null && resourceBundleName.length() != 0 && !resourceBundleName.contains(" ")) {
			try {
				bundle = ResourceBundle.getBundle(getResourceBundleName(), Locale.getDefault());
			}
			catch (RuntimeException e) {

			}
		}
		String returnStr = inKey;

		if (bundle != null) {
			try {
				// MessageFormat rules apply. For example, "Hello {0}" with "Bob" gives "Hello
				// Bob", and single quotes escape text. A missing key or a non-String value returns
				// the exception's message, not the key.
				String resourceString = (String) bundle.getObject(inKey);

				returnStr = MessageFormat.format(resourceString, inParams);
			}
			catch (Throwable t) {
				returnStr = t.getLocalizedMessage();
			}
		}
		return returnStr;
	}

}

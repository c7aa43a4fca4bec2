package com.talrero.optimize.logging;

/**
 * Defines the methods that are meant to be implemented by the logger.
 *
 */
public interface ILogger
{
	/**
	 * Start the logger initialization.
	 * 
	 * @param inConfigFilename
	 *            the configuration filename for the logger.
	 * @param inIpPort
	 *            The logger IP port information. The info has the format
	 *            <String IP>:<int port>
	 */
	public void init(String inConfigFilename, String inIpPort);

	/**
	 * Stops the configuration of the logger
	 */
	public void stop();

	/**
	 * Logs a message with a specific level and parameters.
	 * 
	 * @param inClass
	 *            the class that has invoked the logger
	 * @param inLevel
	 *            The message level of logger .
	 * @param inKey
	 *            the message key to be used from the bundle properties file
	 * @param inParams
	 *            The parameters to be replaced in the message
	 * @param inThrowable
	 *            The exception thrown that should be printed by the logger
	 */
	public void log(Class<?> inClass, Level inLevel, String inKey, Object[] inParams,
			Throwable inThrowable);

	/**
	 * Append an Exception and a text message to the logger
	 *
	 * @param inClass
	 *            Caller's class
	 * @param inLevel
	 *            The log level
	 * @param inMsg
	 *            The message to be appended
	 * @param inThrowable
	 *            The throwable object to be appended
	 */
	public void logString(Class<?> inClass, Level inLevel, String inMsg, Throwable inThrowable);

	/**
	 * Checks whether the logger is enabled to information for the class inClass
	 * 
	 * @param inClass
	 *            the class being checked for information level
	 * @return true if information logging is enabled, false otherwise
	 */
	public boolean isInfoEnabled(Class<?> inClass);

	/**
	 * Checks whether the logger is enabled for debug level for class inClass
	 * 
	 * @param inClass
	 *            the class being checked for debug level
	 * @return true if debug logging is enabled, false otherwise
	 */
	public boolean isDebugEnabled(Class<?> inClass);

	/**
	 * Checks whether the logger is enabled for trace level for class inClass
	 * 
	 * @param inClass
	 *            the class being checked for trace level
	 * @return true if trace logging is enabled, false otherwise
	 */
	public boolean isTraceEnabled(Class<?> inClass);

	/**
	 * Checks whether logging is enabled for a given level.
	 */
	public boolean isEnabledFor(Class<?> inClass, Level level);

	/**
	 * Sets the logging level for a given class.
	 */
	public void setLevel(Class<?> inClass, Level level);
}

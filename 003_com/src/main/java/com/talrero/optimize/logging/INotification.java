package com.talrero.optimize.logging;

/**
 * Defines the methods that are needs to be implemented for sending the
 * notification.
 * 
 * 
 */
public interface INotification
{
	/**
	 * Sends a notification.
	 * 
	 * @param msg
	 *            message/key to be sent
	 * @param t
	 *            throwable
	 * @param level
	 *            Level of the log message
	 */
	public void sendNotification(String msg, Throwable t, Level level);

	/**
	 * Loads the notification settings.
	 * 
	 * @param inPathToPropertiesFile
	 *            path of the properties file holding the settings
	 * @return true when notifications are enabled
	 */
	public boolean loadSettings(String inPathToPropertiesFile);
}

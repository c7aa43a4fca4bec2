/*
 * Emails error reports built from logged messages. loadSettings reads a properties file and, when
 * its enabled entry is true, stores the mail server, sender and recipient that sendNotification
 * later hands to ErrorNotification. sendNotification acts only on ERROR and FATAL, building a
 * subject from the local host name and the IdentityProperties string, and a body from the level,
 * message and optional stack trace. Settings must be loaded or set through the setters before a
 * report is sent; until then the three fields are null.
 */
package com.talrero.optimize.service.external.util;

import com.talrero.optimize.logging.INotification;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.service.external.properties.util.IdentityProperties;
import com.talrero.optimize.util.RuntimeExceptionAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Properties;

public class ErrorNotificationListener implements INotification {


	/**
	 * Passed unchanged to ErrorNotification; loadSettings fills them only when the file enables
	 * notifications.
	 */
	private String  sender;
	private String  toAddress;
	private String  mailServer;


	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getMailServer() {
		return mailServer;
	}
	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}
	@Override
	public void sendNotification(String inValue, Throwable throwable, Level level) {

		// Lower levels such as WARN or INFO return without building or sending anything.
		if ((level == Level.ERROR) || (level == Level.FATAL)) {
			try {
				InetAddress address = InetAddress.getLocalHost();
				IdentityProperties properties = IdentityProperties.instance();

				// For a host named app01 the subject reads "Error in Optimize, host: [app01]:["
				// followed by the properties string and "]".
				String subject = String.format("Error in Optimize, host: [%s]:[%s]", address.getHostName(), properties.toString());
				String body = "Error detected.  Level [" + level + "]\n";
				body = body +  "Message:\n"  +  inValue + "\n";
				// A null throwable leaves the body with only the level and the message.
				if (throwable!=null){
				   body = body +  getExceptionStackTraceAsString(throwable);
				}
				ErrorNotification notification = new ErrorNotification(this.sender, this.toAddress, this.mailServer, body, subject);
				notification.sendEmailNotification();
			}
			catch (Exception e) {
				// Failures in host lookup, property access or sending are rethrown unchecked to
				// whoever called sendNotification.
				throw new RuntimeException(e);
			}

		}
	}

    /**
     * Captures the full trace, causes included, exactly as printStackTrace would print it.
     */
    private static String getExceptionStackTraceAsString(Throwable exception) {

        StringWriter sw = new StringWriter();
        exception.printStackTrace(new PrintWriter(sw));
        return sw.toString();

    }

    /**
     * Load Email settings
     * @return enabled-flag
     */
	@Override
	public boolean loadSettings(String inPathToPropertiesFile) {
		// Stays false when the file is missing or enabled is not "true" (case ignored); the fields
		// then keep their earlier values.
		boolean result = false;
        Properties props = new Properties();

        try {
            File file = new File(inPathToPropertiesFile);
            if(file.exists()) {
            	FileInputStream fis = new FileInputStream(file);
            	try {
            		props.load(fis);
            	} finally {
                    // Runs even when load fails, and the IOException still reaches the outer
                    // catch.
                    fis.close();
                }


            	if ("true".equalsIgnoreCase(props.getProperty("enabled"))){
            		System.out.println("Email Notifier enabled.");

            		result = true;
                    // A key missing from the file sets the matching field to null.
                    setMailServer(props.getProperty("mailServer"));
                    setSender(props.getProperty("fromAddress"));
                    setToAddress(props.getProperty("toAddress"));

            	}

            }
        } catch (IOException e) {
            // Read errors surface as an unchecked exception instead of a false result.
            throw new RuntimeExceptionAdapter(e);
        }
		return result;
	}

}

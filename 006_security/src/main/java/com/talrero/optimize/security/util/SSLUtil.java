package com.talrero.optimize.security.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.security.PasswordManager;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * <code>
 * SSLUtil
 * This is the utility class for setting up SSL related information
 * for JMS.
 * The current implementation only supports setting up the SSL store
 * password for JMS.
 * </code>
 */
public class SSLUtil
{
	/**
	 * This method sets up the store password for the current
	 * SSL implementation.
	 * @param context - The jndi context for which the environment is
	 * to be set up.
	 */
	public static void setupSSLContext(Context context)
	{
		// If the SSL flag cannot be read, only a warning is logged and the SSL setup is skipped.
		boolean isSSLEnabled = false;
		try
		{
			isSSLEnabled = JNDIProperties.instance().getUseSSL();
		}
		catch(Throwable t)
		{
			// The SSL setting could not be read
			// Log a warning and treat SSL as disabled
			LoggingUtil.log(SSLUtil.class, Level.WARN,
					"jmsSSLConfigWarning");
			isSSLEnabled = false;
		}
		if(isSSLEnabled)
		{
			// Resolution errors are logged as fatal but not thrown, which leaves the context
			// without a store password.
			try
			{
				Hashtable env = context.getEnvironment();
				// password handle should exist in the system
				// set the resolved password in the JNDI environment
				String passwordHandle  = (String) env.get("jms.provider.ssl.password.handle");
				// The handle read from the JNDI environment is turned into the password set under
				// the standard key store password property.
				String password = PasswordManager.getPassword(passwordHandle);
				context.addToEnvironment(SSLConstants.JMS_PROVIDER_SSL_STORE_PASSWORD_PROP, password);
			}
			catch (Exception e)
			{
				LoggingUtil.log(SSLUtil.class, Level.FATAL,
						"jmsSSLPasswordError",e);
			}
		}
	}
}

package com.talrero.optimize.security.util;

import com.talrero.optimize.jndi.UtilConstants;

/**
 * <code>
 * SSLConstants
 * Constants used for SSL configuration.
 * </code>
 */
public class SSLConstants	extends UtilConstants
{
	/**
	 * Property denoting the JMS Provider SSL store password
	 */
	public static final String JMS_PROVIDER_SSL_STORE_PASSWORD_PROP = "javax.net.ssl.keyStorePassword";
}

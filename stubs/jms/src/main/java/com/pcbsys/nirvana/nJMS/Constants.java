// Stand-in for the messaging provider's process-wide SSL settings, handed to the JSSE system properties that ActiveMQ's ssl:// transport reads.
package com.pcbsys.nirvana.nJMS;

public class Constants
{
	private static void set(String property, String value)
	{
		if (value != null)
		{
			System.setProperty(property, value);
		}
	}

	public static void setKeyStorePath(String path)
	{
		set("javax.net.ssl.keyStore", path);
	}

	public static void setKeyStorePass(String password)
	{
		set("javax.net.ssl.keyStorePassword", password);
	}

	/** JSSE picks the client certificate from the key store by itself. */
	public static void setKeyStoreCert(String certificate)
	{
	}

	public static void setTrustStorePath(String path)
	{
		set("javax.net.ssl.trustStore", path);
	}

	public static void setTrustStorePass(String password)
	{
		set("javax.net.ssl.trustStorePassword", password);
	}
}

// Stand-in for the broker provider's process-wide client settings: the SSL stores and password go to the JSSE system properties that ActiveMQ's ssl:// transport reads.
package com.talrero.jms;

public class WmJMSConfig
{
	private static String username;

	static void set(String property, String value)
	{
		if (value != null)
		{
			System.setProperty(property, value);
		}
	}

	public static void setPassword(String password)
	{
		set("javax.net.ssl.keyStorePassword", password);
		set("javax.net.ssl.trustStorePassword", password);
	}

	public static void setSSLKeystore(String keystore)
	{
		set("javax.net.ssl.keyStore", keystore);
	}

	public static void setSSLTruststore(String truststore)
	{
		set("javax.net.ssl.trustStore", truststore);
	}

	/** The broker knows an SSL client by its certificate; the name is kept for the record. */
	public static void setUsername(String name)
	{
		username = name;
	}
}

/*
 * Checks that SSLUtil.setupSSLContext, with useSSL set to true in a JNDIProperties.xml under a
 * temporary configuration root, looks up the store password through the handle named in the
 * context environment. It then checks that the resolved secret is written back into that same
 * environment under the store password property.
 */
package com.talrero.optimize.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talrero.optimize.jndi.LocalJndiContext;
import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SSLUtilTest {
	@TempDir
	Path dir;

	@Test
	public void setupSSLContextPutsTheResolvedStorePasswordIntoTheContext() throws Exception {
		System.setProperty("base.config.path", dir.toString());
		System.setProperty("com.talrero.sc.config.configRoot", dir.toString());
		Files.writeString(dir.resolve("JNDIProperties.xml"),
				"<configuration><entry key=\"useSSL\" type=\"Boolean\"><value>true</value></entry></configuration>");
		// The secret goes into the password manager under the same handle the environment names
		// below. The environment itself never holds the plain value, so the assertion passes only
		// if setupSSLContext resolved it.
		PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("jms.ssl", new WmSecureString("store-secret"));
		Hashtable<String, Object> environment = new Hashtable<>();
		environment.put("jms.provider.ssl.password.handle", "jms.ssl");
		Context context = new LocalJndiContext(environment);

		SSLUtil.setupSSLContext(context);
		assertEquals("store-secret", context.getEnvironment().get(SSLConstants.JMS_PROVIDER_SSL_STORE_PASSWORD_PROP));
	}
}

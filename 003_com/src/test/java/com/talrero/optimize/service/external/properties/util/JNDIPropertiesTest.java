// Tests that the JNDI environment resolves the configured store-password handle through the shared password manager.
package com.talrero.optimize.service.external.properties.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JNDIPropertiesTest {

	/**
	 * Builds one typed configuration entry; the value is placed into the XML text as given, so the
	 * values used here contain no XML special characters.
	 */
	private static String entry(String key, String type, String value) {
		return "<entry key=\"" + key + "\" type=\"" + type + "\"><value>" + value + "</value></entry>";
	}

	@Test
	void sslEnvironmentCarriesStorePasswordResolvedFromHandle(@TempDir Path root) throws Exception {
		// This must be set before JNDIProperties.instance() so that the file written below is the
		// one read.
		System.setProperty("base.config.path", root.toString());
		// With useSSL true and useEncryption false, storePassword holds the name of a handle
		// rather than the password itself.
		Files.write(root.resolve("JNDIProperties.xml"), ("<configuration>"
				+ entry("connectionUri", "String", "/broker1/")
				+ entry("namingFactoryProperty", "String", "java.naming.factory.initial")
				+ entry("namingFactoryImpl", "String", "com.pcbsys.nirvana.nSpace.NirvanaContextFactory")
				+ entry("connectionFactoryProperty", "String", "connection_factory.name")
				+ entry("connectionFactoryName", "String", "cf")
				+ entry("jmsUrlOverride", "String", "nsp://localhost:9000")
				+ entry("useSSL", "Boolean", "true")
				+ entry("useEncryption", "Boolean", "false")
				+ entry("keyStoreFile", "String", "keys.jks")
				+ entry("trustStoreFile", "String", "trust.jks")
				+ entry("storePassword", "String", "jmsStoreHandle")
				+ "</configuration>").getBytes("UTF-8"));
		// The instance is obtained before the password is stored, so the test expects the handle
		// to be resolved when getProperties is called, not when the file is read.
		JNDIProperties jndi = JNDIProperties.instance();
		// Stored as a remote configuration update stores it: in the shared manager under the config root.
		PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("jmsStoreHandle", new WmSecureString("changeit"));

		Properties environment = jndi.getProperties();
		// jmsUrlOverride becomes the provider URL of the environment.
		assertEquals("nsp://localhost:9000", environment.getProperty("java.naming.provider.url"));
		// The single resolved password is expected under both the keystore and the truststore
		// keys, since the file gives one storePassword for both.
		assertEquals("changeit", environment.getProperty("nirvana.ssl.keystore.pass"));
		assertEquals("changeit", environment.getProperty("nirvana.ssl.truststore.pass"));
	}
}

/*
 * Writes CCSCredentials.xml into a data collector home, naming a realm, a user and a password
 * handle, and stores that handle's password in the shared password manager. It then starts the
 * server in this JVM and probes the agent and registry URLs with different Basic credentials. The
 * configRoot property is set before the password is stored, so the password goes into the store
 * under this home's configuration root.
 */
package com.talrero.optimize.webservicedca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.config.ws.IRemoteConfiguration;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import electric.registry.Registry;
import electric.util.WrappedException;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With security/ccs/CCSCredentials.xml the configuration agent lets its user alone through, while
 * the users of acl.xml keep the WS Registry's routes.
 */
public class ConfigurationAgentCredentialsTest {
	@TempDir
	Path dir;

	@Test
	public void callsWithoutTheUsersCredentialsAreRefused() throws Exception {
		TestHome home = new TestHome("dataCollector", dir).use();
		home.write("security/ccs/CCSCredentials.xml", "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
				+ "<entry key=\"realm\">ccs</entry><entry key=\"user\">central</entry><entry key=\"passwordHandle\">ccs.password</entry></properties>");
		System.setProperty("com.talrero.sc.config.configRoot", home.conf.toString());
		PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("ccs.password", new WmSecureString("ccs-secret"));
		WebServiceDCAServer server = new WebServiceDCAServer();
		server.startServer();
		try {
			IRemoteConfiguration remote = (IRemoteConfiguration) Registry.bind(home.agentUrl() + "/IRemoteConfiguration.wsdl", IRemoteConfiguration.class);
			// A SOAP call to the agent without credentials is refused, and the client surfaces the
			// refusal as WrappedException.
			assertThrows(WrappedException.class, () -> remote.read("./system/Identity.xml"));

			assertEquals(401, TestHome.get(home.agentUrl() + "/IRemoteConfiguration", "central", "wrong"));
			// A wrong password gets 401. The right one gets 404 rather than 401, which means the
			// credentials were accepted and only the GET path has no resource.
			assertEquals(404, TestHome.get(home.agentUrl() + "/IRemoteConfiguration", "central", "ccs-secret"));
			// The users of acl.xml keep the WS Registry's routes, but not the agent
			assertEquals(404, TestHome.get(home.registryUrl() + "/retrieveoptimizedata", "Administrator", "manage"));
			assertEquals(401, TestHome.get(home.agentUrl() + "/IRemoteConfiguration", "Administrator", "manage"));
		} finally {
			server.stop(false);
		}
	}
}

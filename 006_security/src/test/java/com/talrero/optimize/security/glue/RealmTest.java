/* Tests Realm on an acl.xml in a temporary configuration root, and a Role guard that asks it. */
package com.talrero.optimize.security.glue;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.sc.security.passman.PasswordManagerFactory;

import electric.security.Realms;
import electric.security.guards.Role;
import electric.server.http.HTTP;
import electric.servlet.HTTPContext;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RealmTest {
	private static final String ACL = "<acl>"
			+ "<user><name>admin</name><password>manage</password><role>DataAccessAdministrator</role><role>Viewer</role></user>"
			+ "<user><name>guest</name><password>visit</password><role>Viewer</role></user>"
			+ "<user><name>nopassword</name><role>DataAccessAdministrator</role></user>"
			+ "</acl>";

	@TempDir
	Path configRoot;
	private Path aclFile;

	@BeforeEach
	public void writeAcl() throws Exception {
		System.setProperty("base.config.path", configRoot.toString());
		System.setProperty("com.talrero.sc.config.configRoot", configRoot.toString());
		PasswordManagerFactory.removePasswordManager(PasswordManagerFactory.getSharedComponentPasswordManager());
		aclFile = configRoot.resolve("security/glue/acl.xml");
		Files.createDirectories(aclFile.getParent());
		Files.write(aclFile, ACL.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void plaintextPasswordsMoveToThePasswordStoreAndAreReadBack() throws Exception {
		new Realm("optimize");

		String acl = new String(Files.readAllBytes(aclFile), StandardCharsets.UTF_8);
		assertFalse(acl.contains("manage"));
		assertTrue(acl.contains("<password>GlueRealmPasswordHandle::0</password>"));
		assertTrue(acl.contains("<password>GlueRealmPasswordHandle::1</password>"));

		Realm realm = new Realm("optimize");
		assertEquals("manage", realm.getPassword("admin"));
		assertTrue(realm.authenticate(credentialRealm -> "manage".equals(credentialRealm.getPassword("admin"))));
		assertArrayEquals(new String[] { "DataAccessAdministrator", "Viewer" }, realm.getRoles("admin"));
		assertTrue(realm.isUserInRole("guest", new String[] { "Admin", "Viewer" }));
		assertFalse(realm.isUserInRole("guest", new String[] { "DataAccessAdministrator" }));
		assertNull(realm.getPrincipal("nopassword"));
		assertNull(realm.getRoles("nopassword"));
		assertFalse(realm.isUserInRole("nopassword", new String[] { "DataAccessAdministrator" }));
	}

	@Test
	public void roleGuardRefusesCallersWithoutCredentialsOrRole() throws Exception {
		Realms.addRealm(new Realm("optimize"));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/services";
		HTTPContext context = HTTP.startup(url);
		try {
			context.addGuard("/retrieveoptimizedata", new Role("DataAccessAdministrator"));

			assertEquals(401, status(url + "/retrieveoptimizedata", null));
			assertEquals(401, status(url + "/retrieveoptimizedata", "admin:wrong"));
			assertEquals(403, status(url + "/retrieveoptimizedata", "guest:visit"));
			// past the guard, the path has no servlet of its own
			assertEquals(404, status(url + "/retrieveoptimizedata", "admin:manage"));
		} finally {
			HTTP.shutdown(url);
		}
	}

	private static int status(String url, String userAndPassword) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (userAndPassword != null) {
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8)));
		}
		return connection.getResponseCode();
	}
}

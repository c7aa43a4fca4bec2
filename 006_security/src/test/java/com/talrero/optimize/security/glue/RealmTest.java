/* Tests Realm on an acl.xml in a temporary configuration root. */
package com.talrero.optimize.security.glue;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.sc.security.passman.PasswordManagerFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RealmTest {
	/**
	 * Two users have plaintext passwords and one has no password element, so the test covers the
	 * rewrite, the read-back and the case with no password.
	 */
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
		// Both properties point at the temporary root, under which acl.xml is written at
		// security/glue.
		System.setProperty("base.config.path", configRoot.toString());
		System.setProperty("com.talrero.sc.config.configRoot", configRoot.toString());
		PasswordManagerFactory.removePasswordManager(PasswordManagerFactory.getSharedComponentPasswordManager());
		aclFile = configRoot.resolve("security/glue/acl.xml");
		Files.createDirectories(aclFile.getParent());
		Files.write(aclFile, ACL.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void plaintextPasswordsMoveToThePasswordStoreAndAreReadBack() throws Exception {
		// The first Realm rewrites acl.xml so that no plaintext password remains. Each password
		// becomes a handle numbered in file order: admin gets 0 and guest gets 1.
		new Realm("optimize");

		String acl = new String(Files.readAllBytes(aclFile), StandardCharsets.UTF_8);
		assertFalse(acl.contains("manage"));
		assertTrue(acl.contains("<password>GlueRealmPasswordHandle::0</password>"));
		assertTrue(acl.contains("<password>GlueRealmPasswordHandle::1</password>"));

		// A second Realm reads the rewritten file and resolves admin's handle back to "manage".
		Realm realm = new Realm("optimize");
		assertEquals("manage", realm.getPassword("admin"));
		// authenticate passes the realm itself to the callback, which checks the password through
		// it.
		assertTrue(realm.authenticate(credentialRealm -> "manage".equals(credentialRealm.getPassword("admin"))));
		assertArrayEquals(new String[] { "DataAccessAdministrator", "Viewer" }, realm.getRoles("admin"));
		// A single matching role out of the listed ones is enough.
		assertTrue(realm.isUserInRole("guest", new String[] { "Admin", "Viewer" }));
		assertFalse(realm.isUserInRole("guest", new String[] { "DataAccessAdministrator" }));
		// A user without a password gets neither a principal nor roles, so even a role listed for
		// it in the file does not match.
		assertNull(realm.getPrincipal("nopassword"));
		assertNull(realm.getRoles("nopassword"));
		assertFalse(realm.isUserInRole("nopassword", new String[] { "DataAccessAdministrator" }));
	}
}

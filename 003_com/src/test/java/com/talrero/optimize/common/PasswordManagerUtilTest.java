// Tests password managers built by PasswordManagerUtil from stored bytes and from files, and the Encryptor keyed by such a store.
package com.talrero.optimize.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.passman.PasswordManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PasswordManagerUtilTest {

	@Test
	void managerFromBytesKeepsSecretsAndDestroyDeletesItsFiles(@TempDir Path tmp) throws Exception {
		// Points the temporary manager's files into the test folder so they can be counted
		// afterwards.
		System.setProperty("java.io.tmpdir", tmp.toString());
		PasswordManager first = PasswordManagerUtil.getTemporaryPasswordManager();
		first.storePassword("db", new WmSecureString("s3cret"));
		// The manager's data store and master-password file as bytes, enough to rebuild it later.
		byte[] ds = PasswordManagerUtil.getPasswordManagerDS(first);
		byte[] mpw = PasswordManagerUtil.getPasswordManagerMPW(first);
		// ISO-8859-1 maps each byte to one character, so this checks that the raw bytes do not
		// contain the plain secret.
		assertFalse(new String(ds, "ISO-8859-1").contains("s3cret"));
		PasswordManagerUtil.destroyPasswordManager(first);

		// A manager rebuilt from the two byte arrays alone still returns the stored secret.
		PasswordManager manager = PasswordManagerUtil.getPasswordManager(ds, mpw);
		assertEquals("s3cret", manager.retrievePassword("db").toString());

		PasswordManagerUtil.destroyPasswordManager(manager);
		// After both managers are destroyed, no file remains in the temporary folder.
		try (java.util.stream.Stream<Path> left = Files.list(tmp)) {
			assertEquals(0, left.count());
		}
	}

	@Test
	void encryptorRoundTripsWithMasterFromModelStore(@TempDir Path home) throws Exception {
		System.setProperty("server.home", home.toString());
		Files.createDirectories(home.resolve("data/engine/security"));
		// A store at the model.ds and model.mpw paths under server.home, the layout the Encryptor
		// below is expected to read.
		PasswordManager store = PasswordManagerUtil.getPasswordManager(new File(home + "/data/engine/security/model.ds"),
				new File(home + "/data/engine/security/model.mpw"));
		// Stored under "encryptionMaster", the entry the Encryptor takes its master key from.
		store.storePassword("encryptionMaster", new WmSecureString("master-key"));

		Encryptor encryptor = new Encryptor();
		WmSecureString sealed = encryptor.encrypt(new WmSecureString("dbpassword"));
		// The sealed value must differ from the input and still round-trip back to it.
		assertNotEquals("dbpassword", sealed.toString());
		assertEquals("dbpassword", encryptor.decrypt(sealed).toString());
		// getPassword gives the string form that decryptPasswd accepts.
		String wrapped = encryptor.encryptPasswd("other").getPassword();
		assertEquals("other", encryptor.decryptPasswd(wrapped).toString());
	}
}

/*
 * Part of the password manager stand-in: a store of secrets in two files. The .ds file is a
 * java.util.Properties file, each handle mapped to "<Base64 salt>:<sealed secret>", sealed by
 * EntrustEncryptor under the master password that the .mpw file beside it holds. The first store
 * into a store without a .mpw file creates one with a random master password. Every call reads the
 * files afresh, so a restart, or another manager over the same files, reads back what was stored.
 */
package com.talrero.sc.security.passman;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.encryption.EntrustEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

class FilePasswordStore implements PasswordAdministrator {

    private static final int ITERATIONS = 10000;

    private static final SecureRandom random = new SecureRandom();

    private final File dsFile;
    private final File mpwFile;

    FilePasswordStore(File dsFile, File mpwFile) {
        this.dsFile = dsFile;
        this.mpwFile = mpwFile;
    }

    public void storePassword(String handle, WmSecureString password) {
        synchronized (FilePasswordStore.class) {
            try {
                Properties secrets = load();
                byte[] salt = new byte[16];
                random.nextBytes(salt);
                secrets.setProperty(handle, Base64.getEncoder().encodeToString(salt) + ":"
                        + encryptor().encrypt(password, salt, ITERATIONS));
                dsFile.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(dsFile)) {
                    secrets.store(out, null);
                }
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Cannot store password " + handle + " in " + dsFile, e);
            }
        }
    }

    public WmSecureString retrievePassword(String handle) {
        synchronized (FilePasswordStore.class) {
            try {
                String entry = load().getProperty(handle);
                if (entry == null) {
                    return null;
                }
                int colon = entry.indexOf(':');
                byte[] salt = Base64.getDecoder().decode(entry.substring(0, colon));
                return encryptor().decrypt(new WmSecureString(entry.substring(colon + 1)), salt, ITERATIONS);
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Cannot read password " + handle + " from " + dsFile, e);
            }
        }
    }

    public boolean handleInUse(String handle) {
        synchronized (FilePasswordStore.class) {
            try {
                return load().containsKey(handle);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + dsFile, e);
            }
        }
    }

    private Properties load() throws IOException {
        Properties secrets = new Properties();
        if (dsFile.isFile()) {
            try (InputStream in = new FileInputStream(dsFile)) {
                secrets.load(in);
            }
        }
        return secrets;
    }

    private EntrustEncryptor encryptor() throws IOException, GeneralSecurityException {
        if (!mpwFile.isFile()) {
            byte[] master = new byte[32];
            random.nextBytes(master);
            mpwFile.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(mpwFile.toPath(), Base64.getEncoder().encode(master));
        }
        return new EntrustEncryptor(new WmSecureString(new String(Files.readAllBytes(mpwFile.toPath()), StandardCharsets.UTF_8)));
    }
}

/*
 * Wraps one shared password-based encryptor whose master password, salt and iteration count are
 * loaded from the repository properties and a password store when the first instance is built. All
 * instances share this static state, so the first successful constructor fixes the settings for
 * every later one. Encryption and decryption pass the salt bytes and iteration count along with
 * the text, and the two string methods also tag values with the algorithm name, salt and count.
 */
package com.talrero.optimize.common;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.codec.encode.BASE64Encoder;
import com.talrero.sc.security.encryption.EntrustEncryptor;
import com.talrero.sc.security.passman.PasswordAdministrator;
import com.talrero.sc.security.passman.PasswordWrapper;

import java.io.File;
import java.security.GeneralSecurityException;

public class Encryptor {

    private static ModelRepositoryProperties properties = ModelRepositoryProperties.instance();
    private static volatile EntrustEncryptor encryptor;
    private static volatile String           saltString;
    private static volatile byte[]           saltBytes;
    private static volatile int              iterations;
    private static volatile WmSecureString   master;
    private static volatile Object           mutex      = new Object();

    public Encryptor() throws GeneralSecurityException {

        // Checking for null while holding the mutex means only the first constructor loads
        // settings, and later ones pass straight through.
        synchronized (mutex) {
            if (encryptor == null) {
                String repo = properties.getProperty("passman.repository");
                String handle = properties.getProperty("passman.handle");
                saltString = (String) properties.getProperty("encryption.salt");
                // The salt is kept as text for PasswordWrapper and as decoded bytes for the
                // encryptor.
                saltBytes = new BASE64Encoder().decodeToBytes(saltString.toCharArray());
                // The value 2 applies only if the property is missing or not an integer.
                iterations = properties.intValue("encryption.iteration.count", 2);
                String base = System.getProperty("server.home", ".");
                // Paths are built by plain concatenation, so the repository value must begin with
                // a separator, as the default in ModelRepositoryProperties does.
                File dsFile = new File(base + repo + ".ds");
                File mpwFile = new File(base + repo + ".mpw");
                PasswordAdministrator pa = PasswordManagerUtil.getPasswordAdministrator(dsFile, mpwFile);
                master = pa.retrievePassword(handle);
                encryptor = new EntrustEncryptor(master);
            }
        }
    }
    
    protected Encryptor(WmSecureString master) throws GeneralSecurityException {

        synchronized (mutex) {
            if (encryptor == null) {
                String repo = properties.getProperty("passman.repository");
                String handle = properties.getProperty("passman.handle");
                saltString = (String) properties.getProperty("encryption.salt");
                saltBytes = new BASE64Encoder().decodeToBytes(saltString.toCharArray());
                iterations = properties.intValue("encryption.iteration.count", 2);
                String base = System.getProperty("server.home", ".");
                File dsFile = new File(base + repo + ".ds");
                File mpwFile = new File(base + repo + ".mpw");
                PasswordAdministrator pa = PasswordManagerUtil.getPasswordAdministrator(dsFile, mpwFile);
                Encryptor.master = pa.retrievePassword(handle);
                // The caller's master is used only when the store returns none for the handle. If
                // both are null, the constructor throws and the encryptor stays unset, so a later
                // constructor tries again.
                if (Encryptor.master == null) {
                    Encryptor.master = master;                   
                    if (Encryptor.master == null) {
                        throw new GeneralSecurityException("No master password is available");
                    }
                }
                encryptor = new EntrustEncryptor(Encryptor.master);
            }
        }
    }

    public WmSecureString encrypt(WmSecureString password) throws GeneralSecurityException {

        synchronized (mutex) {
            // Holding the mutex keeps calls through this method and decrypt from reaching the
            // shared encryptor at the same time.
            return encryptor.encrypt(password, saltBytes, iterations);
        }
    }

    public WmSecureString decrypt(WmSecureString password) throws GeneralSecurityException {

        synchronized (mutex) {
            return encryptor.decrypt(password, saltBytes, iterations);
        }
    }

    public PasswordWrapper encryptPasswd(String passwd) throws Exception {

        WmSecureString secure = encryptor.encrypt(new WmSecureString(passwd), saltBytes, iterations);

        PasswordWrapper pw = new PasswordWrapper(secure, "EntrustPbePlus", saltString, iterations);

        return pw;
    }

    public WmSecureString decryptPasswd(String passwd) throws Exception {

        // Wraps the string with the same algorithm tag, salt and count that encryptPasswd uses,
        // then decrypts the password taken back out of the wrapper.
        PasswordWrapper pw = new PasswordWrapper(passwd, "EntrustPbePlus", saltString, iterations);

        return encryptor.decrypt(new WmSecureString(pw.getPassword()), saltBytes, iterations);
    }
}

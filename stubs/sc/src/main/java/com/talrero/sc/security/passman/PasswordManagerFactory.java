/*
 * Stand-in for the password manager factory of the security library. A manager keeps its secrets
 * in files (see FilePasswordStore): a created manager or administrator in the .ds and .mpw files
 * named in its Properties, the shared component manager in security/passman/shared.ds and
 * shared.mpw under the configuration root (system property com.talrero.sc.config.configRoot).
 */
package com.talrero.sc.security.passman;

import java.io.File;
import java.util.Properties;

public class PasswordManagerFactory {

    private static final String DS_FILE_PROPERTY  = "com.talrero.sc.security.passman.ds.field.fileName";
    private static final String MPW_FILE_PROPERTY = "com.talrero.sc.security.passman.mpw.field.fileName";

    private static PasswordManager shared;

    public static synchronized PasswordManager getSharedComponentPasswordManager() {
        if (shared == null) {
            File folder = new File(System.getProperty("com.talrero.sc.config.configRoot", "."), "security/passman");
            shared = new FilePasswordStore(new File(folder, "shared.ds"), new File(folder, "shared.mpw"));
        }
        return shared;
    }

    /**
     * Forgets the shared manager, so the next request opens the store under the configuration root
     * as it is then.
     */
    public static synchronized void removePasswordManager(PasswordManager manager) {
        if (manager == shared) {
            shared = null;
        }
    }

    public static PasswordManager createPasswordManager(String name, Properties properties) {
        return createPasswordAdministrator(name, properties);
    }

    public static PasswordAdministrator createPasswordAdministrator(String name, Properties properties) {
        return new FilePasswordStore(new File(properties.getProperty(DS_FILE_PROPERTY)),
                new File(properties.getProperty(MPW_FILE_PROPERTY)));
    }

    /** A created administrator holds no open resources; its files stay with their owner. */
    public static void removePasswordAdministrator(PasswordAdministrator administrator) {
    }
}

/*
 * Stand-in for the password manager of the security library: secrets kept under handles.
 */
package com.talrero.sc.security.passman;

import com.talrero.sc.WmSecureString;

public interface PasswordManager {

    void storePassword(String handle, WmSecureString password);

    /** Gives null for a handle that holds nothing. */
    WmSecureString retrievePassword(String handle);

    boolean handleInUse(String handle);
}

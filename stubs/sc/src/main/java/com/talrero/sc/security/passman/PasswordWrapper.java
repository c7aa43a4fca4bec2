/*
 * Stand-in for the password manager's wrapper of an encrypted password. The algorithm name, salt
 * text and iteration count are the caller's and are not kept: the caller decrypts with its own.
 */
package com.talrero.sc.security.passman;

import com.talrero.sc.WmSecureString;

public class PasswordWrapper {

    private final String password;

    public PasswordWrapper(WmSecureString password, String algorithm, String salt, int iterations) {
        this(password.toString(), algorithm, salt, iterations);
    }

    public PasswordWrapper(String password, String algorithm, String salt, int iterations) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}

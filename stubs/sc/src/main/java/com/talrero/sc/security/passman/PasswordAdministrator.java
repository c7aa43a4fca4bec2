/*
 * Stand-in for the password administrator of the security library: a password manager opened by
 * an administrator over the same store.
 */
package com.talrero.sc.security.passman;

public interface PasswordAdministrator extends PasswordManager {
}

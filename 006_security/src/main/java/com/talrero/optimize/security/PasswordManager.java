package com.talrero.optimize.security;

import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.passman.PasswordManagerFactory;

/**
 * Resolves password handles through the shared password manager.
 */
public class PasswordManager
{
	/**
	 * @param handle - The handle the secret is stored under.
	 * @return The secret stored under the handle, null when there is none.
	 */
	public static String getPassword(String handle)
	{
		WmSecureString password = PasswordManagerFactory
				.getSharedComponentPasswordManager().retrievePassword(handle);
		return password == null ? null : password.toString();
	}
}

/* Stand-in for the web-services library's realm: users, their passwords and roles. */
package electric.security;

import java.security.Principal;

public interface IRealm {
	String getName();

	Principal getPrincipal(String userName);

	String[] getRoles(String userName);

	boolean isUserInRole(String userName, String[] roles);

	boolean authenticate(ICredentials credentials);

	String getPassword(String userName);
}

/* Stand-in for the web-services library's guard that lets in the users of the realm that have a role. */
package electric.security.guards;

import electric.security.IRealm;

public class Role extends Authenticate {
	private final String role;

	public Role(String role) {
		this.role = role;
	}

	public boolean permits(IRealm realm, String userName) {
		return realm.isUserInRole(userName, new String[] { role });
	}
}

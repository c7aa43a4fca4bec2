/* Stand-in for the web-services library's guard that lets in any user of the realm. */
package electric.security.guards;

import electric.security.IRealm;

public class Authenticate {
	/** True when the realm knows the user with this password. */
	public boolean authenticate(IRealm realm, String userName, String password) {
		return realm.authenticate(credentialRealm -> credentialRealm.getPrincipal(userName) != null
				&& password.equals(credentialRealm.getPassword(userName)));
	}

	/** True when the authenticated user may pass. */
	public boolean permits(IRealm realm, String userName) {
		return true;
	}
}

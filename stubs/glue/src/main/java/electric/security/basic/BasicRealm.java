/* Stand-in for the web-services library's basic realm: users with passwords and no roles. */
package electric.security.basic;

import electric.security.ICredentials;
import electric.security.IRealm;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

public class BasicRealm implements IRealm {
	private final String name;
	private final Map<String, String> passwords = new HashMap<>();

	public BasicRealm(String name) {
		this.name = name;
	}

	public void addPrincipal(String userName, String password) {
		passwords.put(userName, password);
	}

	public String getName() {
		return name;
	}

	public Principal getPrincipal(String userName) {
		return passwords.containsKey(userName) ? new BasicPrincipal(userName) : null;
	}

	public String[] getRoles(String userName) {
		return new String[0];
	}

	public boolean isUserInRole(String userName, String[] roles) {
		return false;
	}

	public boolean authenticate(ICredentials credentials) {
		return credentials != null && credentials.authenticate(this);
	}

	public String getPassword(String userName) {
		return passwords.get(userName);
	}
}

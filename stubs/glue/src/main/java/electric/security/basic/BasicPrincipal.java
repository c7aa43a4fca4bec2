/* Stand-in for the web-services library's principal: a user name. */
package electric.security.basic;

import java.security.Principal;

public class BasicPrincipal implements Principal {
	private final String name;

	public BasicPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}

/* Stand-in for the web-services library's realm list; the first realm added is the default. */
package electric.security;

import java.util.ArrayList;
import java.util.List;

public class Realms {
	private static final List<IRealm> realms = new ArrayList<>();

	public static synchronized void addRealm(IRealm realm) {
		realms.add(realm);
	}

	/** The realm for guards on a context without its own, null before any is added. */
	public static synchronized IRealm getDefaultRealm() {
		return realms.isEmpty() ? null : realms.get(0);
	}
}

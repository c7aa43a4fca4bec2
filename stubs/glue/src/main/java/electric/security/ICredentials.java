/* Stand-in for the web-services library's credentials of a caller. */
package electric.security;

public interface ICredentials {
	/** True when these credentials match a user of the realm. */
	boolean authenticate(IRealm realm);
}

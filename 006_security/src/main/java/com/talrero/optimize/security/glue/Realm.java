/*
 * Loads Glue service users from an XML ACL file under the base config path into in-memory maps,
 * then answers principal, role, password and authentication queries from them. The constructor
 * runs init once. For each user element, init collects the role values and resolves the password:
 * a value with the handle prefix is looked up in the shared password manager, while any other
 * value is stored under a new handle and the element is rewritten to hold that handle. If any
 * element was rewritten, the whole document is written back to the same file.
 */
package com.talrero.optimize.security.glue;

import com.cylatro.util.ConfigManager;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.SealedObjectUtility;
import com.talrero.sc.WmSecureString;
import com.talrero.sc.security.passman.PasswordManager;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import electric.security.ICredentials;
import electric.security.IRealm;
import electric.security.basic.BasicPrincipal;
import electric.util.array.ArrayUtil;
import electric.util.resourceloader.ResourceLoaders;
import electric.xml.dom.DomUtils;
import electric.xml.dom.Elements;
import electric.xml.dom.WriterUtils;

import java.io.File;
import java.security.Principal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SealedObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides authentication/authorization for Glue service providers.
 */
public class Realm implements IRealm {
	/**
	 * Appended to the base config path; the resulting file is both parsed and, after conversions,
	 * overwritten.
	 */
	private static final String ACL_FILE = "/security/glue/acl.xml";
	/**
	 * Password values starting with this prefix are read as password-manager handles, and
	 * storePassword builds new handles from it plus a counter.
	 */
	private static final String HANDLE_PREFIX = "GlueRealmPasswordHandle::";

	private final String realmName;
	private final Map<String, Principal> userToPrincipal;
	/**
	 * Passwords stay sealed here and are unsealed on each getPassword call.
	 */
	private final Map<String, SealedObject> userToPassword;
	private final Map<String, String[]> userToRoles;

	private static final String ROLE = "role";
	private static final String NAME = "name";
	private static final String PASSWORD = "password";

	public Realm(String realmName) throws Exception {
		this.realmName = realmName;
		userToPrincipal = new HashMap<String, Principal>();
		userToPassword = new HashMap<String, SealedObject>();
		userToRoles = new HashMap<String, String[]>();

		// init fills the maps before any lookup, and any error it rethrows makes construction
		// fail.
		init();
	}

	private void init() throws Exception {
		String filePath = ConfigManager.getBaseConfigPathFromSystem() + ACL_FILE;

		try {
			PasswordManager pm = PasswordManagerFactory
					.getSharedComponentPasswordManager();

			Document acls = DomUtils.parse(ResourceLoaders
					.loadResource(filePath));
			Elements users = DomUtils.getElements(DomUtils.getRoot(acls));
			boolean isModified = false;

			while (users.hasMoreElements()) {
				Element user = users.next();

				Elements roleElements = DomUtils.getElements(user, ROLE);
				// Starts empty so a user without role elements gets an empty array rather than
				// null, making isUserInRole return false.
				String[] roles = new String[0];

				while (roleElements.hasMoreElements()) {
					roles = (String[]) ArrayUtil.addElement(roles, DomUtils
							.getString(roleElements.next()));
				}

				// A user element missing name or password is logged and skipped, and the roles
				// collected above are dropped.
				if (!DomUtils.hasElement(user, NAME)
						|| !DomUtils.hasElement(user, PASSWORD)) {
					LoggingUtil.logString(this.getClass(), Level.ERROR,
							"user element invalid " + user);
					continue;
				}

				String userName = DomUtils.getString(DomUtils
						.getElement(user, NAME));
				String passwordValue = DomUtils.getString(DomUtils.getElement(
						user, PASSWORD));

				SealedObject password;

				if (passwordValue.startsWith(HANDLE_PREFIX)) {
					WmSecureString wmSecureString = pm
							.retrievePassword(passwordValue);

					// An unresolvable handle skips the user, so that name is absent from all three
					// maps.
					if (wmSecureString == null) {
						LoggingUtil
								.logString(
										this.getClass(),
										Level.INFO,
										"Invalid pass man handle for user: \""
												+ userName + "\" -> handle: \""
												+ passwordValue + "\"");
						continue;
					}

					password = SealedObjectUtility.seal(wmSecureString
							.toString());
				} else {
					// A plaintext value is sealed, moved into the password manager, and replaced
					// by its handle, so the next load takes the handle branch.
					password = SealedObjectUtility.seal(passwordValue);

					String handle = storePassword(pm, SealedObjectUtility
							.unsealString(password));

					DomUtils.setString(DomUtils.getElement(user, PASSWORD),
							handle);
					isModified = true;
				}

				// A repeated user name overwrites the earlier entry in all three maps.
				userToPrincipal.put(userName, new BasicPrincipal(userName));
				userToPassword.put(userName, password);
				userToRoles.put(userName, roles);

				LoggingUtil.logString(this.getClass(), Level.INFO,
						"Glue User populated: \"" + userName + "\" -> roles: "
								+ Arrays.asList(roles));
			}

			if (isModified) {
				WriterUtils.write(acls, new File(filePath));
			}
		} catch (Exception e) {
			LoggingUtil.logException(this.getClass(), Level.ERROR, e,
					"Error initializing glue ACL file \"" + filePath + "\".");

			// Rethrown after logging so the constructor fails instead of leaving a partly filled
			// realm.
			throw e;
		}
	}

	private String storePassword(PasswordManager passwordManager,
			String password) {
		// Tries the prefix with 0, 1, 2 and so on, storing under the first unused handle; if
		// handles 0 and 1 are taken, the password goes under "GlueRealmPasswordHandle::2".
		int i = 0;

		while (true) {
			String handle = HANDLE_PREFIX + Integer.toString(i);

			if (!passwordManager.handleInUse(handle)) {
				passwordManager.storePassword(handle, new WmSecureString(
						password));
				return handle;
			}

			i++;
		}
	}

	/**
	 * Returns the name of this Realm.
	 */
	public String getName() {
		return realmName;
	}

	public Principal getPrincipal(String userName) {
		return userToPrincipal.get(userName);
	}

	public String[] getRoles(String userName) {
		return (String[]) userToRoles.get(userName);
	}

	/**
	 * True when any of the user's roles equals any requested role; an unknown user yields false.
	 */
	public boolean isUserInRole(String userName, String[] roles) {
		String[] userRoles = getRoles(userName);

		if (userRoles == null) {
			return false;
		} else {
			for (String userRole : userRoles) {
				for (String role : roles) {
					if (userRole.equals(role)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean authenticate(ICredentials credentials) {
		// Null credentials fail outright; otherwise the credentials check themselves against this
		// realm.
		return credentials != null && credentials.authenticate(this);
	}

	public String getPassword(String userName) {
		return SealedObjectUtility.unsealString(userToPassword.get(userName));
	}

	public String toString() {
		return realmName;
	}
}

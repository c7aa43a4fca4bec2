/*
 * Acts as the factory JNDIUtil forces: each call wraps a new LocalJndiContext for the given
 * environment in a CachingContext.
 */
package com.talrero.optimize.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class LocalJndiAdapter implements InitialContextFactory {
	public Context getInitialContext(Hashtable environment) throws NamingException {
		try {
			return new CachingContext(new LocalJndiContext(environment));
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}

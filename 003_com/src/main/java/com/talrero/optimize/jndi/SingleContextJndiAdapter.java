/*
 * Shares one context across the process: the first call builds it through LocalJndiAdapter, and
 * later calls return it and ignore their environment.
 */
package com.talrero.optimize.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

public class SingleContextJndiAdapter extends LocalJndiAdapter {
	private static Context context = null;

	public Context getInitialContext(Hashtable environment) throws NamingException {
		synchronized (SingleContextJndiAdapter.class) {
			if (context != null) {
				return context;
			}

			context = super.getInitialContext(environment);
			return context;
		}
	}
}

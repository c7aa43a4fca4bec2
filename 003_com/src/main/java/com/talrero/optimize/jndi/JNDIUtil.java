/*
 * Builds a JNDI InitialContext that always uses LocalJndiAdapter as its factory, whatever factory
 * the supplied properties name, and hands it out through getContext. The no-argument constructor
 * takes its properties from JNDIProperties. dumpContext logs the bound names recursively at debug
 * level. destroy dumps the context and then closes it, so it should be the last call on an
 * instance.
 */
package com.talrero.optimize.jndi;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JNDIUtil {
	private final Properties _properties;
	private final Context _context;


	//////////////////////////////////////////////////////////////////////
	//
	// CONSTRUCTORS
	//
	//////////////////////////////////////////////////////////////////////


	public JNDIUtil() {
		this(JNDIProperties.instance().getProperties());
	}

	public JNDIUtil(Properties properties) {
		// Debug checks return false until LoggingUtil.init has created a logger, so instances
		// built before that log nothing here.
		if (LoggingUtil.isDebugEnabled(JNDIUtil.class)) {
			LoggingUtil.log(JNDIUtil.class, Level.DEBUG, "jndiUtilInit", maskSecrets(properties));
		}

		// Works on a copy so the caller's Properties keep their own factory entry, while the
		// override below makes new InitialContext go through LocalJndiAdapter.
		_properties = (Properties) properties.clone();
		_properties.remove(UtilConstants.NAMING_FACTORY_IMPL_KEY);
		_properties.put(UtilConstants.NAMING_FACTORY_IMPL_KEY, UtilConstants.NAMING_FACTORY_LOCAL_IMPL_DFLT);

		try {
			_context = new InitialContext(_properties);
		}
		catch (NamingException e) {
			// No usable instance can exist without a context, so the NamingException is logged and
			// rethrown unchecked.
			LoggingUtil.log(JNDIUtil.class, Level.ERROR, "jndiUtilInitError", maskSecrets(properties), e);
			throw new RuntimeException(e);
		}
	}

	// Copy of the properties with password values hidden, for logging
	private static Properties maskSecrets(Properties properties) {
		// null passes straight through. Otherwise only keys already present are overwritten, and
		// the clone leaves the caller's values untouched.
		if (properties == null) {
			return null;
		}
		Properties masked = (Properties) properties.clone();
		String[] secretKeys = { Context.SECURITY_CREDENTIALS, UtilConstants.JMS_PROVIDER_SSL_STORE_PASSWORD_PROP,
				UtilConstants.NIRVANA_SSL_KEYSTORE_PASS, UtilConstants.NIRVANA_SSL_TRUSTSTORE_PASS };
		for (String key : secretKeys) {
			if (masked.containsKey(key)) {
				masked.put(key, "****");
			}
		}
		return masked;
	}


	//////////////////////////////////////////////////////////////////////
	//
	// void destroy()
	//
	//////////////////////////////////////////////////////////////////////


	public void destroy() {
		LoggingUtil.log(JNDIUtil.class, Level.DEBUG, "jndiUtilDestroy");
		try {
			dumpContext();
			_context.close();
		}
		catch (Exception ex) {
			LoggingUtil.log(JNDIUtil.class, Level.ERROR, "jndiUtilDestroyError", ex);
			throw new RuntimeException(ex);
		}
	}


	//////////////////////////////////////////////////////////////////////
	//
	// Context getContext()
	//
	//////////////////////////////////////////////////////////////////////


	public Context getContext() {
		return _context;
	}


	public void dumpContext() {
		// Starts at the root with the fixed label java: and no indentation.
		dumpContext("java:", _context, 0);
	}


	/**
	 * Does nothing unless debug is on. Each context prints as tabs, then its name, then ':p'. Each
	 * other binding gets one more tab and ':o'. Subcontexts recurse with indentation+1 and show
	 * only their relative name. For example, at indentation 1 the header has one tab and its
	 * leaves have two.
	 */
	public static void dumpContext(String path, Context localContext, int indentation) {
		if (LoggingUtil.isDebugEnabled(JNDIUtil.class)) {
			String indent = "";
			for (int i = 0; i < indentation; i++) {
				indent = indent + '\t';
			}

			try {
				LoggingUtil.log(JNDIUtil.class, Level.DEBUG, "jndiUtilDumpContext", (indent + path + ":p"));
				indent = indent + '\t';

				Enumeration<Binding> e = localContext.listBindings("");
				while (e.hasMoreElements()) {
					Binding b = e.nextElement();
					if (b.getObject() instanceof Context) {
						dumpContext(b.getName(), (Context) b.getObject(), indentation + 1);
					}
					else {
						LoggingUtil.log(JNDIUtil.class, Level.DEBUG, "jndiUtilDumpContext", (indent + b.getName() + ":o"));
					}
				}
			}
			catch (Exception ex) {
				LoggingUtil.log(JNDIUtil.class, Level.ERROR, "jndiUtilDumpContextError", localContext, ex);
				throw new RuntimeException(ex);
			}
		}
	}
}

package com.talrero.optimize.service.external.properties.util;

import com.talrero.optimize.common.system.Identity;
import com.talrero.sc.config.api.ConfigurationAgent;

/**
 * This class is a singleton which will be used around for the Identity (name,id & version).
 */
public class IdentityProperties {

	/* Singleton which will be used around */
	private static IdentityProperties singleton = null;

	/* Identity */
	private Identity identity;

	/**
	 * As this class will be used as singleton & will read
	 * Identity.xml, no parametrized constructor is created.
	 */
	private IdentityProperties() {
		try {
			ConfigurationAgent cfgAgent;
		
			cfgAgent = com.talrero.configuration.proxy.ConfigurationAgent.instance();
			byte[] cfgFile;
			cfgFile = cfgAgent.read("./system/Identity.xml");
			// Any failure while reading or parsing is rethrown unchecked, and the singleton stays
			// null, so the next instance() call tries again.
			identity = Identity.fromXML(cfgFile);
		} catch (Exception e) {
			RuntimeException rte = new RuntimeException("Cannot initialize with ./system/Identity.xml", e);
			throw rte;
		}
	}

	/**
	 * Initializes the singleton instance
	 * 
	 * @return the singleton
	 */
	public static synchronized IdentityProperties instance() {
		if (singleton == null)
			singleton = new IdentityProperties();
		return singleton;
	}

	public long getId() {
		return identity.getID();
	}

	public String getName() {
		return identity.getName();
	}
	
	public String getType() {
		return identity.getType();
	}

	public String getVersion() {
		return identity.getVersion();
	}

	/**
	 * The next instance() call reads ./system/Identity.xml again.
	 */
	public static synchronized void destroy() {
		IdentityProperties.singleton = null;
	}

	@Override
	public String toString() {
		// %d matches the long returned by getId.
		return String.format("Name:%s, ID:%d, Version:%s", getName(), getId(), getVersion());
	}
}

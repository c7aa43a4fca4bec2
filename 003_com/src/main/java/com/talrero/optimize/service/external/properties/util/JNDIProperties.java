/*
 * Builds the JNDI naming environment for reaching a JMS provider, from an XML configuration that
 * ConfigurationProxy exposes through the nested Properties interface. One lazily created instance
 * holds that configuration. getProperties combines the naming factory, provider URL, connection
 * factory name and, when SSL is on, provider-specific SSL keys into a java.util.Properties. The
 * provider URL is taken from a system property, then a configured override, then the endpoint
 * registry; broker URLs not already in the naming scheme are rewritten using the configured
 * connection URI. Static helpers map SSL settings to each provider's key names, reading from the
 * configuration interface, a java.util.Properties or system properties.
 */
package com.talrero.optimize.service.external.properties.util;

import com.talrero.configuration.proxy.ConfigurationProxy;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.sc.security.passman.PasswordManager;
import com.talrero.sc.security.passman.PasswordManagerFactory;
import com.talrero.testinfra.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class JNDIProperties {
	// PROP_FILE_PATH value needs to be set based on the location of
	// the JNDIProperties file.

	private static final String PROP_FILE_PATH = "./JNDIProperties.xml";
	/**
	 * Lower-case prefix of a JMS URL that getJmsProviderType classifies as BROKER.
	 */
	private static final String BROKER = "broker";
	/**
	 * URL scheme that is also treated as BROKER; URLs already in this scheme are returned as they
	 * are, and bridgeUrl produces URLs in this scheme.
	 */
	private static final String BROKER_NAMING_PROTOCOL = "wmjmsnaming";
	/**
	 * Extra naming key that getProperties adds, with NAMING_CLIENT_GROUP as its value, only when
	 * the configured factory is WmJmsNamingCtxFactory.
	 */
	private static final String NAMING_CLIENT_GROUP_PROP = "com.talrero.jms.naming.clientgroup";
	private static final String NAMING_CLIENT_GROUP = "admin";
	/**
	 * Proxy over the XML file, set once by the constructor; every instance getter reads through
	 * it.
	 */
	private Properties props = null;

	private JNDIProperties() {

		try {
			// A missing or unreadable file is rethrown as a RuntimeException. Because this runs
			// during the holder's class initialization, the first instance() call gets an
			// ExceptionInInitializerError, and later calls get NoClassDefFoundError rather than a
			// retry.
			this.props = (Properties) ConfigurationProxy.newInstance(Properties.class,
					JNDIProperties.PROP_FILE_PATH);
		} catch (Exception e) {
			throw new RuntimeException(
					"Could not read file - " + JNDIProperties.PROP_FILE_PATH,
					e);
		}

	}

	/**
	 * Holder idiom: the JVM initializes this class on the first instance() call and only once, so
	 * the configuration is read lazily without explicit locking.
	 */
	private static class JNDIPropertiesHolder {
		final static JNDIProperties JNDI_PROPERTIES = new JNDIProperties();
	}

	public static JNDIProperties instance() {
		return JNDIPropertiesHolder.JNDI_PROPERTIES;
	}

	public String getConnectionFactoryName() {
		String name = this.props.getConnectionFactoryName();
		// Any configured name containing "java", case-sensitive and anywhere in the string, is
		// replaced by the fixed name. For example, "java:comp/env/jms/cf" becomes
		// "jms/optimize/connection_factory", while "jms/cf" is returned unchanged. A null name
		// throws NullPointerException.
		return (name.contains("java")) ? "jms/optimize/connection_factory" : name;
	}
	
	public enum JmsProviderType {
		BROKER, NIRVANA
	}

	public static JmsProviderType getJmsProviderType(String jmsUrl) {
		String lcJmsUrl = jmsUrl.toLowerCase(Locale.ROOT);
		if (lcJmsUrl.startsWith(BROKER) || lcJmsUrl.startsWith(BROKER_NAMING_PROTOCOL)) {
			return JmsProviderType.BROKER;
		} else if (lcJmsUrl.startsWith("nsp") || lcJmsUrl.startsWith("nhp") || lcJmsUrl.startsWith("nsps") || lcJmsUrl.startsWith("nhps")) {
			return JmsProviderType.NIRVANA;
		} else {
			throw new IllegalArgumentException("Used JMS provider is not supported");
		}
	}

	public String getJmsProviderUrl() {
		// Classification runs before the rewrite, so an unsupported URL throws here. Each call
		// re-resolves the URL, so a change to the system property shows up on the next call.
		String url = determineJmsUrl();
		if (getJmsProviderType(url) == JmsProviderType.BROKER
				&& !url.toLowerCase(Locale.ROOT).startsWith(BROKER_NAMING_PROTOCOL)) {
			url = this.bridgeUrl(url);
		}

		if (LoggingUtil.isDebugEnabled(JNDIProperties.class)) {
			LoggingUtil.logString(getClass(), Level.DEBUG,
					"The jms provider url is: " + url);
		}
		return url;
	}
	
	private String determineJmsUrl() {
		// The JVM-wide system property takes precedence over the file. It is skipped only when it
		// is null or blank after trimming, and it is returned untrimmed.
		String systemPropJmsUrl = System.getProperty("java.naming.provider.url");
		if (systemPropJmsUrl != null && !"".equals(systemPropJmsUrl.trim())) {
			return systemPropJmsUrl;
		}

		try {
			// Throwable is caught because the override is optional. A getter failure, or an empty
			// value (not trimmed here), falls through to the endpoint registry.
			String jmsUrlOverride = this.props.getJmsUrlOverride();
			if (jmsUrlOverride != null && !"".equals(jmsUrlOverride)) {
				return jmsUrlOverride;
			}
		} catch (Throwable e) {
			// This is optional attribute
		}

		EndpointProperties epp = EndpointProperties.instance();
		// Last resort: the URL registered under the "JMS Provider" endpoint name, which may be
		// null.
		String url = epp.getUrl("JMS Provider");
		return url;
	}

	public String bridgeUrl(String url) {
		String uri = props.getConnectionUri();
		if (uri.startsWith("/")) {
			uri = uri.substring(1);
		}
		String brokerName = uri.split("/")[0];
		// Takes the text between the first and second "://". A URL without "://" gives a
		// one-element array and an ArrayIndexOutOfBoundsException.
		String brokerHost = url.split("://")[1];
		return BROKER_NAMING_PROTOCOL + "://" + brokerName + "@" + brokerHost;
	}

	public String getJndiProviderUrl() {
		return this.getJmsProviderUrl();
	}

	public String getJndiAdapterClass() {
		//Check if adapter class used matches with local adapter otherwise keep the user provided class
		if("com.talrero.optimize.jndi.LocalJndiAdapter".equals(this.props.getNamingFactoryImpl())){
			return "com.talrero.jms.naming.WmJmsNamingCtxFactory";
		}
		return this.props.getNamingFactoryImpl();
	}

	public boolean getUseSSL() {
		// The configured Boolean is unboxed, so a null value throws NullPointerException here.
		// getProperties guards against this with its own catch.
		return this.props.getUseSSL();
	}
	
	public boolean getUseEncryption() {
		return this.props.getUseEncryption();
	}
	
	public String getKeyStoreFile() {
		return this.props.getKeyStoreFile();
	}
	
	public String getKeyStoreType() {
		return this.props.getKeyStoreType();
	}
	
	public String getDN() {
		return this.props.getDN();
	}
	
	public String getTrustStoreFile() {
		return this.props.getTrustStoreFile();
	}
	
	public String getTrustStoreType() {
		return this.props.getTrustStoreType();
	}
	
	public String getStorePassword() {
		return this.props.getStorePassword();
	}

	public String getJmsUrlOverride() {
		return this.props.getJmsUrlOverride();
	}
	
	public java.util.Properties getProperties() {
		HashMap<String, String> pairs = new HashMap<>();

		// Resolving the provider URL here can throw IllegalArgumentException for an unsupported
		// provider, before any other key is set.
		if (this.getJndiProviderUrl() != null) {
			pairs.put("java.naming.provider.url", this.getJndiProviderUrl());
		}

		String namingFactoryImpl = this.props.getNamingFactoryImpl();
		// In automated test mode, the test naming factory replaces the configured one, except when
		// the LocalJndiAdapter mapping below overwrites it.
		if (Util.isAutomatedTestModeEnabled()) {
			namingFactoryImpl = Util.getTestJmsNamingFactory();
		}
		pairs.put(this.props.getNamingFactoryProperty(), namingFactoryImpl);
		// Keep this code only if the properties contains link to local adapter
		if ("com.talrero.optimize.jndi.LocalJndiAdapter"
				.equals(this.props.getNamingFactoryImpl())) {
			// Same key as the put above, so this replacement wins over both the configured value
			// and the test-mode value.
			pairs.put(this.props.getNamingFactoryProperty(),
					"com.talrero.jms.naming.WmJmsNamingCtxFactory");
		}
		
		// Compares the raw configured value, so a configuration naming LocalJndiAdapter is mapped
		// to WmJmsNamingCtxFactory above but does not get the client group entry.
		if ("com.talrero.jms.naming.WmJmsNamingCtxFactory"
				.equals(this.props.getNamingFactoryImpl())) {
			pairs.put(NAMING_CLIENT_GROUP_PROP,
					NAMING_CLIENT_GROUP);
		}

		if (this.getJmsProviderUrl() != null) {
			// Same key as the put at the start, so the value here replaces the earlier one.
			pairs.put("java.naming.provider.url", this.getJmsProviderUrl());
		}

		String conFactoryName = this.props.getConnectionFactoryName();
		pairs.put(
				this.props.getConnectionFactoryProperty(), (conFactoryName.contains("java")) ? "jms/optimize/connection_factory" : conFactoryName);

		boolean useSSL;
		try {
			// Throwable is caught so that a null or missing useSSL setting counts as SSL off
			// instead of failing the whole build.
			useSSL = this.props.getUseSSL();
		} catch (Throwable t) {
			useSSL = false;
		}
		if(useSSL){
			// The provider type decides which SSL key names are used (broker naming keys, nirvana
			// keys or javax.net.ssl keys).
			JmsProviderType jmsProviderType = getJmsProviderType(this.getJmsProviderUrl());
			Iterator<Entry<String, String>> sslProps = getSSLProperties(jmsProviderType, this.props).entrySet().iterator();
			while (sslProps.hasNext()) {
				Map.Entry<String, String> prop = (Map.Entry<String, String>) sslProps.next();
				String value = prop.getValue();
				// Null values are skipped because java.util.Properties, a Hashtable, rejects null
				// values. Without this check, the putAll below would throw NullPointerException
				// for any unset SSL setting.
				if (value != null) {
					pairs.put(prop.getKey(), value);
				}
			}
		}
		java.util.Properties outProps = new java.util.Properties();

		outProps.putAll(pairs);
		return outProps;
	}


	/**
	 * Gets JMS provider SSL property values from the properties interface passed as a parameter.
	 * @return Map of mandatory SSL related JMS provider property names as keys and their values.
	 */
	public static Map<String, String> getSSLProperties(JmsProviderType jmsProvider, Properties props) {
		Map<String, String> properties = new HashMap<String, String>();
		// Each helper returns a fresh map, so copying it into another new map leaves callers free
		// to modify the result.
		switch (jmsProvider) {
		case BROKER:
			properties.putAll(getBrokerSSLProperties(props));
			break;
		case NIRVANA:
			properties.putAll(getNirvanaSSLProperties(props));
			break;
		default:
			properties.putAll(getJavaSSLProperties(props));
			break;
		}
		return properties;
	}

	/**
	 * Gets JMS provider SSL property values from the jms Property object passed as a parameter.
	 *
	 * @return Map of mandatory SSL related JMS provider property names as keys and their values.
	 */
	public static Map<String, String> getSSLProperties(JmsProviderType jmsProvider, java.util.Properties javaProps) {
		Map<String, String> properties = new HashMap<String, String>();
		switch (jmsProvider) {
			case BROKER:
				properties.putAll(getBrokerSSLProperties(javaProps));
				break;
			case NIRVANA:
				properties.putAll(getNirvanaSSLProperties(javaProps));
				break;
			default:
				properties.putAll(getJavaSSLProperties(javaProps));
				break;
		}
		return properties;
	}

	/**
	 * Gets JMS provider SSL property values from system properties.
	 * @return Map of mandatory SSL related JMS provider property names as keys and their values.
	 */
	public static Map<String, String> getSSLProperties(JmsProviderType jmsProvider) {
		Map<String, String> properties = new HashMap<String, String>();
		switch (jmsProvider) {
		case BROKER:
			properties.putAll(getBrokerSSLSystemProperties());
			break;
		case NIRVANA:
			properties.putAll(getNirvanaSSLSystemProperties());
			break;
		default:
			properties.putAll(getJavaSSLSystemProperties());
			break;
		}
		return properties;
	}
	public static Map<String, String> getBrokerSSLProperties(Properties props) {
		Map<String, String> properties = new HashMap<String, String>();
		// String.valueOf on a Boolean gives "true", "false" or, for an unset value, the text
		// "null", which is not filtered as a null value.
		properties.put("javax.net.ssl.enabled", String.valueOf(props.getUseSSL()));
		properties.put("javax.net.ssl.encryption", String.valueOf(props.getUseEncryption()));
		// The stored value is passed on as a password handle, while the credentials entry below
		// carries the password resolved from that handle.
		properties.put("jms.provider.ssl.password.handle", props.getStorePassword());
		properties.put("com.talrero.jms.naming.keystore", props.getKeyStoreFile());
		properties.put("com.talrero.jms.naming.keystoretype", props.getKeyStoreType());
		properties.put("com.talrero.jms.naming.truststore", props.getTrustStoreFile());
		properties.put("com.talrero.jms.naming.truststoretype", props.getTrustStoreType());
		properties.put("java.naming.security.principal", props.getDN());
		// This calls the password manager each time, so building the broker map needs that
		// component to be available.
		properties.put("java.naming.security.credentials", getPassword(props));
		return properties;
	}

	/**
	 * Gets Broker SSL property values from the provided java Properties object.
	 *
	 * @param props - java.util.Properties object containing SSL related properties.
	 * @return - Map of Broker SSL related JMS provider properties.
	 */
	public static Map<String, String> getBrokerSSLProperties(java.util.Properties props) {

		Map<String, String> properties = new HashMap<String, String>();
		// Absent keys become null map values. getProperties skips such nulls when copying, but
		// direct callers get them as they are.
		properties.put("javax.net.ssl.enabled", props.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", props.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", props.getProperty("jms.provider.ssl.password.handle"));
		properties.put("com.talrero.jms.naming.keystore", props.getProperty("com.talrero.jms.naming.keystore"));
		properties.put("com.talrero.jms.naming.keystoretype", props.getProperty("com.talrero.jms.naming.keystoretype"));
		properties.put("com.talrero.jms.naming.truststore", props.getProperty("com.talrero.jms.naming.truststore"));
		properties.put("com.talrero.jms.naming.truststoretype", props.getProperty("com.talrero.jms.naming.truststoretype"));
		properties.put("java.naming.security.principal", props.getProperty("java.naming.security.principal"));
		properties.put("java.naming.security.credentials", props.getProperty("java.naming.security.credentials"));
		return properties;
	}

	/**
	 * Gets Broker SSL property values from the system properties.
	 *
	 * @return - Map of Broker SSL related JMS provider properties.
	 */
	public static Map<String, String> getBrokerSSLSystemProperties() {

		Map<String, String> properties = new HashMap<String, String>();
		// Same keys as the other broker variants, read from JVM system properties; unset ones give
		// null values.
		properties.put("javax.net.ssl.enabled", System.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", System.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", System.getProperty("jms.provider.ssl.password.handle"));
		properties.put("com.talrero.jms.naming.keystore", System.getProperty("com.talrero.jms.naming.keystore"));
		properties.put("com.talrero.jms.naming.keystoretype", System.getProperty("com.talrero.jms.naming.keystoretype"));
		properties.put("com.talrero.jms.naming.truststore", System.getProperty("com.talrero.jms.naming.truststore"));
		properties.put("com.talrero.jms.naming.truststoretype", System.getProperty("com.talrero.jms.naming.truststoretype"));
		properties.put("java.naming.security.principal", System.getProperty("java.naming.security.principal"));
		properties.put("java.naming.security.credentials", System.getProperty("java.naming.security.credentials"));
		return properties;
	}

	public static Map<String, String> getNirvanaSSLProperties(Properties props) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("javax.net.ssl.enabled", String.valueOf(props.getUseSSL()));
		properties.put("javax.net.ssl.encryption", String.valueOf(props.getUseEncryption()));
		properties.put("jms.provider.ssl.password.handle", props.getStorePassword());
		// Nirvana takes only store paths, with no store types or DN. The same resolved password is
		// used for both the key store and the trust store.
		properties.put("nirvana.ssl.keystore.path", props.getKeyStoreFile());
		properties.put("nirvana.ssl.truststore.path", props.getTrustStoreFile());
		properties.put("nirvana.ssl.keystore.pass",getPassword(props));
		properties.put("nirvana.ssl.truststore.pass",getPassword(props));
		// The certificate entry is read from a system property in every Nirvana variant, including
		// the ones that are given a properties source.
		properties.put("nirvana.ssl.keystore.cert", System.getProperty("nirvana.ssl.keystore.cert"));
		return properties;
	}

	/**
	 * Gets Nirvana SSL property values from the provided java Properties object.
	 *
	 * @param props - java.util.Properties object containing SSL related properties.
	 * @return - Map of Nirvana SSL related JMS provider properties.
	 */
	public static Map<String, String> getNirvanaSSLProperties(java.util.Properties props) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("javax.net.ssl.enabled", props.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", props.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", props.getProperty("jms.provider.ssl.password.handle"));
		properties.put("nirvana.ssl.keystore.path", props.getProperty("nirvana.ssl.keystore.path"));
		properties.put("nirvana.ssl.truststore.path", props.getProperty("nirvana.ssl.truststore.path"));
		// Unlike the config-interface variant, the store passwords are copied as given, without
		// going through the password manager.
		properties.put("nirvana.ssl.keystore.pass", props.getProperty("nirvana.ssl.keystore.pass"));
		properties.put("nirvana.ssl.truststore.pass", props.getProperty("nirvana.ssl.truststore.pass"));
		properties.put("nirvana.ssl.keystore.cert", System.getProperty("nirvana.ssl.keystore.cert"));
		return properties;
	}

	/**
	 * Gets Nirvana SSL property values from the system properties.
	 *
	 * @return - Map of Nirvana SSL related JMS provider properties.
	 */
	public static Map<String, String> getNirvanaSSLSystemProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("javax.net.ssl.enabled", System.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", System.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", System.getProperty("jms.provider.ssl.password.handle"));
		properties.put("nirvana.ssl.keystore.path", System.getProperty("nirvana.ssl.keystore.path"));
		properties.put("nirvana.ssl.truststore.path", System.getProperty("nirvana.ssl.truststore.path"));
		properties.put("nirvana.ssl.keystore.pass", System.getProperty("nirvana.ssl.keystore.pass"));
		properties.put("nirvana.ssl.truststore.pass", System.getProperty("nirvana.ssl.truststore.pass"));
		properties.put("nirvana.ssl.keystore.cert", System.getProperty("nirvana.ssl.keystore.cert"));
		return properties;
	}

	public static Map<String, String> getJavaSSLProperties(Properties props) {
		Map<String, String> properties = new HashMap<String, String>();
		// These are the default-branch keys, named after the standard javax.net.ssl system
		// properties; the DN goes under a provider-specific key.
		properties.put("javax.net.ssl.enabled", String.valueOf(props.getUseSSL()));
		properties.put("javax.net.ssl.encryption", String.valueOf(props.getUseEncryption()));
		properties.put("jms.provider.ssl.password.handle", props.getStorePassword());
		properties.put("javax.net.ssl.keyStore", props.getKeyStoreFile());
		properties.put("javax.net.ssl.keyStoreType", props.getKeyStoreType());
		properties.put("javax.net.ssl.trustStore", props.getTrustStoreFile());
		properties.put("javax.net.ssl.trustStoreType", props.getTrustStoreType());
		properties.put("jms.provider.ssl.dn", props.getDN());
		properties.put("javax.net.ssl.keyStorePassword", getPassword(props));
		return properties;
	}

	/**
	 * Gets Java SSL property values from the provided java Properties object.
	 *
	 * @param props - java.util.Properties object containing SSL related properties.
	 * @return - Map of Java SSL related JMS provider properties.
	 */
	public static Map<String, String> getJavaSSLProperties(java.util.Properties props) {

		Map<String, String> properties = new HashMap<String, String>();
		// Keys are looked up under the same names they are written to, so the input must already
		// use the javax.net.ssl naming.
		properties.put("javax.net.ssl.enabled", props.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", props.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", props.getProperty("jms.provider.ssl.password.handle"));
		properties.put("javax.net.ssl.keyStore", props.getProperty("javax.net.ssl.keyStore"));
		properties.put("javax.net.ssl.keyStoreType", props.getProperty("javax.net.ssl.keyStoreType"));
		properties.put("javax.net.ssl.trustStore", props.getProperty("javax.net.ssl.trustStore"));
		properties.put("javax.net.ssl.trustStoreType", props.getProperty("javax.net.ssl.trustStoreType"));
		properties.put("jms.provider.ssl.dn", props.getProperty("jms.provider.ssl.dn"));
		properties.put("javax.net.ssl.keyStorePassword", props.getProperty("javax.net.ssl.keyStorePassword"));
		return properties;
	}

	/**
	 * Gets Java SSL property values from the system properties.
	 *
	 * @return - Map of Java SSL related JMS provider properties.
	 */
	public static Map<String, String> getJavaSSLSystemProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		// System-property counterpart of the Java key set; unset properties give null values.
		properties.put("javax.net.ssl.enabled", System.getProperty("javax.net.ssl.enabled"));
		properties.put("javax.net.ssl.encryption", System.getProperty("javax.net.ssl.encryption"));
		properties.put("jms.provider.ssl.password.handle", System.getProperty("jms.provider.ssl.password.handle"));
		properties.put("javax.net.ssl.keyStore", System.getProperty("javax.net.ssl.keyStore"));
		properties.put("javax.net.ssl.keyStoreType", System.getProperty("javax.net.ssl.keyStoreType"));
		properties.put("javax.net.ssl.trustStore", System.getProperty("javax.net.ssl.trustStore"));
		properties.put("javax.net.ssl.trustStoreType", System.getProperty("javax.net.ssl.trustStoreType"));
		properties.put("jms.provider.ssl.dn", System.getProperty("jms.provider.ssl.dn"));
		properties.put("javax.net.ssl.keyStorePassword", System.getProperty("javax.net.ssl.keyStorePassword"));
		return properties;
	}

	
	public static String getPassword(Properties props) {
		// The configured store password is used as a lookup handle for the shared password
		// manager. A handle the manager cannot resolve fails here, through the returned value or
		// the toString call.
		String handle = props.getStorePassword();
		PasswordManager pm = PasswordManagerFactory
				.getSharedComponentPasswordManager();
		return pm.retrievePassword(handle).toString();
	}


	/**
	 * Interface used to hold the properties included
	 * in the JNDIProperties configuration file.
	 */
	public interface Properties {
		public String getConnectionUri();
		public String getNamingFactoryProperty();
		public String getNamingFactoryImpl();
		public String getConnectionFactoryProperty();
		public String getConnectionFactoryName();
		/**
		 * The Boolean getters can return null. Callers that unbox them, such as getUseSSL, throw
		 * in that case, and the String.valueOf callers write "null".
		 */
		public Boolean getUseSSL();
		public String getKeyStoreFile();
		public String getKeyStoreType();
		public String getDN();
		public String getTrustStoreFile();
		public String getTrustStoreType();
		public String getStorePassword();
		public Boolean getUseEncryption();
		/**
		 * Optional setting; determineJmsUrl tolerates it being absent or failing.
		 */
		public String getJmsUrlOverride();
	}

}

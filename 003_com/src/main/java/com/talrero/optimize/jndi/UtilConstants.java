/*
 * Holds property keys and default values shared by the naming and messaging setup, with no
 * behavior of its own. The java.naming.* entries match the JNDI environment keys of
 * javax.naming.Context. The javax.net.ssl keyStore, keyStoreType, keyStorePassword, trustStore and
 * trustStoreType entries match the JSSE system property names.
 */
package com.talrero.optimize.jndi;

public class UtilConstants {
	public static final String JNDI_PROVIDER_URL                  = "java.naming.provider.url";

	public static final String JMS_PROVIDER_URL_DFLT              = "nsp://localhost:9000";

	public static final String CONNECTION_FACTORY_NAME            = "connection_factory.name";

	/**
	 * Same key as Context.INITIAL_CONTEXT_FACTORY; JNDIUtil overwrites any value under it with
	 * NAMING_FACTORY_LOCAL_IMPL_DFLT.
	 */
	public static final String NAMING_FACTORY_IMPL_KEY	          = "java.naming.factory.initial";

	public static final String JMS_PROVIDER_USE_SSL_PROP 		  = "javax.net.ssl.enabled";

	public static final String JMS_PROVIDER_SSL_ENCRYPTION_PROP   = "javax.net.ssl.encryption";

	public static final String JMS_PROVIDER_SSL_DN_PROP 		  = "jms.provider.ssl.dn";

	public static final String JMS_PROVIDER_SSL_KEYSTORE_PROP     = "javax.net.ssl.keyStore";

	public static final String JMS_PROVIDER_SSL_KEYSTORE_TYPE_PROP = "javax.net.ssl.keyStoreType";

	/**
	 * One of the keys JNDIUtil.maskSecrets replaces with asterisks before logging.
	 */
	public static final String JMS_PROVIDER_SSL_STORE_PASSWORD_PROP = "javax.net.ssl.keyStorePassword";

	public static final String JMS_PROVIDER_SSL_TRUSTSTORE_PROP   = "javax.net.ssl.trustStore";

	public static final String JMS_PROVIDER_SSL_TRUSTSTORE_TYPE_PROP = "javax.net.ssl.trustStoreType";

	public static final String JMS_PROVIDER_SSL_STORE_PASSWORD_HANDLE_PROP = "jms.provider.ssl.password.handle";

	public static final String NIRVANA_SSL_KEYSTORE_PROP 		  = "nirvana.ssl.keystore.path";

	public static final String NIRVANA_SSL_KEYSTORE_PASS          = "nirvana.ssl.keystore.pass";

	public static final String NIRVANA_SSL_KEYSTORE_CERT          = "nirvana.ssl.keystore.cert";

	public static final String NIRVANA_SSL_TRUSTSTORE_PROP 		  = "nirvana.ssl.truststore.path";

	public static final String NIRVANA_SSL_TRUSTSTORE_PASS 		  = "nirvana.ssl.truststore.pass";

	public static final String CONNECTION_FACTORY_NAME_DFLT       = "jms/optimize/connection_factory";

	/**
	 * Fully qualified name of LocalJndiAdapter, so placing it under NAMING_FACTORY_IMPL_KEY makes
	 * InitialContext build its context through that class.
	 */
	public static final String NAMING_FACTORY_LOCAL_IMPL_DFLT     = "com.talrero.optimize.jndi.LocalJndiAdapter";

	public static final String BROKER_NAMING_FACTORY_IMPL_DFLT    = "com.talrero.jms.naming.WmJmsNamingCtxFactory";

	public static final String NIRVANA_NAMING_FACTORY_IMPL_DFLT   = "com.pcbsys.nirvana.nSpace.NirvanaContextFactory";

	public static final String BROKER_SSL_KEYSTORE_PROP           = "com.talrero.jms.naming.keystore";

	public static final String BROKER_SSL_TRUSTSTORE_PROP         = "com.talrero.jms.naming.truststore";

	public static final String BROKER_SSL_DN_PROP                 = "java.naming.security.principal";

	/**
	 * Equal to Context.SECURITY_CREDENTIALS, so maskSecrets also hides this value through that
	 * constant.
	 */
	public static final String BROKER_SSL_STORE_PASSWORD_PROP     = "java.naming.security.credentials";

	public static final String BROKER_SSL_CLIENT_GROUP            = "com.talrero.jms.naming.clientgroup";

	public static final String BROKER_SSL_KEYSTORE_TYPE           = "com.talrero.jms.naming.keystoretype";

	public static final String BROKER_SSL_TRUSTSTORE_TYPE         = "com.talrero.jms.naming.truststoretype";

	public static final String BROKER_SSL_ENCRYPTED               = "com.talrero.jms.naming.encrypted";
}

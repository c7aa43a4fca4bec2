/*
 * Builds a broker connection factory from the JNDI environment and binds it into the naming
 * context, and resolves destinations by creating them when a lookup finds nothing. init parses the
 * provider URL into host, broker name and client group, applies optional SSL settings from the
 * same environment, then binds the factory under the name from getConnectionFactoryName.
 * JMSUtil.getConnection later looks the factory up under that same name. destroy removes that
 * binding after the base cleanup. Every providerException overload throws, so each failed check
 * ends the method at that point.
 */
package com.talrero.optimize.jms;

import com.talrero.jms.WmConnectionFactory;
import com.talrero.jms.WmJMSConfig;
import com.talrero.jms.WmJMSFactory;
import com.talrero.jms.WmQueue;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public final class BrokerJMSUtil extends JMSUtil {

public BrokerJMSUtil(Context context, Properties props) {
    super(context, props);
}

protected void init(Context context) throws NamingException, JMSException {
    // The URL is read from the context's own environment, so it must be set in the properties used
    // to build the context; a null URL stops here because providerException throws.
    String url = (String) context.getEnvironment().get(Context.PROVIDER_URL);
    if(url == null) {
	providerException("property "+ Context.PROVIDER_URL + " is not set in JNDI properties file");
    }
    
    String[] result = url.split(":");
    if(result.length < 2 || result.length > 3) providerException();
    if(!result[0].equalsIgnoreCase("broker") ) {
	providerException();
    }
    if(result.length == 3)
	url = result[1]+":"+result[2];
    else
	url = result[1];

    // This drops the first two characters, which the expected format fills with //. The rest, such
    // as host:port/bn/cg, must then split into exactly three slash-separated parts.
    url = url.substring(2) ;
    result = url.split("/");
    if(result.length != 3) providerException();

    Hashtable<?,?> env = context.getEnvironment();
    // Boolean.valueOf is true only for "true" in any case, so a missing or different value leaves
    // SSL off.
    boolean useSSL = Boolean.valueOf((String) env.get("javax.net.ssl.enabled"));
    
    WmConnectionFactory factory = WmJMSFactory.getConnectionFactory();
    // result[0] still carries the port, as in host:port, and is passed on whole as the broker
    // host.
    factory.setBrokerHost(result[0]);
    factory.setBrokerName(result[1]);
    factory.setClientGroup(result[2]);
    
    if (useSSL) {
        String strval;
        // Once SSL is on, each setting below is required; a missing or empty one throws with a
        // message looked up by its resource key.
        strval = (String) env.get(Context.SECURITY_CREDENTIALS);
        if (strval == null || strval.length() == 0) {
	    this.providerException("jmsSSLConfigPasswordError", "SSL is enabled but store password is not specified");
        }
        WmJMSConfig.setPassword(strval);

        strval = (String) env.get("com.talrero.jms.naming.keystore");
        if (strval == null || strval.length() == 0) {
            this.providerException("jmsSSLConfigKeyStoreError", "SSL is enabled but keystore file is not specified");
        }
        WmJMSConfig.setSSLKeystore(strval);
        factory.setSSLKeystore(strval);

        strval = (String) env.get("com.talrero.jms.naming.keystoretype");
        if (strval == null || strval.length() == 0) {
            this.providerException("jmsSSLConfigKeyStoreTypeError",
        			   "SSL is enabled but keystore type is not specified");
        }
        factory.setSSLKeystoreType(strval);

        strval = (String) env.get("com.talrero.jms.naming.truststore");
        if (strval == null || strval.length() == 0) {
            this.providerException("jmsSSLConfigTrustStoreError", "SSL is enabled but truststore file is not specified");
        }
        WmJMSConfig.setSSLTruststore(strval);
        factory.setSSLTruststore(strval);

        strval = (String) env.get("com.talrero.jms.naming.truststoretype");
        if (strval == null || strval.length() == 0) {
            this.providerException("jmsSSLConfigTrustStoreTypeError", "SSL is enabled but truststore type is not specified");
        }
        factory.setSSLTruststoreType(strval);

        strval = (String) env.get("javax.net.ssl.encryption");
        if (strval == null || strval.length() == 0) {
            this.providerException("jmsSSLConfigEncryptFlagError", "SSL is enabled but encryption flag is not specified");
        }
        factory.setSSLEncrypted(Boolean.valueOf(strval));
    }
    // The factory is bound under the name getConnection looks up, so this must happen before the
    // first connection is requested. Context.bind fails if the name is already bound.
    context.bind(getConnectionFactoryName(),factory);
}

@Override
public void destroy() throws JMSException {
    try {
	super.destroy();
	// A NamingException from the base cleanup or from the unbind is rethrown unchecked, so callers
	// only handle JMSException.
	_context.unbind(getConnectionFactoryName());
    } catch (NamingException ex) {
	throw new RuntimeException(ex);
    }
}

private void providerException() {
	providerException("property "+Context.PROVIDER_URL+
			" in JNDI properties must be set in the format of "+
			"broker://host:port/broker_name/client_group");
}

private void providerException(String message) {
    throw new RuntimeException(message);
}

private void providerException(String resourceKey, String defaultMessage) {
	ResourceBundle resources;
	try {
		// If the bundle named by LoggingUtil cannot be loaded or the key is not found, the default
		// message is used instead; every path ends in a RuntimeException.
		resources = ResourceBundle.getBundle(LoggingUtil.getResourceBundleName());
	} catch (Throwable t) {
		throw new RuntimeException(defaultMessage);
	}
	
	String message;
	try {
		message = resources.getString(resourceKey);	
	} catch (Throwable t) {
		throw new RuntimeException(defaultMessage);
	}
	
    throw new RuntimeException(message);
}

@Override
public Destination lookupDestination(String name) throws JMSException, NamingException {

    Destination dest = null ;
    try {
	// Only NameNotFoundException triggers the fallback; other naming errors reach the caller.
	dest = super.lookupDestination(name);	
    } catch(NameNotFoundException ex) {
	/*
	    try to create the destination on the fly 
	 */
	dest = createDestination(name);
	// Binding the new destination under the same name lets later lookups find it in the context
	// instead of creating it again.
	super.bindDestination(name, dest);
    }
    return dest;
} 

private Destination createDestination(String name) throws JMSException {

    Destination dest = null;

    // The name must contain exactly one slash. queue/orders gives type queue and name orders,
    // while orders or pre/queue/orders is rejected.
    String[] nv = name.split("\\/");

    if(nv.length != 2) throw new RuntimeException("Destination lookup " +
			"must be in the format of " +
			"<queue|topic>/<destination_name>");

    String type = nv[0];
    String destinationName = nv[1] ;

    // Types are matched against topic and queue without regard to case, so Queue/orders is
    // accepted as well.
    if(type.equalsIgnoreCase(JMSConstants.TOPIC_PATH)) {
	dest = WmJMSFactory.getTopic(destinationName);
    } else if (type.equalsIgnoreCase(JMSConstants.QUEUE_PATH)) {
	WmQueue queue =WmJMSFactory.getQueue(destinationName);
	// Only queues get shared state set; topics are returned as the factory builds them.
	queue.setSharedState(true);
	dest = (Destination) queue;
    } else {
	throw new RuntimeException("Unsupported destination type [" + type + "]");
    }

    return dest;
}


} // class BrokerJMSUtil

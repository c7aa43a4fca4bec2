/*
 * Makes sure the /naming/defaultContext channel exists on the realm named by
 * java.naming.provider.url. setupJNDIContext opens its own session with the same SSL property
 * handling as NirvanaJMSConfig and checks for the channel with isContextExists. If the channel is
 * missing, it creates it with permissions that follow NirvanaJMSConfig.isEnforceFullPriv and, when
 * a security exception occurs, retries as non-clusterwide. The session is closed in finally on
 * every path.
 */
package com.talrero.optimize.jndiUtil;

import com.pcbsys.nirvana.base.nIllegalArgumentException;
import com.pcbsys.nirvana.client.nBaseClientException;
import com.pcbsys.nirvana.client.nChannelAlreadyExistsException;
import com.pcbsys.nirvana.client.nChannelAttributes;
import com.pcbsys.nirvana.client.nChannelStorePermission;
import com.pcbsys.nirvana.client.nSecurityException;
import com.pcbsys.nirvana.client.nSession;
import com.pcbsys.nirvana.client.nSessionAttributes;
import com.pcbsys.nirvana.client.nSessionFactory;
import com.pcbsys.nirvana.client.nStorePermission;
import com.pcbsys.nirvana.client.nStorePermissionGenerator;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Properties;

public class NirvanaJNDIContextProvider {

	private final String DEFAULT_JNDI_CONTEXT_NODE_NAME = "/naming/defaultContext";
	private final String EVERY_USER = "*";
	private final String EVERY_HOST = "*";
	private final String EVERYONE = EVERY_USER+ "@" + EVERY_HOST;
	private final Properties _properties;
	
	
	/**
	 * Takes its properties from the JNDIProperties singleton; a null result is accepted here but
	 * makes setupJNDIContext throw.
	 */
	public NirvanaJNDIContextProvider() {
		this(JNDIProperties.instance().getProperties());
	}
	
	public NirvanaJNDIContextProvider(Properties properties) {
		this._properties = properties;
	}
	

	/**
	 * 	create node /naming/defaultContext if doesn't already exist otherwise do nothing. 
	 */
	public void setupJNDIContext() {
		String rname = null;
		nSession _nSession = null;
		try{
			if(_properties != null){
			   rname = _properties.getProperty("java.naming.provider.url");
			   if (rname == null) {
				   throw new RuntimeException("Missing JMS provider URL");
			   }
			   
			}else{
				throw new RuntimeException("Missing JMS provider properties");
			}
			nSessionAttributes sessionAttributes = new nSessionAttributes(rname);
			if (Boolean.valueOf(_properties.getProperty("javax.net.ssl.enabled"))) {
				String keyStorePath = _properties.getProperty("nirvana.ssl.keystore.path");
				sessionAttributes.setKeystore((keyStorePath), _properties.getProperty("nirvana.ssl.keystore.pass"), _properties.getProperty("nirvana.ssl.keystore.cert"));
				sessionAttributes.setTruststore((_properties.getProperty("nirvana.ssl.truststore.path")), _properties.getProperty("nirvana.ssl.truststore.pass"));
			}
			_nSession = nSessionFactory.create(sessionAttributes);
			_nSession.init();
			// A session that fails to connect ends the call quietly, without creating the channel
			// or reporting an error.
			if(!_nSession.isConnected()) return;
			if(isContextExists(_nSession)){
				return; 
			}else{
				 nStorePermission storePermission = nStorePermission.createForUser(//
						EVERYONE, //
						nStorePermissionGenerator.getChannelPermissions(EnumSet.of(nChannelStorePermission.FULL_PRIVILEGES) //
						));
				// Everyone's full privileges on the context channel follow the same setting as on
				// the destinations NirvanaJMSConfig creates; without them the server's own rights hold.
				final Collection<nStorePermission> channelPermission = NirvanaJMSConfig.isEnforceFullPriv()
						? Arrays.asList(new nStorePermission[]{ storePermission }) : Collections.<nStorePermission>emptyList();
				nChannelAttributes channelAttributes = new nChannelAttributes(DEFAULT_JNDI_CONTEXT_NODE_NAME, 0, 0, 2);
				channelAttributes.setClusterWide(_nSession.isMemberOfCluster());
				// If the clusterwide creation is refused with nSecurityException, the channel is
				// created once more as non-clusterwide; a second failure is not retried.
				try{
					_nSession.createChannel(channelAttributes, 0, channelPermission);
				}catch(nSecurityException nse){
					channelAttributes.setClusterWide(false);
					_nSession.createChannel(channelAttributes, 0, channelPermission);
				}
			}
		}catch (nChannelAlreadyExistsException ncaee) {
			LoggingUtil.logString(getClass(), Level.DEBUG, "Default JNDI Context '/naming/defaultContext' already exists on the JMS Provider.");
		}catch (nBaseClientException e){
			LoggingUtil.logString(getClass(), Level.DEBUG, "Unable to create context "+DEFAULT_JNDI_CONTEXT_NODE_NAME+".", e);
			throw new RuntimeException("Unable to create context "+DEFAULT_JNDI_CONTEXT_NODE_NAME+".", e);
		}catch (nIllegalArgumentException e){
			LoggingUtil.logString(getClass(), Level.DEBUG, "Unable to create context "+DEFAULT_JNDI_CONTEXT_NODE_NAME+".", e);
			throw new RuntimeException("Unable to create context "+DEFAULT_JNDI_CONTEXT_NODE_NAME+".", e);
		} finally {
			if (_nSession != null) {
				_nSession.close();
				_nSession = null;
			}
		} 
	}


	/**
	 * Scans every channel on the realm and matches the full name exactly, including the leading
	 * slash; it returns false when no channel matches.
	 */
	private boolean isContextExists(nSession session) throws nBaseClientException {
		nChannelAttributes[] channelAttributes = session.getChannels();
		String path = null;
		for (nChannelAttributes channelAttribute : channelAttributes) {
			path = channelAttribute.getFullName();
			if((path != null)  && DEFAULT_JNDI_CONTEXT_NODE_NAME.equals(path)){
					return true;
			}
		}
		return false;
	}

}

/*
 * Publishes web services through the electric Registry for each engine key and for the
 * configuration agent, and remembers every path it publishes so they can be unpublished later.
 * registerStdConfigServices publishes the remote configuration service, optionally behind basic
 * authentication read from a credentials file, plus a shutdown service. registerServices publishes
 * the entries that WebServiceDCAProperties loaded for one key, either from a service descriptor
 * file or by instantiating an implementation class. Each endpoint is the key's configured service
 * URL plus the service path, and each success is recorded in serviceMap for unregisterServices.
 */
package com.talrero.optimize.webservicedca.util;

import com.talrero.configuration.proxy.ConfigurationAgent;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.security.PasswordManager;
import com.talrero.optimize.service.external.properties.util.EndpointProperties;
import com.talrero.optimize.service.external.util.HttpWSServer;
import com.talrero.optimize.service.external.util.HttpWSServerShutdownService;
import com.talrero.optimize.service.external.util.IApplicationShutdownService;
import com.talrero.sc.config.remote.RemoteConfigurationAgent;

import electric.glue.context.ServiceContext;
import electric.registry.Registry;
import electric.registry.RegistryException;
import electric.security.Realms;
import electric.security.basic.BasicRealm;
import electric.security.guards.Authenticate;
import electric.service.descriptor.ServiceDescriptor;
import electric.servlet.HTTPContext;
import electric.webserver.WebServers;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WebServiceDCAWrapper
{
	public static final String SHUTDOWN_SERVICE_PATH = "shutdown";	
	
	/**
	 * Holds, per engine key, the service paths published so far, each as "/" + the key's
	 * WS_SERVICE_PATH + "/" + service path. cacheService fills it and unregisterServices reads it.
	 * Lists exist only for ENGINE_KEYS, created empty by the constructor.
	 */
	private Map<String,List<String>> serviceMap = new HashMap<>();
	public WebServiceDCAWrapper()
	{
		for(String engineKey:EndpointProperties.ENGINE_KEYS){
			serviceMap.put(engineKey, new LinkedList<String>());
		}
	}
		
	public void registerStdConfigServices(HttpWSServer server, HTTPContext context)
	{
		// Both standard services are published only when a Configuration Agent URL is configured,
		// and the configuration service goes first.
		if(EndpointProperties.instance().getServiceUrl("Configuration Agent")!=null){
			registerConfigAgentWS(server, context);
			registerShutdownWS(server);
		}
	}	
	
	private void registerConfigAgentWS(HttpWSServer server, HTTPContext context)
	{
		String CONFIG_SERVICES_PATH = "IRemoteConfiguration";
		
		String CCS_REALM_KEY = "realm";
		String CCS_USER_KEY = "user";
		String CCS_PASSWORD_HANDLE_KEY = "passwordHandle";
		
		String engineServiceUrl = EndpointProperties.instance().getServiceUrl("Configuration Agent");
		
		// The remote agent is given the server, so remote updates are refused while that server is
		// stopping.
		RemoteConfigurationAgent remoteAgent = new RemoteConfigurationAgent(ConfigurationAgent.instance(), server, server.getListener()) ;
		
		Properties ccsProps = getCCSCredentials();
		// Authentication is added only if the credentials file loaded and holds a realm, a user
		// and a password handle. Otherwise the service is published with no guard.
		if(ccsProps!=null &&
		ccsProps.getProperty(CCS_REALM_KEY)!=null &&
		ccsProps.getProperty(CCS_USER_KEY)!=null &&
		ccsProps.getProperty(CCS_PASSWORD_HANDLE_KEY)!=null){			
			String realmName = ccsProps.getProperty(CCS_REALM_KEY);
			String user = ccsProps.getProperty(CCS_USER_KEY);
			String handle = ccsProps.getProperty(CCS_PASSWORD_HANDLE_KEY);
			
			BasicRealm realm = new BasicRealm(realmName);
			// The password is fetched from PasswordManager by its handle, so the credentials file
			// holds only the handle.
			realm.addPrincipal(user, PasswordManager.getPassword(handle));
			Realms.addRealm(realm);
			context.setRealm(realm);
			// The guard is bound to the same full URL the service is published at, so Authenticate
			// applies to exactly that endpoint.
			context.addGuard(buildServiceUrl(engineServiceUrl, CONFIG_SERVICES_PATH), new Authenticate());
		}
		
	    try {
			Registry.publish(CONFIG_SERVICES_PATH, remoteAgent, getContext(engineServiceUrl, CONFIG_SERVICES_PATH));
			// The path is cached only after publish succeeds, so only published paths are later
			// unpublished. On failure the method returns before the success log.
			cacheService("Configuration Agent", CONFIG_SERVICES_PATH);
		} catch (RegistryException e) {
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.ERROR, "wsDcaRegisterServiceError", CONFIG_SERVICES_PATH, e);
			return;
		}
	    LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "wsDcaRegisterServiceSuccess", new Object[]{CONFIG_SERVICES_PATH});
	}
	
	private Properties getCCSCredentials()
	{
		String CCS_CREDENTALS_FILE_NAME = "CCSCredentials.xml";
		
		// The file is looked up under the base.config.path system property, at
		// security/ccs/CCSCredentials.xml.
		String carbonHome = System.getProperty("base.config.path");
		String filename = carbonHome + "/security/ccs/" + "CCSCredentials.xml";
		
		File file = new File(filename);
	    // Returning null means there are no credentials, and registerConfigAgentWS then publishes
	    // without authentication.
	    if (!file.exists()) {
	    	LoggingUtil.log(getClass(), Level.ERROR, "configFileReadError", new Object[]{filename});
		    return null;
	    }
	    
	    Properties properties = new Properties();
	    try (FileInputStream fis = new FileInputStream(file))
	    {
	    	// loadFromXML expects the Java properties XML format. Any read or parse failure also
	    	// yields null.
	    	properties.loadFromXML(fis);
	    }
	    catch (Exception e)
	    {
	    	LoggingUtil.log(getClass(), Level.ERROR, "configFileReadError", new Object[]{filename});
	    	return null;
	    }
	    
	    LoggingUtil.log(getClass(), Level.INFO, "configLoaded", new Object[]{filename});
	    return properties;
	}
	
	
	private void cacheService(String inKey, String inPath)
	{
		List<String> serviceList = serviceMap.get(inKey);
		// For example, if WS_SERVICE_PATH maps the key to "cfg" and inPath is "shutdown", the
		// cached entry is "/cfg/shutdown". inKey must already have a list in serviceMap.
		String serviceUrl = "/" + EndpointProperties.WS_SERVICE_PATH.get(inKey) + "/" + inPath;
		serviceList.add(serviceUrl);
	}
	
	/**
	 * Publishes the shutdown service under the IApplicationShutdownService interface, at the
	 * Configuration Agent URL plus "shutdown", and caches the path only on success.
	 */
	private void registerShutdownWS(HttpWSServer server)
	{
		try {
			Registry.publish(SHUTDOWN_SERVICE_PATH, 
					new HttpWSServerShutdownService(server), 
					IApplicationShutdownService.class, 
					getContext(EndpointProperties.instance().getServiceUrl("Configuration Agent"), SHUTDOWN_SERVICE_PATH));
			cacheService("Configuration Agent", SHUTDOWN_SERVICE_PATH);
		} catch (RegistryException e) {
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.ERROR, "wsDcaRegisterServiceError", SHUTDOWN_SERVICE_PATH, e);
			return;
		}
		LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "wsDcaRegisterServiceSuccess", new Object[]{SHUTDOWN_SERVICE_PATH});
	}
	
	/**
	 * Deploys all the published Web Service endpoints.
	 * 
	 * @param inKey
	 */
	public void registerServices(String inKey)
	{
		// Nothing is published unless at least one web server exists; otherwise the method only
		// logs at info level.
		if(WebServers.getWebServers().length>0){
			WebServiceData wsData;
			
			// Keys with no configured service URL, or with no loaded entries, are skipped
			// silently.
			if(EndpointProperties.instance().getServiceUrl(inKey)!=null){
				List<WebServiceData> wsList = WebServiceDCAProperties.instance().getWsList(inKey);
				
				if(wsList!=null){
					Iterator<WebServiceData> wsIter = wsList.iterator();			
					while(wsIter.hasNext()){
						wsData = wsIter.next();
						registerService(inKey, wsData);
					}
				}
			}					
		}
		else{
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "wsDcaNoHttpServer");
		}
	}
	
	public void unregisterServices(String inKey)
	{
		// inKey must be one of ENGINE_KEYS so that its list exists. Each failure is logged and the
		// loop goes on with the next path.
		List<String> serviceList = serviceMap.get(inKey);
		for(String serviceUrl: serviceList){
			try {
				Registry.unpublish(serviceUrl);
			} catch (RegistryException e) {
				LoggingUtil.log(getClass(), Level.ERROR, "wsDcaUnregisterServiceError", serviceUrl, e);
			}
		}
	}
	
	/**
	 * 
	 * Process the Web Service data and deploy the service according to the available properties. If SDL is 
	 * present, then that takes precedence else service reference.
	 * 
	 * @param inKey
	 * @param wsData
	 */
	private void registerService(String inKey, WebServiceData wsData)
	{
		String srvcDescPath = wsData.getSrvcDescPath();
		
		try
		{
			// A non-empty descriptor path takes precedence. A null or empty one selects the
			// class-based route.
			if(srvcDescPath==null || srvcDescPath.length()==0){
				Class<?> intfClass = Class.forName(wsData.getIntfClass());
				Class<?> implClass = Class.forName(wsData.getImplClass());
				// newInstance needs an accessible no-argument constructor on the implementation
				// class. A missing class or a failed construction lands in the catch below, and
				// only this entry is skipped.
				Object implObj = implClass.newInstance();
				
				registerService(wsData.getPath(), implObj, intfClass, inKey);
			}
			else{
				// srvcDescPath is appended directly to the base path, so it must start with its
				// own separator. A path that is not a regular file is skipped with no log.
				String descPath = System.getProperty("base.config.path") + srvcDescPath;
				File descFile = new File(descPath);
				if(descFile.isFile()){
					registerService(wsData.getPath(), descFile, inKey);
				}
			}
		}
		catch(Exception e)
		{
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.ERROR, "wsDcaRegisterServiceError", wsData.getPath(), e);
		}
	}
	
	private void registerService(String path, Object impl, Class<?> intf, String inKey)
	{
		String url;
				
		url = EndpointProperties.instance().getServiceUrl(inKey);
		try {
			// The service is published under path at getServiceUrl(inKey) + "/" + path, and is
			// cached only on success.
			Registry.publish(path, impl, intf, getContext(url, path));
			cacheService(inKey, path);
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "wsDcaRegisterServiceSuccess", new Object[]{path});
		} catch (RegistryException e) {
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.ERROR, "wsDcaRegisterServiceError", path, e);
		}
	}
	
	private void registerService(String path, File descFile, String inKey)
	{
		String url;
		
		url = EndpointProperties.instance().getServiceUrl(inKey);
		try {			
			// The descriptor gets its endpoint context before publishing. Any exception, including
			// one from reading the file, is logged and the entry is skipped.
			ServiceDescriptor descriptor = new ServiceDescriptor(descFile);
			descriptor.setContext(getContext(url, path));
			Registry.publish(path, descriptor);
			cacheService(inKey, path);
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "wsDcaRegisterServiceSuccess", new Object[]{path});
		} catch (Exception e) {
			LoggingUtil.log(WebServiceDCAWrapper.class, Level.ERROR, "wsDcaRegisterServiceError", path, e);
		}
	}
	
	private ServiceContext getContext(String inUrl, String inPath)
	{
		ServiceContext context;
		
		context = new ServiceContext();
		// For example, a URL U and the path "shutdown" give the endpoint U/shutdown. Every service
		// context is also set to document style and literal use.
		context.addEndpoint(buildServiceUrl(inUrl, inPath));
		context.setDocumentStyle();
		context.setLiteralUse();
		
		return context;
	}
	
	private String buildServiceUrl(String inUrl, String inPath)
	{
		StringBuffer buff;
		
		buff = new StringBuffer();
		buff.append(inUrl).append('/').append(inPath);
		
		return buff.toString();
	}
}

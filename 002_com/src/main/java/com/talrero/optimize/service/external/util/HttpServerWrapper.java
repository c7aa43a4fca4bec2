/*
 * Starts Glue HTTP servers for each engine endpoint in EndpointProperties, registers web services
 * on them and keeps the resulting HTTPContext per key in serverContextMap. init starts servers
 * only when Glue reports none running, attaches the integration servlet and the Jersey REST
 * container to the WS Registry context, and registers the standard configuration services on the
 * Configuration Agent context. initChangedEngines compares each key's URL with the props snapshot,
 * restarts only endpoints whose URL changed or appeared, then replaces the snapshot. The stop
 * methods read URLs from that snapshot, so init must run before them.
 */
package com.talrero.optimize.service.external.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.EndpointProperties;
import com.talrero.optimize.webservicedca.util.WebServiceDCAWrapper;

import electric.security.guards.Role;
import electric.server.http.HTTP;
import electric.servlet.Config;
import electric.servlet.HTTPContext;
import electric.webserver.WebServer;
import electric.webserver.WebServers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts and stops the Glue HTTP servers of the Optimize engine endpoints.
 */
public class HttpServerWrapper implements IHttpWrapper {

    /**
     * Assigned in init and updated at the end of initChangedEngines. initChangedEngines compares
     * new URLs against it, and stopService and shutdownHttpServer read their URLs from it.
     */
    private EndpointProperties props = null;
    /**
     * Created in init; every register and unregister call for engine services goes through it.
     */
    private WebServiceDCAWrapper webServiceWrapper = null;
    /**
     * A key without a URL is stored with a null context, because startupHttpServer returns null
     * for it.
     */
    private Map<String, HTTPContext> serverContextMap = new HashMap<String, HTTPContext>();

    /**
     * Initializes webservices container
     * @throws IOException
     */
    public void init(HttpWSServer server) throws IOException {
    	  // Ignore local host checks configured in Glue
        System.setProperty("watt.wm.glue.ignoreLocalHostCheckOnBinding", System.getProperty("opt.wm.glue.ignoreLocalHostCheckOnBinding", "false"));

        props = EndpointProperties.instance();
        webServiceWrapper = new WebServiceDCAWrapper();

        WebServer[] webServers = WebServers.getWebServers();
        // If servers already exist, nothing is started and the map stays empty, so the
        // configuration services below receive a null context.
        if (webServers == null || webServers.length == 0) {
            for (int i = 0; i < EndpointProperties.ENGINE_KEYS.length; i++) {
                String key = EndpointProperties.ENGINE_KEYS[i];
                HTTPContext context = startupHttpServer(props.getServiceUrl(key));
                serverContextMap.put(key, context);
                registerMashzoneIntegrationServlet(key, context);
                // Only the WS Registry endpoint gets the REST container.
                if(key.equals("WS Registry")) {
                	registerRestServices(context);
                }

                // Services are registered for every key, even one whose URL, and so whose context,
                // is null.
                webServiceWrapper.registerServices(EndpointProperties.ENGINE_KEYS[i]);

           }
        }

        webServiceWrapper.registerStdConfigServices(server, serverContextMap.get("Configuration Agent"));

    }

    /**
     * Initializes those endpoints that have changed their configuration (host, port, ...)
     */
    public void initChangedEngines(HttpWSServer server) {
    	// oldProps is the snapshot from init or the previous call; the local props hides the field
    	// until the final assignment.
    	EndpointProperties oldProps = this.props;
    	EndpointProperties props = EndpointProperties.instance();

        // For each key, the inner loop finds the same key in the new settings: no old URL starts a
        // server, a different URL (say port 8080 changed to 8081) restarts it, and an equal URL
        // leaves it running. A key whose new URL is null is left untouched.
        for (int outerLoop = 0; outerLoop < EndpointProperties.ENGINE_KEYS.length; outerLoop++) {
        	String oldKey = EndpointProperties.ENGINE_KEYS[outerLoop];
        	String oldUrl = oldProps.getServiceUrl(oldKey);

        	for (int innerLoop = 0; innerLoop < EndpointProperties.ENGINE_KEYS.length; innerLoop++) {
                String newKey = EndpointProperties.ENGINE_KEYS[innerLoop];
                String newUrl = props.getServiceUrl(newKey);

               	if(newUrl != null && newKey.equals(oldKey)){
	               	try {
	               		if(oldUrl == null){
	               			  startServerAndRegisterService(newKey, newUrl);
	               			  break;
	               		}
	               		else if (!oldUrl.equals(newUrl)) {
	               				// This reads the old URL because this.props still holds the old
	               				// snapshot at this point.
	               				shutdownHttpServer(oldKey);
	               				HTTPContext context = startServerAndRegisterService(newKey, newUrl);
	               				if(newKey.equals("Configuration Agent")) {
	               						webServiceWrapper.registerStdConfigServices(server, context);
                                }
	               				break;
	               		}
	               		else
	               			break;
	               	}catch (IOException e) {
	                        // A failed start is logged as a warning and the other keys still
	                        // proceed; the snapshot is replaced regardless.
	                        LoggingUtil.log(getClass(), Level.WARN, "serverStartupWarning", newUrl, e);
	            	}
               	}
        	}

            // Runs for every key, changed or not, after the inner search.
            webServiceWrapper.registerServices(EndpointProperties.ENGINE_KEYS[outerLoop]);



       }
        // From here on, stops and shutdowns use the new URLs.
        this.props = props;
    }


	/**
	 * Does the same steps as init's loop except REST registration.
	 */
	private HTTPContext startServerAndRegisterService(String newKey, String newUrl) throws IOException {
		HTTPContext context;
		context = startupHttpServer(newUrl);
		serverContextMap.put(newKey, context);
		registerMashzoneIntegrationServlet(newKey, context);
		webServiceWrapper.registerServices(newKey);
		return context;
	}

   private void registerMashzoneIntegrationServlet(String key,
           HTTPContext context) {
       // Only the WS Registry endpoint gets the servlet, and only if its server started.
       if ("WS Registry".equals(key) && context != null) {
           // register Mashzone servlet to glue like an Rest service
           Config config = new Config("MashZoneIntegrationServlet",
                   "com.talrero.optimize.integration.mashzone.MashZoneIntegrationServlet");
           String servletURL = "/retrieveoptimizedata";
           context.addConfig(servletURL, config);
           enableBasicAuth(context, servletURL);
       }
   }

    /**
     * Register Rest Service, which mapped to jersey.
     * @param context
     */
    private void registerRestServices(HTTPContext context) {
        // Null when WS Registry has no URL or its server was never started here.
        if (context == null) return;
        Config config = new Config("rest", "org.glassfish.jersey.servlet.ServletContainer");
        config.addInitParameter("jersey.config.server.provider.packages",
            "com.talrero.optimize.service.rest,com.zallador.optimize.dataaccess");
        config.addInitParameter("com.sun.jersey.api.json.POJOMappingFeature", "true");
        String servletUrl = "/rest/*";
        context.addConfig(servletUrl, config);
        enableBasicAuth(context, servletUrl);
        LoggingUtil.log(WebServiceDCAWrapper.class, Level.INFO, "Rest web service route registered...");
    }
    
    /**
     * Only the value "false" (case ignored) in sag.opt.webservice.basicAuth skips the guard; an
     * unset or any other value adds the DataAccessAdministrator role guard for the path.
     */
    private void enableBasicAuth(HTTPContext context, String servletUrl) {
    	
            String basicAuth = System.getProperty("sag.opt.webservice.basicAuth");
            if(basicAuth != null && basicAuth.equalsIgnoreCase("false")) {
            	LoggingUtil.log(getClass(), Level.INFO, "Basic Auth disabled for services/"+servletUrl);
            } else {
            	context.addGuard(servletUrl, new Role("DataAccessAdministrator"));
            	LoggingUtil.log(getClass(), Level.INFO, "Basic Auth enabled for services/"+servletUrl);
            }
    }
    
    /**
     * Shuts down all servers and cleans up runtime state for web services.
     */
    public void stop() {
        // Shuts down through Glue as a whole, not per key, and leaves serverContextMap as it is.
        WebServers.shutdownAllWebServers();
    }

    /**
     * Stops all Optimize owned components on an HTTP server. This does not include the configuration
     * agent.
     */
    public void stopNonConfigurationAgents() {
        // Walks ENGINE_KEYS from last to first, skipping the Configuration Agent with case
        // ignored.
        for (int i = EndpointProperties.ENGINE_KEYS.length; i > 0; i--) {
            String key = EndpointProperties.ENGINE_KEYS[i - 1];
            if (!"Configuration Agent".equalsIgnoreCase(key)) {
                stopService(key);
            }
        }
    }

    /**
     * Stops the configuration agent component on an HTTP server.
     */
    public void stopConfigurationAgent() {
        stopService("Configuration Agent");
    }

    private void stopService(String key) {
        // getUrl is used only for the log line; the shutdown looks up getServiceUrl.
        String url = props.getUrl(key);
        LoggingUtil.log(getClass(), Level.INFO, "portShutdown", new Object[]{url});
        shutdownHttpServer(key);
    }
    
    /**
     * Re-registers the REST container on the stored WS Registry context, doing nothing if that
     * context is null.
     */
    public void registerRestServices() {
    	HTTPContext context = serverContextMap.get("WS Registry");
    	registerRestServices(context);
    }

    /**
     * A null URL returns a null context without starting anything; startup failures are logged at
     * ERROR and rethrown.
     */
    private HTTPContext startupHttpServer(String inUrl) throws IOException {
    	if (inUrl != null) {
    		try {
    			return HTTP.startup(inUrl);
    		} catch (IOException e) {
    			LoggingUtil.log(getClass(), Level.ERROR, "serverStartupError", inUrl, e);
    			throw e;
    		}
    	}
    	return null;
    }

    private void shutdownHttpServer(String inKey) {
    	// Keys without a URL are skipped; services are unregistered before the server stops, and
    	// errors are logged rather than thrown.
    	String url = props.getServiceUrl(inKey);
    	if (url != null) {
    		try {
    			webServiceWrapper.unregisterServices(inKey);
    			HTTP.shutdown(url);
    		} catch (Exception e) {
    			LoggingUtil.log(getClass(), Level.ERROR, "Error during HTTP server shutdown", e);
    		}
    	}
    }

    public String getUrl() {
		return props.getUrl("WS Registry");
	}

	@Override
	public String getHost() {
		return props.getHost("WS Registry");
	}

	@Override
	public int getPort() {
		// The value from getPort is cast down to int.
		return (int)props.getPort("WS Registry");
	}

}

package com.talrero.optimize.service.external.properties.util;

import com.talrero.optimize.common.system.EndpointRegistry;
import com.talrero.optimize.common.system.EndpointRegistry.Endpoint;
import com.talrero.sc.config.api.ConfigurationAgent;
import com.talrero.sc.config.api.ConfigurationListener;
import com.talrero.testinfra.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Purpose: Singleton class which reads the EndpointRegistry.xml and keeps the
 * values in memory for fast access at runtime.
 * 
 * The instance() method will initialize singleton with the values from file
 * ./system/EndpointRegistry.xml
 * 
 * After any modification of the corresponding file EndpointRegistry.xml at
 * runtime via configuration agent, the instance(...) method has to be called
 * again with the new file content and a ConfigurationListener. All internal
 * fields will be re-initialized and the ConfigurationListener called after any
 * further modification of the file.
 */
public class EndpointProperties {
    /**
     * Endpoint keys to identify which endpoint on specific engine is
     * referenced.
     */
    public static final String WS_TOP_PATH = "services";
    public static final String CONFIG_AGENT_KEY = "Configuration Agent";
    public static final String ENGINE_WS_KEY = "WS Registry";
    public static final String ENGINE_LB_KEY = "LB Registry";
    public static final String JMS_PROVIDER_KEY = "JMS Provider";
    public static final String PORTAL_SERVER_KEY = "MWS";
    /**
     * Constants.
     */
    public static final HashMap<String, String> WS_CONFIG_FILE = new HashMap<String, String>();
    public static final HashMap<String, String> WS_SERVICE_PATH = new HashMap<String, String>();
    private static final String TEST_URL_STRING = System.getProperty("test.glue");
    /**
     * The null initializer must stay above the static block below, because initializers run in
     * textual order and a later one would wipe the parsed URL.
     */
    private static URL TEST_URL = null;
    static {
        WS_CONFIG_FILE.put(CONFIG_AGENT_KEY, "webServiceDCA.configServices");
        WS_CONFIG_FILE.put(ENGINE_WS_KEY, "webServiceDCA.engineServices");
        if (TEST_URL_STRING != null) {
			try {
				TEST_URL = new URL(TEST_URL_STRING);
			} catch (MalformedURLException e) {
				// Throwing here fails class initialization, so a malformed test.glue value makes
				// the whole class unusable.
				throw new RuntimeException(e);
			}
		}
    }
    static {
        // Every key with a service path uses the same top path, "services".
        WS_SERVICE_PATH.put(CONFIG_AGENT_KEY, WS_TOP_PATH);
        WS_SERVICE_PATH.put(ENGINE_WS_KEY, WS_TOP_PATH);
        WS_SERVICE_PATH.put(ENGINE_LB_KEY, WS_TOP_PATH);
    }
    public static final String[] ENGINE_KEYS = {
        CONFIG_AGENT_KEY,
        ENGINE_WS_KEY,
    };
    public static final String[] ENDPT_KEYS = {
        CONFIG_AGENT_KEY,
        ENGINE_WS_KEY,
        ENGINE_LB_KEY,
        JMS_PROVIDER_KEY,
        PORTAL_SERVER_KEY,
    };
    
    // Singleton
    private static EndpointProperties singleton = null;

    /**
     * Members.
     */
    private HashMap<String, Endpoint> endptMap;

    /**
     * Constructor for Singleton pattern.
     */
    private EndpointProperties() {
        this(null, null);
    }

    private EndpointProperties(byte[] inEndpointRegistryFile, ConfigurationListener inConfigurationListener) {
        try {
            ConfigurationAgent cfgAgent = com.talrero.configuration.proxy.ConfigurationAgent.instance();
            byte[] cfgFile = inEndpointRegistryFile;
            if (cfgFile == null) {
                cfgFile = cfgAgent.read("./system/EndpointRegistry.xml");
            }
            if (cfgFile == null) {
                throw new IllegalStateException("No content for ./system/EndpointRegistry.xml");
            }
    
            if (cfgFile != null) {
                EndpointRegistry endptReg = EndpointRegistry.fromXML(cfgFile);
                this.endptMap = new HashMap<String, Endpoint>(ENDPT_KEYS.length);
                // Only the keys in ENDPT_KEYS are copied, and any other entries in the registry
                // are ignored. A key absent from the file makes the getters return null, or 0 for
                // the port.
                for (String endpointId: ENDPT_KEYS) {
                    Endpoint endpt = endptReg.getEndpoint(endpointId);
                    if (endpt != null) {
                        endptMap.put(endpointId, endpt);
                    }
                }
    
                // These overwrite whatever the file supplied for the three keys, with an empty
                // path.
                if (Util.isAutomatedTestModeEnabled()) {
                    // In automated test mode the endpoints are taken from the test infrastructure settings.
                    endptMap.put(
                            JMS_PROVIDER_KEY,
                            new Endpoint(JMS_PROVIDER_KEY, Util.getTestJmsProtocol(), Util.getTestJmsHost(), Util.getTestBrokerPort(), ""));
                    endptMap.put(
                            CONFIG_AGENT_KEY,
                            new Endpoint(CONFIG_AGENT_KEY, "http", Util.getTestConfigurationAgentHost(), Util.getTestConfigurationAgentPort(), ""));
                    endptMap.put(
                            ENGINE_WS_KEY,
                            new Endpoint(ENGINE_WS_KEY, "http", Util.getTestWSRegistryHost(), Util.getTestWSRegistryPort(), ""));
                }
                
                // Listening starts only after the content has parsed, so a failed parse never
                // registers the listener.
                if (inConfigurationListener != null) {
                    cfgAgent.startListening("./system/EndpointRegistry.xml", inConfigurationListener);
                }
            }
        }
        catch (Exception e) {
            RuntimeException rte = new RuntimeException("Cannot initialize with ./system/EndpointRegistry.xml", e);
            throw rte;
        }
    }

    /**
     * instance gives access to the singleton class. If it hasn't been
     * instantiated, then the static method will create a new instance of the
     * singleton and read the ./system/EndpointRegistry.xml.
     */
    public static synchronized EndpointProperties instance() {
        if (singleton == null)
            singleton = new EndpointProperties();
        return singleton;
    }

    /**
     * instance discards any existing singleton and creates a new one from the
     * given content. If no content is given, ./system/EndpointRegistry.xml is
     * read.
     * 
     * @param inEndpointRegistryFile
     *            EndpointRegistry in byte[]
     * @param inConfigurationListener
     *            is an event listener to receive notifications every time
     *            ./system/EndpointRegistry.xml file is updated via
     *            configuration agent
     * @return the new singleton
     */
    public static synchronized EndpointProperties instance(byte[] inEndpointRegistryFile, ConfigurationListener inConfigurationListener) {
        // If the constructor then throws, the singleton stays null and the next instance() reads
        // the file again.
        EndpointProperties.destroy();
        singleton = new EndpointProperties(inEndpointRegistryFile, inConfigurationListener);
        return singleton;
    }

    /**
     * getProtocol
     * 
     * @return the Protocol: HTTP or HTTPS
     */
    public String getProtocol(String inKey) {
        // Only the WS Registry key is redirected by the test.glue URL, and only for protocol and
        // host; the port still comes from getPort.
        if (inKey.equals(EndpointProperties.ENGINE_WS_KEY) && TEST_URL != null) {
            return TEST_URL.getProtocol();
        }
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) { return rc.getProtocol(); }
        return null;
    }

    /**
     * getHost
     * 
     * @return the Host Name or maybe missing in case Address is present.
     */
    public String getHost(String inKey) {
        if (inKey.equals(EndpointProperties.ENGINE_WS_KEY) && TEST_URL != null) {
            return TEST_URL.getHost();
        }
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) { return rc.getHost(); }
        return null;
    }

    /**
     * getAddress
     * 
     * @return the IP Address maybe missing in case Host Name is present.
     */
    public String getAddress(String inKey) {
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) { return rc.getAddress(); }
        return null;
    }

    /**
     * getPort
     * 
     * @return the TCP Port
     */
    public long getPort(String inKey) {       
        // Search for system properties
        String testProperty = inKey.replace(' ', '_');
        // The property name is the key with spaces turned into underscores, so "WS Registry" is
        // read from "WS_Registry". Its value must be a whole URL, and it takes precedence for
        // every key.
        String testPropertyValue = System.getProperty(testProperty);
        if (testPropertyValue != null && !"".equals(testPropertyValue)) {
        	try {
				// Only the port of that URL is used. A URL without an explicit port gives -1, and
				// that -1 is returned as the port.
				return new URL(System.getProperty(testProperty)).getPort();
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
        }
        
        long port = 0;
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) port = rc.getPort();
        return port;
    }

    /**
     * getPath
     * 
     * @return the URL Base Path
     */
    public String getPath(String inKey) {
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) { return rc.getPath(); }
        return null;
    }

    /**
     * getUrl.
     * 
     * @return a valid URL "http://serveur:9090".
     */
    public String getUrl(String inKey) {
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) {
            String server = null;

            // use the address there instead of the host, unless it is blank
            if (getAddress(inKey) == null || getAddress(inKey).length() == 0)
                server = getHost(inKey);
            else
                server = getAddress(inKey);

            if (server == null)
                throw new RuntimeException("Could not retrieve host or IP address from ./system/EndpointRegistry.xml");

            StringBuffer buf = new StringBuffer();
            buf.append(getProtocol(inKey)).append("://").append(server).append(':').append(getPort(inKey));
            return buf.toString();
        }
        return null;
    }

    /**
     * getPortalUrl.
     * 
     * @return a valid URL "http://serveur:9090/ProductName".
     */
    public String getPortalUrl(String inKey) {
        Endpoint rc = this.endptMap.get(inKey);
        if (rc != null) {
            String path = rc.getPath();
            if (path != null && !path.trim().equals("")) {
                return new StringBuffer(getUrl(inKey)).append("/").append(path).toString();
            }
        }
        else
            return null;
        return getUrl(inKey);
    }
    
    /**
     * getServiceUrl.
     * 
     * @return a valid URL "http://serveur:9090/services" for keys that have a service path.
     */
    public String getServiceUrl(String inKey) {
        String base = this.getUrl(inKey);
        String topPath = WS_SERVICE_PATH.get(inKey);
        if (base != null && topPath != null) {
            StringBuffer url = new StringBuffer();
            url.append(base).append('/').append(topPath);
            return url.toString();
        }
        else return null;
    }

    /**
     * The next instance() call builds a fresh singleton and reads the file again.
     */
    public static void destroy() {
        EndpointProperties.singleton = null;
    }
}

/*
 * Runs a console client that exposes a local configuration agent over HTTP and then prints this
 * node's identity and its type-specific settings. execute starts the HTTP server at the given base
 * URL plus "/services" and publishes a RemoteConfigurationAgent wrapping the agent. It then reads
 * Identity.xml; if the agent has no data yet, it registers an AgentListener and blocks on a shared
 * Notifier until the listener's callback hands over the bytes. A "Data Collection Services" node
 * repeats that read-or-wait for EndpointRegistry.xml and prints two endpoints. An "Analytic
 * Engine" node prints values from an AnalysisProperties proxy, then parks the main thread on the
 * client's monitor.
 */
package com.talrero.configuration.client;

import com.talrero.configuration.proxy.ChangeEvent;
import com.talrero.configuration.proxy.ChangeListener;
import com.talrero.configuration.proxy.ConfigurationProxy;
import com.talrero.optimize.common.system.EndpointRegistry;
import com.talrero.optimize.common.system.Identity;
import com.talrero.sc.config.api.ConfigurationAgent;
import com.talrero.sc.config.api.ConfigurationEvent;
import com.talrero.sc.config.api.ConfigurationListener;
import com.talrero.sc.config.remote.RemoteConfigurationAgent;

import electric.registry.Registry;
import electric.server.http.HTTP;

public class ConfigurationClient 
{
    public static final String ENGINE_TYPE = "Analytic Engine";
    public static final String DCS_TYPE = "Data Collection Services";

    public static void main(String[] args) throws Exception
    {
        ConfigurationClient client = new ConfigurationClient();
        client.execute(args);
    }
    
    public void execute(String args[]) throws Exception
    {
        String server = args[0];
        String namespace = "/services";
        
        // The fully qualified name keeps this proxy-package class apart from the imported API type
        // ConfigurationAgent, which is the declared type here.
        ConfigurationAgent agent = com.talrero.configuration.proxy.ConfigurationAgent.instance();
        RemoteConfigurationAgent remote = new RemoteConfigurationAgent(agent);
        // The keystore properties are set before HTTP.startup so they are in place when the HTTPS
        // listener starts; a key store password given with -D is kept. Only a server string
        // starting with "https" takes this branch.
        if (server.startsWith("https"))
        {
            System.setProperty("javax.net.ssl.keyStore", "./keystore.jks");
            System.setProperty("javax.net.ssl.keyStorePassword", System.getProperty("javax.net.ssl.keyStorePassword", "keystore"));
            System.setProperty("javax.net.ssl.keyStoreType", "jks");                        
        }
        // The server is started before publishing, so the remote agent is registered on a listener
        // that already exists.
        HTTP.startup(server + namespace);
        Registry.publish("IRemoteConfiguration",remote);
        
        // The Notifier is the lock and the hand-off slot shared by this thread and the
        // AgentListener callback thread.
        Notifier notifier = new Notifier();
        byte[] buffer = agent.read("./system/Identity.xml");
        // A null read means the file is not yet available, so the code switches to waiting for the
        // agent's change event.
        if (buffer == null)
        {
            AgentListener listener = new AgentListener(notifier);
            agent.startListening("./system/Identity.xml", listener);
            
            synchronized(notifier)
            {
                // Both the check and wait happen under the notifier lock that the listener also
                // takes, so an event delivered before wait() is not lost; the loop also absorbs
                // spurious wakeups.
                while (notifier.getData() == null)
                {
                    notifier.wait();
                }
            }
            buffer = notifier.getData();
        }
        Identity identity = Identity.fromXML(buffer);
        System.out.println();
        System.out.println("ID:       " + identity.getID());
        System.out.println("Name:     " + identity.getName());
        System.out.println("Type:     " + identity.getType());
        System.out.println("Version:  " + identity.getVersion());
        System.out.println();
        
        // Types are matched by exact string, and a type matching neither constant only gets the
        // identity printout.
        if (identity.getType().equals(DCS_TYPE))
        {
            buffer = agent.read("./system/EndpointRegistry.xml");
            if (buffer == null)
            {
                AgentListener listener = new AgentListener(notifier);
                // The notifier may still hold the Identity.xml bytes from the first wait; without
                // clearing it, the loop below would exit at once and parse those bytes as an
                // endpoint registry.
                notifier.setData(null);
                agent.startListening("./system/EndpointRegistry.xml", listener);
                
                synchronized(notifier)
                {
                    while (notifier.getData() == null)
                    {
                        notifier.wait();
                    }
                }
                buffer = notifier.getData();
            }  
            EndpointRegistry registry = EndpointRegistry.fromXML(buffer);
            EndpointRegistry.Endpoint ws = registry.getEndpoint("WS Registry");
            EndpointRegistry.Endpoint bs = registry.getEndpoint("JMS Provider");
            
            System.out.println();
            System.out.println("DCA WS Registry:");
            System.out.println("Host: " + ws.getHost());
            System.out.println("Address: " + ws.getAddress());
            System.out.println("Port: " + ws.getPort());
            System.out.println("Protocol: " + ws.getProtocol());
            
            System.out.println("JMS Provider: ");
            System.out.println("Host: " + bs.getHost());
            System.out.println("Address: " + bs.getAddress());
            System.out.println("Port: " + bs.getPort());
            System.out.println("Protocol: " + bs.getProtocol());
            System.out.println();            
        }
        if (identity.getType().equals(ENGINE_TYPE))
        {
            ProxyListener listener = new ProxyListener();
            // The returned proxy is cast to the interface, and the listener is told of changes to
            // the file at AnalysisProperties.FILE_PATH and of proxy exceptions.
            AnalysisProperties properties = (AnalysisProperties) ConfigurationProxy.newInstance(AnalysisProperties.class, AnalysisProperties.FILE_PATH, listener);

            System.out.println();
            System.out.println("Trending Threshold: " + properties.getTrendingThreshold());
            System.out.println("Learning Rate: " + properties.getLearningRate());
            System.out.println("FingerprintEngine: " + properties.getFingerprintEngine());
            System.out.println();
         
            // The wait on the client's own monitor keeps the thread alive after printing.
            synchronized(this)
            {
                this.wait();
            }
        }
    }
    
    public interface PortalUser
    {
        public static final String FILE_PATH = "./portal/PortalUser.xml";
        public String getPortalPasswordHandle();
        public String getUserId();
    }
    
    /**
     * The getter names and FILE_PATH are what ConfigurationProxy.newInstance is given to build the
     * typed view.
     */
    public interface AnalysisProperties
    {
        public static final String FILE_PATH = "./analysis/AnalysisProperties.xml";
        public String getFingerprintEngine();
        public Double getLearningRate();
        public Integer getTrendingThreshold();
    }

    /**
     * The holder has no locking of its own, so callers must hold its monitor when reading or
     * writing data.
     */
    public class Notifier
    {
        private byte[] data;
        
        public byte[] getData()
        {
            return data;
        }
        
        public void setData(byte[] data)
        {
            this.data = data;
        }
    }
        
    public class ProxyListener implements ChangeListener
    {
        public boolean handleChangeNotification(ChangeEvent event)
        {
            System.out.println();
            System.out.println("!!!RECEIVED NOTIFICATION FROM PROXY!!!");
            System.out.println();
            return true;
        }  
        
        public void handleException(Exception e)
        {
            System.out.println();
            System.out.println("RECEIVED EXCEPTION FROM PROXY: " + e.getMessage());
            System.out.println();            
        }
    }
    
    public class AgentListener implements ConfigurationListener
    {
        private Notifier notifier;
        
        public AgentListener(Notifier notifier)
        {
            this.notifier = notifier;
        }
        
        /**
         * The event's bytes are stored and the waiting thread is woken, then the same bytes are
         * returned unchanged to the agent.
         */
        public byte[] handleConfigurationEvent(ConfigurationEvent event)
        {
            System.out.println();
            System.out.println("!!!RECEIVED NOTIFICATION FROM AGENT: " + event.getPath());
            System.out.println();     
            
            synchronized(notifier)
            {
                notifier.setData(event.getData());
                // notify() wakes a single waiter, which is enough because only the thread in
                // execute waits on this notifier.
                notifier.notify();
            }
            return event.getData();
    }
    }
}

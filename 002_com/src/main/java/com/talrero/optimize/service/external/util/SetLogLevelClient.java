/*
 * Command-line tool and reusable client that sets log levels on a remote server through
 * IApplicationShutdownService. main parses -l, -c, -h and -p, exits with status 1 or 2 on bad
 * input, and passes the level and class names to setLogLevel. The binding is made on first use:
 * bind sets SSL trust-store system properties from an XML file under base.config.path when one is
 * present, then binds a Glue proxy to the shutdown service WSDL on the given host and port and
 * reuses it afterwards.
 */
package com.talrero.optimize.service.external.util;

import com.talrero.optimize.security.PasswordManager;

import electric.registry.Registry;
import electric.registry.RegistryException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Client that sends remote calls to the application server
 * to set the log level of classes.
 */

public class SetLogLevelClient {

	
	private String host = "localhost";
	private int port = 12503;
	/**
	 * The proxy stays null until bind succeeds, and bound is set together with it.
	 */
	boolean bound = false;
	IApplicationShutdownService applicationShutdownService;
	
	public static void main(String args[]){
		
		String usageStr = "Usage: SetLogLevelClient -l TRACE|DEBUG|WARN|INFO|ERROR|FATAL -c class [-c class] [-h host] [-p port] \n" +
			"       -l loglevel - level at which to set classes \n" +
			"       -c class - Full classpath of class to set. Can set more than one class with multiple -c arguments.\n" + 
			"       -h host - Optional AE host to talk to. Default host is localhost\n" +
			"       -p port - Optional AE port to talk to. default port is 12503\n";
		
		String host="localhost";
		int port = 12503;
		String logLevel=null;
		Collection<String> classList = new ArrayList<String>();
		
		for(int i=0 ; i<args.length; i++){
			// A value flag given as the last argument, as in a lone "-l", prints usage and exits
			// with status 1 before reading past the array.
			if(i+1>=args.length && (args[i].equals("-h")||args[i].equals("-p")||args[i].equals("-l")||args[i].equals("-c"))){
				System.out.println(usageStr);
				System.exit(1);
			}
			if(args[i].equals("-h")){
				// The pre-increment consumes the value, so the loop does not read it as a flag;
				// unknown arguments are skipped.
				host = args[++i];
			}
			else if(args[i].equals("-p")){
				try {
					port = Integer.parseInt(args[++i]);
				} catch (NumberFormatException e){
					System.out.println("-p argument (" + args[i] + ") is not a valid number");
					// Exit status 2 means a non-numeric port. Status 1 means a flag has no value,
					// or the level or the classes are missing.
					System.exit(2);
				}
			}else if(args[i].equals("-l")){
				logLevel = args[++i];
			}else if(args[i].equals("-c")){
				// Each -c adds one name, and duplicates are kept.
				classList.add(args[++i]);
			}
		}
		
		// Host and port are optional, while a level and at least one class are required; the level
		// name is not checked here, so the server rejects unknown names.
		if(logLevel==null||classList.size()==0){
			System.out.println(usageStr);
			System.exit(1);
		}
	
		
		String[] classes = classList.toArray(new String[0]);
	
		
		SetLogLevelClient client = new SetLogLevelClient(host, port);
		client.setLogLevel(logLevel, classes);
		
	
	}

	public SetLogLevelClient(){
		this.host = "localhost";
		this.port = 12503;
	}
	
	public SetLogLevelClient(String serverHost, int serverPort){
		this.host = serverHost;
		this.port = serverPort;
	}

	public void setLogLevel(String level, String[] classNames){
		try {
			bind();
			applicationShutdownService.setLogLevel(classNames, level);
		} catch (RegistryException e) {
			// Bind or registry failures only print a trace, so the process does not exit with an
			// error status.
			e.printStackTrace();
		}
	}
	
	private void bind() throws RegistryException {
		if (bound)
			return;
		
			setGlueTrustStoreProps();
			System.out.println("Connecting to " + host + ":" + port);
			String url = "http://" + host + ":" + port+ "/services/shutdown.wsdl";
			System.out.println("url = " + url);
			applicationShutdownService = (IApplicationShutdownService)Registry.bind(url, IApplicationShutdownService.class);
			// Set only after a successful bind, so a failed bind is tried again on the next call.
			bound = true;
	}

	private static void setGlueTrustStoreProps() {
		String SSL_TRUST_STORE = "trustStore";
    	String SSL_TRUST_STORE_TYPE = "trustStoreType";
    	String SSL_TRUST_STORE_HANDLE = "trustStorePassmanHandle";
    		
        Properties properties = getGlueSSLProps();
        // A missing or unreadable file leaves every trust-store property unchanged.
        if (properties == null)
            return;
        if (System.getProperty("base.config.path") != null)
            System.setProperty("com.talrero.sc.config.configRoot", System.getProperty("base.config.path"));	
        // The trust-store file name from the XML is joined to base.config.path with a slash.
        String trustStoreFile = System.getProperty("base.config.path") + '/' + properties.getProperty(SSL_TRUST_STORE);
        String trustStoreType = properties.getProperty(SSL_TRUST_STORE_TYPE);
        String trustStorePassHandle = properties.getProperty(SSL_TRUST_STORE_HANDLE);

        System.setProperty("javax.net.ssl.trustStore", trustStoreFile);
        if (trustStoreType != null)
            System.setProperty("javax.net.ssl.trustStoreType", trustStoreType);
        // The password is looked up by handle through PasswordManager instead of being stored in
        // the file.
        if (trustStorePassHandle != null)
            System.setProperty("javax.net.ssl.trustStorePassword", PasswordManager.getPassword(trustStorePassHandle));
    }

    private static Properties getGlueSSLProps() {
    	String GLUE_SSL_CONFIG_FILE_NAME = "GlueSSLProperties.xml";
        String filename = System.getProperty("base.config.path") + "/glue/" + GLUE_SSL_CONFIG_FILE_NAME;
        
        File file = new File(filename);
        if(!file.exists()) {
            return null;
        }
        
    	Properties properties = new Properties();
        try {
            FileInputStream fis = new FileInputStream(file);
            // loadFromXML expects the Java properties XML format; any failure makes this method
            // return null.
            properties.loadFromXML(fis);
            fis.close();
        } catch (Exception e) {
            return null;
        }
        
    	return properties;
    }
}

package com.talrero.optimize.service.external.util;

/***
 * Interface is used to implement via Glue on remote client as well.
 *  
 */
public interface IApplicationShutdownService {
	
	/**
	 * Operations exposed remotely over Glue. SetLogLevelClient binds to them by WSDL URL.
	 */
	void shutdown();
	void kill();
	boolean ping();
	void restart();
	void setLogLevel(String[] className, String level);
	String getStatus();
}

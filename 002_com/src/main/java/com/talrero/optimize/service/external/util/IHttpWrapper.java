/*
 * Gives a server wrapper's URL, host and port, and lets callers stop it and register REST
 * services.
 */
package com.talrero.optimize.service.external.util;

public interface IHttpWrapper {

	public abstract String getUrl();
	
	public abstract String getHost();
	
	public abstract int getPort();
	
    public abstract void stop();
    
    public abstract void registerRestServices();

}

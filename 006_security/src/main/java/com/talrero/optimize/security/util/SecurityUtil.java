package com.talrero.optimize.security.util;

import electric.glue.context.ThreadContext;
import electric.servlet.InboundHTTPRequest;

import javax.servlet.http.HttpServletRequest;

public class SecurityUtil 
{
	/**
	 * Returns <code>true</code> if the current Glue service call originated
	 * from a local host.  
	 */
	public static boolean serviceCallLocal() 
	{
		HttpServletRequest httpRequest = ThreadContext.getHttpRequest();
		
		// No HTTP request on this thread means the call was a direct Java invocation.
		if (httpRequest == null) {
			// call originated from a local Java method
			return true;
		}

		// Requests of any other type count as remote.
		boolean returnValue = false;

		if (httpRequest instanceof InboundHTTPRequest) {
			InboundHTTPRequest inboundHttpRequest = (InboundHTTPRequest) httpRequest;

			// this will return true if the call originates from this server
			returnValue = inboundHttpRequest.getChannel().getRemoteXURL().hasLocalHost();
		}
		
		return returnValue;		
	}
}

/* Stand-in for the web-services library's message interceptor: sees the reply of each service call. */
package electric.soap;

import electric.util.Context;

public interface ISOAPInterceptor {
	void intercept(SOAPMessage message, Context messageContext);
}

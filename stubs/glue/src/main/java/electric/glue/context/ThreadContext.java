/* Stand-in for the web-services library's thread context: the HTTP request of the service call on this thread. */
package electric.glue.context;

import javax.servlet.http.HttpServletRequest;

public class ThreadContext {
	private static final ThreadLocal<HttpServletRequest> httpRequest = new ThreadLocal<>();

	/** The request of the current service call, null outside one. */
	public static HttpServletRequest getHttpRequest() {
		return httpRequest.get();
	}

	public static void setHttpRequest(HttpServletRequest request) {
		httpRequest.set(request);
	}
}

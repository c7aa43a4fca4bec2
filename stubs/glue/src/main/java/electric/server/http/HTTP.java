/* Stand-in for the web-services library's HTTP server front: starts and stops Jetty servers through WebServers. */
package electric.server.http;

import electric.servlet.HTTPContext;
import electric.webserver.WebServers;

import java.io.IOException;
import java.net.URL;

public class HTTP {
	/**
	 * Starts a server on the URL's host and port, or reuses the one running there, and returns
	 * its servlet context at the URL's path.
	 */
	public static HTTPContext startup(String url) throws IOException {
		return WebServers.startup(new URL(url));
	}

	/**
	 * Stops the server on the URL's port.
	 */
	public static void shutdown(String url) throws IOException {
		WebServers.shutdown(new URL(url));
	}
}

/* Stand-in for the web-services library's list of running web servers, one for each port. */
package electric.webserver;

import electric.servlet.HTTPContext;
import electric.util.log.Log;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebServers {
	private static final Map<Integer, WebServer> servers = new LinkedHashMap<>();

	public static synchronized WebServer[] getWebServers() {
		return servers.values().toArray(new WebServer[0]);
	}

	public static synchronized void shutdownAllWebServers() {
		for (WebServer server : getWebServers()) {
			server.stop();
		}
		servers.clear();
	}

	public static synchronized HTTPContext startup(URL url) throws IOException {
		WebServer server = servers.get(port(url));

		if (server == null) {
			server = new WebServer(url, port(url));
			servers.put(port(url), server);
			Log.log(Log.SERVER_EVENT, "started web server", url);
		}
		return server.getContext(url.getPath().isEmpty() ? "/" : url.getPath());
	}

	public static synchronized void shutdown(URL url) {
		WebServer server = servers.remove(port(url));

		if (server != null) {
			server.stop();
			Log.log(Log.SERVER_EVENT, "stopped web server", url);
		}
	}

	private static int port(URL url) {
		return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	}
}

/* Stand-in for the web-services library's web server: one Jetty server on one port, https with the javax.net.ssl.* key store. */
package electric.webserver;

import electric.servlet.HTTPContext;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class WebServer {
	private final Server server;
	private final ContextHandlerCollection handlers = new ContextHandlerCollection();
	private final Map<String, HTTPContext> contexts = new HashMap<>();

	WebServer(URL url, int port) throws IOException {
		server = new Server();
		ServerConnector connector;

		if ("https".equalsIgnoreCase(url.getProtocol())) {
			SslContextFactory.Server ssl = new SslContextFactory.Server();
			ssl.setKeyStorePath(System.getProperty("javax.net.ssl.keyStore"));
			ssl.setKeyStorePassword(System.getProperty("javax.net.ssl.keyStorePassword"));
			ssl.setKeyStoreType(System.getProperty("javax.net.ssl.keyStoreType", "JKS"));
			connector = new ServerConnector(server, ssl);
		} else {
			connector = new ServerConnector(server);
		}
		connector.setHost(url.getHost());
		connector.setPort(port);
		server.addConnector(connector);
		server.setHandler(handlers);
		// A stop called from a request on this server (a remote stop) waits for its own thread only this long.
		server.setStopTimeout(1000);

		try {
			server.start();
		} catch (Exception e) {
			stop();
			throw new IOException("Cannot start web server on " + url, e);
		}
	}

	synchronized HTTPContext getContext(String path) throws IOException {
		HTTPContext context = contexts.get(path);

		if (context == null) {
			ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
			handler.setContextPath(path);
			context = new HTTPContext(handler);
			handlers.addHandler(handler);

			try {
				handler.start();
			} catch (Exception e) {
				throw new IOException("Cannot start context " + path, e);
			}
			contexts.put(path, context);
		}
		return context;
	}

	void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			// nothing more can be done for a server that does not stop
		}
	}
}

/* Stand-in for the web-services library's servlet context: a Jetty context that serves the published services, added servlets and guards. */
package electric.servlet;

import electric.registry.Registry;
import electric.security.IRealm;
import electric.security.Realms;
import electric.security.guards.Authenticate;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class HTTPContext {
	private static final Logger LOG = LogManager.getLogger(HTTPContext.class);

	private final ServletContextHandler handler;
	private final Set<String> configPaths = new HashSet<>();
	private IRealm realm;

	public HTTPContext(ServletContextHandler handler) {
		this.handler = handler;
		handler.addServlet(new ServletHolder(new Registry.ServiceServlet()), "/");
	}

	/**
	 * Serves the configured servlet at the path; a class that isn't on the class path is skipped,
	 * and a path that has a servlet keeps it.
	 */
	public synchronized void addConfig(String path, Config config) {
		if (!configPaths.add(path)) {
			return;
		}
		try {
			handler.addServlet(config.newHolder(), path);
		} catch (ClassNotFoundException | LinkageError e) {
			LOG.warn("Servlet " + config + " for " + path + " skipped: " + e);
		}
	}

	/**
	 * Guards the path, or the path of a full URL, with HTTP Basic authentication against the
	 * realm of this context, else the default realm.
	 */
	public void addGuard(String path, Authenticate guard) {
		if (path.contains("://")) {
			path = URI.create(path).getPath().substring(handler.getContextPath().length());
		}
		handler.addFilter(new FilterHolder(new Guard(guard)), path, EnumSet.of(DispatcherType.REQUEST));
	}

	public void setRealm(IRealm realm) {
		this.realm = realm;
	}

	private class Guard implements Filter {
		private final Authenticate guard;

		Guard(Authenticate guard) {
			this.guard = guard;
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			IRealm guardRealm = realm != null ? realm : Realms.getDefaultRealm();
			String[] credentials = basicCredentials(((HttpServletRequest) request).getHeader("Authorization"));
			HttpServletResponse httpResponse = (HttpServletResponse) response;

			if (guardRealm == null || credentials == null
					|| !guard.authenticate(guardRealm, credentials[0], credentials[1])) {
				httpResponse.setHeader("WWW-Authenticate", "Basic realm=\"" + (guardRealm == null ? "" : guardRealm.getName()) + "\"");
				httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			} else if (!guard.permits(guardRealm, credentials[0])) {
				httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
			} else {
				chain.doFilter(request, response);
			}
		}

		/** User and password of a Basic authorization header, null without one. */
		private String[] basicCredentials(String header) {
			if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
				return null;
			}
			try {
				String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = decoded.indexOf(':');
				return colon < 0 ? null : new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}
}

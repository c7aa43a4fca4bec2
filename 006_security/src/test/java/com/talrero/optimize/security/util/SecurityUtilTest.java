/* Tests SecurityUtil.serviceCallLocal inside a web-service call and outside any call. */
package com.talrero.optimize.security.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import electric.registry.Registry;
import electric.server.http.HTTP;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class SecurityUtilTest {
	public interface ICallOrigin {
		boolean serviceCallLocal();
	}

	/**
	 * Published as a web service, so that serviceCallLocal is evaluated inside a real service
	 * call.
	 */
	public static class CallOrigin implements ICallOrigin {
		public boolean serviceCallLocal() {
			return SecurityUtil.serviceCallLocal();
		}
	}

	@Test
	public void callFromLoopbackAndDirectCallAreLocal() throws Exception {
		int port;
		// Binding port 0 gets a free port, and the socket is closed again so that HTTP.startup can
		// take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/services";
		HTTP.startup(url);
		try {
			Registry.publish("callOrigin", new CallOrigin());
			ICallOrigin remote = (ICallOrigin) Registry.bind(url + "/callOrigin.wsdl", ICallOrigin.class);

			assertTrue(remote.serviceCallLocal());
			assertTrue(SecurityUtil.serviceCallLocal());
		} finally {
			// Runs in finally, so the service and the HTTP server are released even when an
			// assertion fails.
			Registry.unpublish("/services/callOrigin");
			HTTP.shutdown(url);
		}
	}
}

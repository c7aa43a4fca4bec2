/*
 * Starts a data collector in this JVM with only the agent endpoint on disk and checks that it is
 * waiting. It then sends the saved full registry through the agent and polls until the status is
 * STARTED.
 */
package com.talrero.optimize.webservicedca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.optimize.service.external.util.HttpWSServer.LifecycleStatus;
import com.talrero.sc.config.ws.ConfigurationUpdate;
import com.talrero.sc.config.ws.IRemoteConfiguration;
import com.talrero.sc.config.ws.updateType;

import electric.registry.Registry;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A data collector started with the Configuration Agent endpoint alone waits until a central
 * configuration server sends it the full endpoint registry.
 */
public class WaitingForConfigurationTest {
	@TempDir
	Path dir;

	@Test
	public void startsOnceTheEndpointRegistryArrives() throws Exception {
		TestHome home = new TestHome("dataCollector", dir).use();
		// Captures the full registry's bytes, then overwrites the file with the agent endpoint
		// alone.
		byte[] endpoints = home.endpoints(true);
		home.endpoints(false);
		WebServiceDCAServer server = new WebServiceDCAServer();
		server.startServer();
		try {
			assertEquals(LifecycleStatus.WAITING_CONF, server.getLifecycleStatus());

			((IRemoteConfiguration) Registry.bind(home.agentUrl() + "/IRemoteConfiguration.wsdl", IRemoteConfiguration.class))
					.update(new ConfigurationUpdate[] {TestHome.update("./system/EndpointRegistry.xml", updateType.UPDATE, endpoints)});
			assertTrue(TestHome.await(() -> server.getLifecycleStatus() == LifecycleStatus.STARTED));
			// A 404 for an unknown route shows that the WS Registry port, unknown before the
			// update, now serves HTTP.
			assertEquals(404, TestHome.get(home.registryUrl() + "/none", null, null));
		} finally {
			// Stopping in finally releases the ports even when an assertion fails.
			server.stop(false);
		}
	}
}

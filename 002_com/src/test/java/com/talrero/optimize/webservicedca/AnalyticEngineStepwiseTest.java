/*
 * Prepares an engine home cut back to the Configuration Agent endpoint, no pool, a stub
 * ProcessWork component and a pending first-startup password change. It then starts the engine in
 * this JVM and sends the saved pieces back through the remote configuration agent, one step at a
 * time. After each step it checks the lifecycle status, which must stay WAITING_CONF until every
 * step has arrived and then reach STARTED. The server is stopped in the finally block, so its
 * ports are freed even when an assertion fails.
 */
package com.talrero.optimize.webservicedca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.optimize.analysis.AnalyticEngineServer;
import com.talrero.optimize.service.external.util.HttpWSServer.LifecycleStatus;
import com.talrero.sc.config.ws.ConfigurationUpdate;
import com.talrero.sc.config.ws.IRemoteConfiguration;
import com.talrero.sc.config.ws.updateType;

import electric.registry.Registry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An engine that gets its configuration in steps: endpoints, then pools and a component, then the
 * end of the first-startup password change, then the other components.
 */
public class AnalyticEngineStepwiseTest {
	@TempDir
	Path dir;

	@Test
	public void startsAfterTheLastStep() throws Exception {
		TestHome home = new TestHome("engine", dir).use();
		// The full registry is written only to capture its bytes for the later update; the next
		// call overwrites the file with the agent endpoint alone, so the engine starts knowing
		// only where to serve the agent.
		byte[] endpoints = home.endpoints(true);
		home.endpoints(false);
		// The shipped pool and component are read before they are deleted, so their exact bytes
		// can be sent back later.
		String pool = new String(Files.readAllBytes(home.conf.resolve("JDBC/pools/OptimizePool.xml")));
		String component = new String(Files.readAllBytes(home.conf.resolve("JDBC/components/ProcessWork.xml")));
		home.delete("JDBC/pools/OptimizePool.xml");
		// Deleting the whole components directory removes every component; the stub written next
		// leaves ProcessWork present but without the shipped content.
		home.delete("JDBC/components");
		home.write("JDBC/components/ProcessWork.xml", "<component/>");
		home.write("security/changePasswordProp.properties", "changePasswordOnFirstStartup=true\n");
		AnalyticEngineServer server = new AnalyticEngineServer();
		server.startServer();
		try {
			assertEquals(LifecycleStatus.WAITING_CONF, server.getLifecycleStatus());
			IRemoteConfiguration remote = (IRemoteConfiguration) Registry.bind(home.agentUrl() + "/IRemoteConfiguration.wsdl", IRemoteConfiguration.class);

			remote.update(new ConfigurationUpdate[] {TestHome.update("./system/EndpointRegistry.xml", updateType.UPDATE, endpoints)});
			// A 404 for an unknown route shows the WS Registry port now answers HTTP, so the
			// endpoint update was applied. After the pause the status must still be waiting,
			// because the pool, the components and the password change are pending.
			assertTrue(TestHome.await(() -> TestHome.get(home.registryUrl() + "/none", null, null) == 404));
			Thread.sleep(3000);
			assertEquals(LifecycleStatus.WAITING_CONF, server.getLifecycleStatus());

			remote.update(new ConfigurationUpdate[] {TestHome.update("./JDBC/pools/OptimizePool.xml", updateType.UPDATE, pool.getBytes()),
					TestHome.update("./JDBC/components/ProcessWork.xml", updateType.UPDATE, component.getBytes())});
			remote.update(new ConfigurationUpdate[] {TestHome.update("./security/changePasswordProp.properties", updateType.UPDATE,
					"changePasswordOnFirstStartup=false\n".getBytes())});
			// The other four components are still missing
			Thread.sleep(3000);
			assertEquals(LifecycleStatus.WAITING_CONF, server.getLifecycleStatus());

			for (String other : new String[] {"AnalysisEngine", "CommonDirectory", "ProcessHistory", "ProcessModel"}) {
				remote.update(new ConfigurationUpdate[] {TestHome.update("./JDBC/components/" + other + ".xml", updateType.UPDATE, component.getBytes())});
			}
			// Only after the last four components arrive does the status reach STARTED; await
			// polls for up to 30 seconds.
			assertTrue(TestHome.await(() -> server.getLifecycleStatus() == LifecycleStatus.STARTED));
		} finally {
			server.stop(false);
		}
	}
}

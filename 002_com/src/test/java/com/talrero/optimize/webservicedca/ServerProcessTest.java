/*
 * Launches servers and clients as separate JVMs through TestHome.java, which passes the home and
 * config paths as system properties and merges stderr into stdout. startServer copies a shipped
 * home, runs the chosen main class with start, and polls the shutdown service until it reports
 * STARTED. The Process is kept in a field, so the AfterEach can destroy it forcibly when a test
 * fails before a clean stop.
 */
package com.talrero.optimize.webservicedca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.optimize.analysis.AnalyticEngineServer;
import com.talrero.optimize.service.external.util.IApplicationShutdownService;
import com.talrero.optimize.service.external.util.SetLogLevelClient;
import com.talrero.configuration.client.ConfigurationClient;
import com.talrero.sc.config.ws.IRemoteConfiguration;

import electric.registry.Registry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The servers and command-line clients as their own processes, started the way the README
 * starts them.
 */
public class ServerProcessTest {
	@TempDir
	Path dir;
	/**
	 * Holds the last long-running process; the configuration client tests put theirs here too, so
	 * the AfterEach kills it.
	 */
	private Process server;

	@AfterEach
	public void killServer() {
		if (server != null) {
			server.destroyForcibly();
		}
	}

	private TestHome startServer(String shipped, String mainClass) throws Exception {
		TestHome home = new TestHome(shipped, dir);
		server = home.java(mainClass, "start").redirectOutput(dir.resolve("server.out").toFile()).start();
		// Output goes to a file, so an unread pipe cannot fill up and stall the server. Polling
		// the status over SOAP covers the time the new JVM needs to bind its ports.
		assertTrue(TestHome.await(() -> "STARTED".equals(shutdownService(home).getStatus())));
		return home;
	}

	private static IApplicationShutdownService shutdownService(TestHome home) throws Exception {
		return (IApplicationShutdownService) Registry.bind(home.agentUrl() + "/shutdown.wsdl", IApplicationShutdownService.class);
	}

	@Test
	public void dataCollectorStartsAndStopsFromASecondProcess() throws Exception {
		TestHome home = startServer("dataCollector", WebServiceDCAServer.class.getName());
		String pid = String.valueOf(server.pid());
		// main writes the PID file only after startServer returns, so the file is polled for; its
		// content must be the process's own pid.
		assertTrue(TestHome.await(() -> pid.equals(Files.readString(home.home.resolve("wsdc.pid")))));
		// A second start fails on the ports taken and leaves the running server's PID file
		assertEquals(1, home.java(WebServiceDCAServer.class.getName(), "start").start().waitFor());
		assertEquals(pid, Files.readString(home.home.resolve("wsdc.pid")));
		assertEquals(200, TestHome.get(home.agentUrl() + "/IRemoteConfiguration.wsdl", null, null));
		assertEquals(404, TestHome.get(home.registryUrl() + "/none", null, null));

		Process stop = home.java(WebServiceDCAServer.class.getName(), "stop").start();
		// The stop client exits 0 on its own. The server must then exit 0 within 30 seconds and
		// leave no PID file.
		assertEquals(0, stop.waitFor());
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, server.exitValue());
		assertFalse(Files.exists(home.home.resolve("wsdc.pid")));
	}

	@Test
	public void engineStartsAndIsKilledWithTheKillStatus() throws Exception {
		TestHome home = startServer("engine", AnalyticEngineServer.class.getName());
		assertTrue(TestHome.await(() -> Files.exists(home.home.resolve("ae.pid"))));

		home.java(AnalyticEngineServer.class.getName(), "kill").start().waitFor();
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		// Unlike stop, kill makes the server exit with status 4.
		assertEquals(4, server.exitValue());
	}

	@Test
	public void setLogLevelClientSetsTheLevelOnTheServerAndRefusesBadArguments() throws Exception {
		TestHome home = startServer("dataCollector", WebServiceDCAServer.class.getName());
		String client = SetLogLevelClient.class.getName();

		// -l gives the level, -c the class and -p the agent port the client calls. The line in the
		// server's log shows the server applied the level.
		Process set = home.java(client, "-l", "DEBUG", "-c", client, "-p", String.valueOf(home.agentPort)).start();
		assertEquals(0, set.waitFor());
		assertTrue(TestHome.await(() -> Files.readString(home.home.resolve("logs/dataCollector.log"))
				.contains("Setting log level to DEBUG for class " + client)));

		Process noClass = home.java(client, "-l", "DEBUG").start();
		// Without -c the client prints its usage and exits 1; a non-numeric -p exits 2 and echoes
		// the bad value.
		assertEquals(1, noClass.waitFor());
		assertTrue(TestHome.read(noClass.getInputStream()).startsWith("Usage: SetLogLevelClient"));
		Process badPort = home.java(client, "-l", "DEBUG", "-c", client, "-p", "x").start();
		assertEquals(2, badPort.waitFor());
		assertTrue(TestHome.read(badPort.getInputStream()).contains("-p argument (x) is not a valid number"));
	}

	@Test
	public void configurationClientPrintsTheDataCollectorConfigurationAndServesIt() throws Exception {
		TestHome home = new TestHome("dataCollector", dir);
		String url = "http://localhost:" + home.registryPort;
		server = home.java(ConfigurationClient.class.getName(), url).start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reading stops at the JMS Provider line or at end of stream. The client keeps serving
		// after it prints, so waiting for end of stream alone would not return.
		for (String line; !out.toString().contains("JMS Provider") && (line = reader.readLine()) != null;) {
			out.append(line).append('\n');
		}
		assertTrue(out.toString().contains("Name:     WSDC1"));
		assertTrue(out.toString().contains("Type:     Data Collection Services"));
		assertTrue(out.toString().contains("DCA WS Registry:\nHost: localhost\nAddress: null\nPort: " + home.registryPort));

		IRemoteConfiguration remote = (IRemoteConfiguration) Registry.bind(url + "/services/IRemoteConfiguration.wsdl", IRemoteConfiguration.class);
		// The client also serves the remote configuration on the registry port and returns the
		// home's Identity.xml unchanged.
		assertEquals(Files.readString(home.conf.resolve("system/Identity.xml")), new String(remote.read("./system/Identity.xml")));
	}

	@Test
	public void configurationClientServesHttpsWithTheKeyStorePasswordGiven() throws Exception {
		TestHome home = new TestHome("dataCollector", dir);
		// keytool creates keystore.jks in the temp directory with own-pass as both store and key
		// password.
		assertEquals(0, new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keystore", "keystore.jks", "-storetype", "jks", "-storepass", "own-pass", "-keypass", "own-pass",
				"-alias", "client", "-dname", "CN=localhost", "-keyalg", "RSA").directory(dir.toFile()).start().waitFor());
		ProcessBuilder client = home.java(ConfigurationClient.class.getName(), "https://localhost:" + home.registryPort).directory(dir.toFile());
		// The password option is inserted right after the java executable, because JVM options
		// must come before the main class.
		client.command().add(1, "-Djavax.net.ssl.keyStorePassword=own-pass");
		server = client.start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
		for (String line; !out.toString().contains("JMS Provider") && (line = reader.readLine()) != null;) {
			out.append(line).append('\n');
		}
		assertTrue(out.toString().contains("Name:     WSDC1"), out.toString());
	}
}

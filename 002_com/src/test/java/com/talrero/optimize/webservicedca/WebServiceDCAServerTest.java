/*
 * Shares one server across all tests. BeforeAll copies a data collector home, starts a GreenMail
 * SMTP server on a free loopback port, writes an error-notifier file and a Spring bean file, then
 * starts the server in this JVM and requires STARTED. The tests exercise the configuration agent,
 * the realm on registry routes, the Spring factory, error mail and the shutdown service. Ordering
 * runs the shutdown-service test first and the restart test last, since restart takes the services
 * down.
 */
package com.talrero.optimize.webservicedca;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.security.PasswordManager;
import com.talrero.optimize.service.external.spring.SpringBeanFactorySingleton;
import com.talrero.optimize.service.external.util.HttpWSServer;
import com.talrero.optimize.service.external.util.IApplicationShutdownService;
import com.talrero.sc.config.ws.ConfigurationUpdate;
import com.talrero.sc.config.ws.IRemoteConfiguration;
import com.talrero.sc.config.ws.PasswordEntry;
import com.talrero.sc.config.ws.updateType;

import electric.registry.Registry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * One data collector, started in this JVM with a complete configuration, a Spring bean and error
 * mail; restarted last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WebServiceDCAServerTest {
	@TempDir
	static Path dir;
	static TestHome home;
	static WebServiceDCAServer server;
	static GreenMail mail;

	@BeforeAll
	public static void start() throws Exception {
		home = new TestHome("dataCollector", dir).use();
		int smtpPort = TestHome.freePort();
		mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		// Mail settings other than the host come from the system properties, so this points the
		// SMTP port at GreenMail; the notifier file supplies only the host and the addresses.
		System.setProperty("mail.smtp.port", String.valueOf(smtpPort));
		home.write("ErrorNotifier.properties", "enabled=true\nmailServer=127.0.0.1\nfromAddress=wsdc@localhost\ntoAddress=admin@localhost\n");
		// Defines a bean named greeting, a StringBuilder built from hello, which
		// springBeanIsCreatedAtStart reads back.
		home.write("spring/greeting.xml", "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd\">"
				+ "<bean id=\"greeting\" class=\"java.lang.StringBuilder\"><constructor-arg value=\"hello\"/></bean></beans>");

		server = new WebServiceDCAServer();
		server.startServer();
		assertEquals(HttpWSServer.LifecycleStatus.STARTED, server.getLifecycleStatus());
	}

	@AfterAll
	public static void stop() {
		server.stop(false);
		mail.stop();
	}

	@Test
	public void remoteConfigurationAgentReadsAndUpdatesFilesAndPasswords() throws Exception {
		IRemoteConfiguration remote = (IRemoteConfiguration) Registry.bind(home.agentUrl() + "/IRemoteConfiguration.wsdl", IRemoteConfiguration.class);
		// read returns the exact bytes on disk; paths are relative to the config root and start
		// with ./.
		assertArrayEquals(Files.readAllBytes(home.conf.resolve("system/Identity.xml")), remote.read("./system/Identity.xml"));
		PasswordEntry password = new PasswordEntry();
		password.setHandle("test.handle");
		password.setValue("test-secret");
		// CREATE writes the new file and stores the attached password under its handle in the
		// password manager.
		remote.update(new ConfigurationUpdate[] {TestHome.update("./analysis/Test.xml", updateType.CREATE, "<a/>".getBytes(), password)});
		assertEquals("<a/>", Files.readString(home.conf.resolve("analysis/Test.xml")));
		assertEquals("test-secret", PasswordManager.getPassword("test.handle"));

		remote.update(new ConfigurationUpdate[] {TestHome.update("./analysis/Test.xml", updateType.UPDATE, "<b/>".getBytes())});
		assertArrayEquals("<b/>".getBytes(), remote.read("./analysis/Test.xml"));
		// DELETE needs no content. Afterwards read returns null rather than failing, and the file
		// is gone.
		remote.update(new ConfigurationUpdate[] {TestHome.update("./analysis/Test.xml", updateType.DELETE, null)});
		assertNull(remote.read("./analysis/Test.xml"));
		assertFalse(Files.exists(home.conf.resolve("analysis/Test.xml")));
	}

	@Test
	public void realmGuardsTheRegistryContextForTheAclUser() {
		// No credentials and a wrong password both get 401. The acl.xml user with the right
		// password gets 404, because the route has no resource for a GET.
		assertEquals(401, TestHome.get(home.registryUrl() + "/rest/processes", null, null));
		assertEquals(401, TestHome.get(home.registryUrl() + "/rest/processes", "Administrator", "wrong"));
		assertEquals(404, TestHome.get(home.registryUrl() + "/rest/processes", "Administrator", "manage"));
	}

	@Test
	public void springBeanIsCreatedAtStart() {
		assertEquals("hello", SpringBeanFactorySingleton.getInstance().getBean("greeting").toString());
	}

	@Test
	public void errorLogSendsOneMail() throws Exception {
		int before = mail.getReceivedMessages().length;
		LoggingUtil.logString(getClass(), Level.ERROR, "test error");
		// Waits up to 10 seconds for before + 1 messages. The extra pause gives a duplicate time
		// to arrive, so the exact count would catch it.
		assertTrue(mail.waitForIncomingEmail(10000, before + 1));
		Thread.sleep(500);
		assertEquals(before + 1, mail.getReceivedMessages().length);
		assertTrue(mail.getReceivedMessages()[before].getSubject().startsWith("Error in Optimize"));
	}

	@Test
	@Order(1)
	public void shutdownServicePingsReportsStatusAndSetsLogLevels() throws Exception {
		IApplicationShutdownService service = (IApplicationShutdownService) Registry.bind(home.agentUrl() + "/shutdown.wsdl", IApplicationShutdownService.class);
		assertTrue(service.ping());
		assertEquals("STARTED", service.getStatus());
		// An unknown level name such as verbose leaves the level unchanged. An unknown class name
		// in the list does not stop the known class from being set to debug.
		assertFalse(LoggingUtil.isDebugEnabled(TestHome.class));
		service.setLogLevel(new String[] {TestHome.class.getName()}, "verbose");
		assertFalse(LoggingUtil.isDebugEnabled(TestHome.class));
		service.setLogLevel(new String[] {"no.such.Class", TestHome.class.getName()}, "debug");
		assertTrue(LoggingUtil.isDebugEnabled(TestHome.class));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	public void restartStopsTheServicesWithoutExiting() throws Exception {
		HttpWSServer.restart();
		// -1 means nothing answers on the agent port any more; the test still returns, so restart
		// did not exit the JVM.
		assertEquals(-1, TestHome.get(home.agentUrl() + "/shutdown.wsdl", null, null));
	}
}

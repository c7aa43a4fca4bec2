// Tests starting logging from the configuration files, then logging a bundle key and notifying.
package com.talrero.optimize.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoggerInitializerTest {

	@Test
	void initReadsConfigurationAndResolvesKeys(@TempDir Path home) throws Exception {
		// Builds the layout this test gives init: config/logging holds the init properties,
		// config/system holds identity and endpoints, and conf/logging under the home holds the
		// log4j2 file named by loggerPropFile.
		Path config = home.resolve("config");
		Files.createDirectories(config.resolve("logging"));
		Files.createDirectories(config.resolve("system"));
		Files.createDirectories(home.resolve("conf/logging"));
		Files.write(config.resolve("logging/loggerInit.properties"), ("resourceBundleName=com.talrero.optimize.logging.resources.DataCollectorLoggingResourceBundle\n"
				+ "loggerPropFile=log4j2.xml\n").getBytes());
		Files.write(config.resolve("system/Identity.xml"), "<identity id=\"1\" name=\"WSDC1\" type=\"Data Collection Services\" version=\"1.0\"/>".getBytes());
		Files.write(config.resolve("system/EndpointRegistry.xml"), "<endpoint-registry><endpoint name=\"Configuration Agent\" host=\"localhost\" port=\"12503\" protocol=\"http\"/></endpoint-registry>".getBytes());
		// The file appender writes under the logRoot system property, and the assertion below
		// reads logs/optimize.log under the home, so init is expected to point logRoot at that
		// directory.
		Files.write(home.resolve("conf/logging/log4j2.xml"), ("<Configuration><Appenders><File name=\"file\" fileName=\"${sys:logRoot}/optimize.log\">"
				+ "<PatternLayout pattern=\"%p %c - %m%n\"/></File></Appenders>"
				+ "<Loggers><Root level=\"info\"><AppenderRef ref=\"file\"/></Root></Loggers></Configuration>").getBytes());
		// Both properties must be set before init, since they locate the configuration root and
		// the home.
		System.setProperty("base.config.path", config.toString());
		System.setProperty("optimize.home.path", home.toString());

		LoggerInitializer initializer = new LoggerInitializer();
		initializer.init();
		List<String> notified = new ArrayList<String>();
		// The listener records the level and the bundle key, not the resolved text, so the
		// expected list below holds keys.
		initializer.setNotificationListener(new INotification() {
			public void sendNotification(String msg, Throwable t, Level level) { notified.add(level + " " + msg); }
			public boolean loadSettings(String path) { return true; }
		});
		// The key is looked up in the bundle named in loggerInit.properties and its placeholder is
		// filled with queue1; the expected log line also carries the identity name WSDC1 after the
		// level.
		LoggingUtil.log(LoggerInitializerTest.class, Level.WARN, "jmsCloseSessionError", "queue1");
		// An error carrying an exception is also passed to the listener, giving the second entry
		// in the notified list.
		LoggingUtil.log(LoggerInitializerTest.class, Level.ERROR, "jmsSSLPasswordError", new Exception("no store"));

		String log = new String(Files.readAllBytes(home.resolve("logs/optimize.log")));
		assertTrue(log.contains("WARN WSDC1 [com.talrero.optimize.logging.LoggerInitializerTest] - Error closing session for destination: queue1"), log);
		// One notification is expected per log call, in call order.
		assertEquals(List.of("WARN jmsCloseSessionError", "ERROR jmsSSLPasswordError"), notified);
	}
}

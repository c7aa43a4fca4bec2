// Tests the endpoint, identity and JNDI views of the configuration files, and the local naming
// context that JNDIUtil builds from them.
package com.talrero.optimize.service.external.properties.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrero.optimize.jndi.JNDIUtil;
import com.talrero.optimize.jndi.LocalJndiAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.Binding;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PropertiesViewsTest {

	@TempDir
	static Path config;

	@BeforeAll
	static void writeConfiguration() throws Exception {
		// The four endpoints cover the URL shapes tested below: a service URL, a plain nsp URL
		// taken from the JMS Provider entry, and a portal URL with a path.
		Files.createDirectories(config.resolve("system"));
		Files.write(config.resolve("system/EndpointRegistry.xml"), ("<endpoint-registry>"
				+ "<endpoint name=\"Configuration Agent\" host=\"localhost\" port=\"12503\" protocol=\"http\"/>"
				+ "<endpoint name=\"WS Registry\" host=\"localhost\" port=\"12504\" protocol=\"http\"/>"
				+ "<endpoint name=\"JMS Provider\" host=\"localhost\" port=\"9000\" protocol=\"nsp\"/>"
				+ "<endpoint name=\"MWS\" host=\"mws.local\" port=\"8585\" protocol=\"http\" path=\"portal\"/>"
				+ "</endpoint-registry>").getBytes());
		Files.write(config.resolve("system/Identity.xml"), "<identity id=\"42\" name=\"AnalyticEngine1\" type=\"Analytic Engine\" version=\"10.15\"/>".getBytes());
		// There is no jmsUrlOverride here, so the expected provider URL matches the JMS Provider
		// endpoint instead.
		Files.write(config.resolve("JNDIProperties.xml"), ("<configuration>"
				+ entry("connectionUri", "String", "/Broker1/") + entry("namingFactoryProperty", "String", "java.naming.factory.initial")
				+ entry("namingFactoryImpl", "String", "com.pcbsys.nirvana.nSpace.NirvanaContextFactory")
				+ entry("connectionFactoryProperty", "String", "connection_factory.name")
				+ entry("connectionFactoryName", "String", "jms/optimize/connection_factory") + entry("useSSL", "Boolean", "false")
				+ "</configuration>").getBytes());
		// The views read their files from this root, so it must be set before any test calls
		// instance().
		System.setProperty("base.config.path", config.toString());
	}

	static String entry(String key, String type, String value) {
		return "<entry key=\"" + key + "\" type=\"" + type + "\"><value>" + value + "</value></entry>";
	}

	@Test
	void endpointUrlsComeFromTheRegistry() {
		EndpointProperties endpoints = EndpointProperties.instance();
		// getServiceUrl joins protocol, host and port and appends /services: http, localhost and
		// 12503 give the expected URL.
		assertEquals("http://localhost:12503/services", endpoints.getServiceUrl("Configuration Agent"));
		assertEquals("nsp://localhost:9000", endpoints.getUrl("JMS Provider"));
		// The portal URL appends the endpoint's path attribute, here portal, after host and port.
		assertEquals("http://mws.local:8585/portal", endpoints.getPortalUrl("MWS"));
		// A name missing from the registry gives null.
		assertNull(endpoints.getUrl("LB Registry"));
		// A system property named after the endpoint, with the space turned into an underscore,
		// replaces the registry base URL, and /services is still appended.
		System.setProperty("WS_Registry", "http://localhost:9999");
		try {
			assertEquals("http://localhost:9999/services", endpoints.getServiceUrl("WS Registry"));
		}
		finally {
			// The property is cleared in finally so the override cannot reach other tests in the
			// same JVM.
			System.clearProperty("WS_Registry");
		}
	}

	@Test
	void identityComesFromItsFile() throws Exception {
		IdentityProperties identity = IdentityProperties.instance();
		// The id attribute is parsed to an int.
		assertEquals(42, identity.getId());
		assertEquals("Analytic Engine", identity.getType());
		// toString gives name, id and version but not type.
		assertEquals("Name:AnalyticEngine1, ID:42, Version:10.15", identity.toString());
	}

	@Test
	void jndiPropertiesBuildTheContextEnvironment() throws Exception {
		Properties properties = JNDIProperties.instance().getProperties();
		Properties expected = new Properties();
		expected.put("java.naming.provider.url", "nsp://localhost:9000");
		expected.put("java.naming.factory.initial", "com.pcbsys.nirvana.nSpace.NirvanaContextFactory");
		expected.put("connection_factory.name", "jms/optimize/connection_factory");
		// Exactly three keys are expected: with useSSL false no SSL keys are added, and
		// connectionUri does not appear in the environment.
		assertEquals(expected, properties);

		// Given that environment, the context built by JNDIUtil is expected to report
		// LocalJndiAdapter as its initial context factory while keeping the provider URL.
		Context context = new JNDIUtil(properties).getContext();
		assertEquals("nsp://localhost:9000", context.getEnvironment().get(Context.PROVIDER_URL));
		assertEquals(LocalJndiAdapter.class.getName(), context.getEnvironment().get(Context.INITIAL_CONTEXT_FACTORY));

		// A broker-scheme provider URL given as a system property is rewritten to the wmjmsnaming
		// form: the slashes around connectionUri are stripped to give Broker1, and the host and
		// port are kept.
		System.setProperty("java.naming.provider.url", "broker://localhost:6849");
		try {
			assertEquals("wmjmsnaming://Broker1@localhost:6849", JNDIProperties.instance().getJmsProviderUrl());
		}
		finally {
			System.clearProperty("java.naming.provider.url");
		}
		// A tcp URL is rejected as an unknown provider type.
		assertThrows(IllegalArgumentException.class, () -> JNDIProperties.getJmsProviderType("tcp://localhost:61616"));
	}

	@Test
	void localContextBindsLooksUpAndLists() throws Exception {
		// Empty properties still give a working local context.
		Context context = new JNDIUtil(new Properties()).getContext();
		context.bind("queue", "q1");
		assertEquals("q1", context.lookup("queue"));
		context.rebind("queue", "q2");
		assertEquals("q2", context.lookup("queue"));
		// bind refuses a name that is already bound, whereas rebind above replaced its value.
		assertThrows(NameAlreadyBoundException.class, () -> context.bind("queue", "q3"));

		// as JNDIUtil.dumpContext lists them
		Binding binding = context.listBindings("").next();
		assertEquals("queue", binding.getName());
		assertEquals("q2", binding.getObject());
		context.unbind("queue");
		// After unbind the name is gone, so lookup throws instead of returning null.
		assertThrows(NameNotFoundException.class, () -> context.lookup("queue"));
	}
}

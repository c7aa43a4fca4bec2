/* Tests the engine services listed in webServiceDCA/engineServices.xml: published by WebServiceDCAWrapper, called through Registry.bind, unpublished. */
package com.talrero.optimize.webservicedca.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrero.optimize.webservicedca.TestHome;

import electric.registry.Registry;
import electric.registry.RegistryException;
import electric.server.http.HTTP;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WebServiceDCAWrapperTest {
	/**
	 * The interface and its implementation are nested public types, whose class names are written
	 * into engineServices.xml and described.properties.
	 */
	public interface IGreeting {
		String greet(String name);
	}

	public static class Greeting implements IGreeting {
		public String greet(String name) {
			return "Hello " + name;
		}
	}

	@TempDir
	Path dir;

	@Test
	public void listedServicesArePublishedCalledAndUnpublished() throws Exception {
		TestHome home = new TestHome("dataCollector", dir).use();
		// Each wsData property names one service. The first gives the interface and class inline;
		// the second gives a properties file under the config root that holds them.
		home.write("webServiceDCA/engineServices.xml", "<services>"
				+ "<property name=\"wsData\"><string>greeting</string><string>" + IGreeting.class.getName() + "</string><string>" + Greeting.class.getName() + "</string></property>"
				+ "<property name=\"wsData\"><string>described</string><string>/webServiceDCA/described.properties</string></property>"
				+ "</services>");
		home.write("webServiceDCA/described.properties", "interface=" + IGreeting.class.getName() + "\nclass=" + Greeting.class.getName() + "\n");
		String url = home.registryUrl();
		// Opens the registry URL as an HTTP context for the wrapper to publish on; finally shuts
		// it down.
		HTTP.startup(url);
		try {
			WebServiceDCAWrapper wrapper = new WebServiceDCAWrapper();
			// The endpoint name chooses where the services are published, here the WS Registry
			// whose URL is bound below.
			wrapper.registerServices("WS Registry");

			assertEquals("Hello a", ((IGreeting) Registry.bind(url + "/greeting.wsdl", IGreeting.class)).greet("a"));
			assertEquals("Hello b", ((IGreeting) Registry.bind(url + "/described.wsdl", IGreeting.class)).greet("b"));

			wrapper.unregisterServices("WS Registry");
			// Once the services are unregistered, binding the WSDL fails with RegistryException.
			assertThrows(RegistryException.class, () -> Registry.bind(url + "/greeting.wsdl", IGreeting.class));
		} finally {
			HTTP.shutdown(url);
		}
	}
}

// Tests loading XML configuration into objects through ConfigManager, and the base path it reads.
package com.cylatro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrero.optimize.util.BaseConfigPath;
import com.talrero.optimize.util.DebugProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigManagerTest {

	public static class Settings {
		String name;
		int port;
		List<?> hosts;
		String copy;

		public void setName(String name) { this.name = name; }
		public void setPort(int port) { this.port = port; }
		public void setHosts(ArrayList<?> hosts) { this.hosts = hosts; }
		public void setCopy(String copy) { this.copy = copy; }
		public String getName() { return name; }
	}

	@Test
	void fillsObjectFromFileNamedWithDotsAsFolders(@TempDir Path base) throws Exception {
		System.setProperty("base.config.path", base.toString());
		Files.createDirectories(base.resolve("app"));
		Files.write(base.resolve("app/settings.xml"), ("<settings>"
				+ "<property name=\"name\"><string>engine</string></property>"
				+ "<property name=\"port\"><integer>8080</integer></property>"
				+ "<property name=\"hosts\"><list><element><string>a</string></element><element><long>2</long></element></list></property>"
				+ "<property name=\"copy\"><method>name</method></property>"
				+ "</settings>").getBytes());
		Settings settings = new Settings();
		ConfigManager.instance().loadConfig("app.settings", settings);
		assertEquals("engine", settings.name);
		assertEquals(8080, settings.port);
		assertEquals(Arrays.asList("a", 2L), settings.hosts);
		assertEquals("engine", settings.copy);

		Settings untouched = new Settings();
		ConfigManager.instance().loadConfig("app.absent", untouched);
		assertNull(untouched.name);
	}

	@Test
	void debugPropertiesComeFromUtilFolder(@TempDir Path base) throws Exception {
		System.setProperty("base.config.path", base.toString());
		Files.createDirectories(base.resolve("util"));
		Files.write(base.resolve("util/DebugProperties.xml"), ("<debug>"
				+ "<property name=\"maxFileCount\"><integer>7</integer></property>"
				+ "<property name=\"debugPackages\" type=\"append\"><list><element><string>com.x</string></element></list></property>"
				+ "<property name=\"flag\"><string>trace</string><string>on</string></property>"
				+ "<property name=\"rolloverSize\"><integer>2</integer></property>"
				+ "</debug>").getBytes());
		DebugProperties properties = DebugProperties.instance();
		assertEquals(7, properties.getMaxFileCount());
		assertEquals(Arrays.asList("com.x"), properties.getDebugPackages());
		assertEquals("on", properties.getFlag("trace"));
		assertEquals(2048, properties.getRolloverSize());
	}

	@Test
	void baseConfigPathFallsBackToPreviousPathAndIdentity() {
		System.setProperty("base.config.path", "/nonexistent/x");
		System.setProperty("previous.config.path", "/opt/cfg/a/../old/prev");
		System.setProperty("component.identity", "comp");
		try {
			assertEquals("/opt/cfg/old/comp", BaseConfigPath.getBaseConfigPath());
			assertEquals("/opt/cfg/old/comp", ConfigManager.getBaseConfigPathFromSystem());
		}
		finally {
			System.clearProperty("previous.config.path");
			System.clearProperty("component.identity");
		}
	}
}

// Tests loading XML configuration into objects through ConfigManager, as DebugProperties does, and the base path it reads.
package com.cylatro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talrero.optimize.util.BaseConfigPath;
import com.talrero.optimize.util.DebugProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigManagerTest {

	@Test
	void debugPropertiesComeFromUtilFolder(@TempDir Path base) throws Exception {
		// A JVM-wide property, so it stays set for any test that runs later in the same JVM.
		System.setProperty("base.config.path", base.toString());
		// A missing file loads nothing
		DebugProperties.refresh();
		// With no file under the base path, refresh leaves maxFileCount at 0.
		assertEquals(0, DebugProperties.instance().getMaxFileCount());
		// The file is expected at util/DebugProperties.xml below the base path.
		Files.createDirectories(base.resolve("util"));
		// Covers each value form: a plain integer, an appended list, a list of mixed types, a
		// string, two key/value flag entries (the second taking its value from a getter) and a
		// rollover size.
		Files.write(base.resolve("util/DebugProperties.xml"), ("<debug>"
				+ "<property name=\"maxFileCount\"><integer>7</integer></property>"
				+ "<property name=\"debugPackages\" type=\"append\"><list><element><string>com.x</string></element></list></property>"
				+ "<property name=\"debugClasses\"><list><element><string>a</string></element><element><long>2</long></element></list></property>"
				+ "<property name=\"logDirectory\"><string>/var/log/x</string></property>"
				+ "<property name=\"flag\"><string>trace</string><string>on</string></property>"
				+ "<property name=\"flag\"><string>dir</string><method>logDirectory</method></property>"
				+ "<property name=\"rolloverSize\"><integer>2</integer></property>"
				+ "</debug>").getBytes());
		// refresh is needed for the new file to be read; the earlier instance does not see it.
		DebugProperties.refresh();
		DebugProperties properties = DebugProperties.instance();
		assertEquals(7, properties.getMaxFileCount());
		assertEquals(Arrays.asList("com.x"), properties.getDebugPackages());
		// Each list element keeps its own type: a String and a Long.
		assertEquals(Arrays.asList("a", 2L), properties.getDebugClasses());
		assertEquals("on", properties.getFlag("trace"));
		// a method value is the getter's result on the object being filled
		assertEquals("/var/log/x", properties.getFlag("dir"));
		// The stored 2 is reported as 2048, that is 2 × 1024.
		assertEquals(2048, properties.getRolloverSize());
	}

	@Test
	void baseConfigPathFallsBackToPreviousPathAndIdentity() {
		// A base path that does not exist makes BaseConfigPath fall back to the previous path and
		// the component identity.
		System.setProperty("base.config.path", "/nonexistent/x");
		System.setProperty("previous.config.path", "/opt/cfg/a/../old/prev");
		System.setProperty("component.identity", "comp");
		try {
			// "/opt/cfg/a/../old/prev" is normalized to "/opt/cfg/old/prev", and its last segment
			// "prev" is replaced by the identity "comp".
			assertEquals("/opt/cfg/old/comp", BaseConfigPath.getBaseConfigPath());
			assertEquals("/opt/cfg/old/comp", ConfigManager.getBaseConfigPathFromSystem());
		}
		finally {
			// Only the two fallback properties are cleared; base.config.path keeps the nonexistent
			// value.
			System.clearProperty("previous.config.path");
			System.clearProperty("component.identity");
		}
	}
}

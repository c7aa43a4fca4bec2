// Tests a configuration proxy told of a change on disk, and one waiting for a file that arrives late.
package com.talrero.configuration.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.configuration.proxy.ConfigurationProxy.TestInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigurationProxyChangeTest {

	/**
	 * Static, so both tests share one directory and one base path.
	 */
	@TempDir
	static Path root;

	static byte[] sample;

	@BeforeAll
	static void configRoot() throws Exception {
		System.setProperty("base.config.path", root.toString());
		// Read relative to the working directory, so the test must run from the module folder.
		sample = Files.readAllBytes(Paths.get("config/util/SampleConfigurationProperties.xml"));
		Files.createDirectories(root.resolve("util"));
	}

	@Test
	void reloadsOnChangeOnDisk() throws Exception {
		Files.write(root.resolve("util/Sample.xml"), sample);
		CountDownLatch changed = new CountDownLatch(1);
		// The proxy is built with a listener, which counts down the latch when it is told of a
		// change.
		TestInterface settings = (TestInterface) ConfigurationProxy.newInstance(TestInterface.class, "./util/Sample.xml", new ChangeListener() {
			public boolean handleChangeNotification(ChangeEvent event) {
				changed.countDown();
				return true;
			}

			public void handleException(Exception e) {
			}
		});
		assertEquals("value1", settings.getField1());

		// Same content with "value1" changed, so only field1 differs.
		Files.write(root.resolve("util/Sample.xml"), new String(sample, "UTF-8").replace("value1", "changed").getBytes("UTF-8"));
		// The listener must be called within 10 seconds of the write.
		assertTrue(changed.await(10, TimeUnit.SECONDS));
		// The listener is told before the proxy parses the new content.
		for (int i = 0; i < 50 && !"changed".equals(settings.getField1()); i++) {
			Thread.sleep(100);
		}
		assertEquals("changed", settings.getField1());
	}

	@Test
	void waitsForFileThatIsNotThereYet() throws Exception {
		// newInstance blocks until the file exists, so it runs on another thread.
		CompletableFuture<TestInterface> pending = CompletableFuture.supplyAsync(() -> {
			try {
				return (TestInterface) ConfigurationProxy.newInstance(TestInterface.class, "./util/Late.xml");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Gives the proxy time to start waiting before the file appears.
		Thread.sleep(700);
		// Written through ConfigurationAgent instead of directly to disk.
		ConfigurationAgent.instance().write("./util/Late.xml", sample);
		assertEquals("value1", pending.get(10, TimeUnit.SECONDS).getField1());
	}
}

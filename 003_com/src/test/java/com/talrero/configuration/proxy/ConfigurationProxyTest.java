// Tests reading typed values through a configuration proxy from the shipped sample file.
package com.talrero.configuration.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class ConfigurationProxyTest {

	/**
	 * Asks for field2 as a Long, while the sample holds it as an int (getField2 returns 2 below).
	 */
	public interface WrongType {
		Long getField2();
	}

	@Test
	void gettersReturnTypedEntries() throws Exception {
		// Relative to the working directory, so the shipped config folder is used.
		System.setProperty("base.config.path", "config");
		ConfigurationProxy.TestInterface values = (ConfigurationProxy.TestInterface) ConfigurationProxy.newInstance(ConfigurationProxy.TestInterface.class, "./util/SampleConfigurationProperties.xml");
		assertEquals("value1", values.getField1());
		assertEquals(2, values.getField2());
		assertEquals(3L, values.getField3());
		assertEquals(4.4f, values.getField4());
		assertEquals(5.5, values.getField5());
		assertEquals(true, values.getField6());
		assertEquals(List.of("value7"), values.getField7());
		assertEquals(Map.of("j2eeManager", "value8"), values.getField8());

		WrongType wrong = (WrongType) ConfigurationProxy.newInstance(WrongType.class, "./util/SampleConfigurationProperties.xml");
		// The mismatch is reported only when the getter is called, not when the proxy is created.
		assertThrows(RuntimeException.class, wrong::getField2);
	}
}

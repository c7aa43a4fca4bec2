// Tests looking metric types up by value.
package com.wm.optimize.webservicedca.operational;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class MetricTypeTest {

	@Test
	void fromValueMatchesExactly() {
		// fromValue takes the lower-case value, and fromString finds the constants too.
		assertSame(MetricType.LAST_VALUE, MetricType.fromValue("last_value"));
		assertSame(MetricType.MIN, MetricType.fromString("min"));
		// Matching is exact, so Count with a capital letter is rejected.
		assertThrows(IllegalArgumentException.class, () -> MetricType.fromValue("Count"));
	}
}

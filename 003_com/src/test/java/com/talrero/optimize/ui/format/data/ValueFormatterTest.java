// Tests formatting monitor and baseline readings by their unit of measure.
package com.talrero.optimize.ui.format.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

public class ValueFormatterTest {

	@Test
	void readingsFormatByUnit() {
		ValueFormatter formatter = ValueFormatter.instance(Locale.US);
		ResourceBundle bundle = ResourceBundle.getBundle("com.talrero.bpo.ui.resources.GlobalResources", Locale.US);
		// The int unit rounds to a whole number and groups digits: 1234.567 becomes 1,235.
		assertEquals("1,235", formatter.formatMonitorReading(1234.567, "int", bundle));
		assertEquals("$1,234.50", formatter.formatMonitorReading(1234.5, "$", bundle));
		// Percent multiplies by 100 and keeps one decimal: 0.256 becomes 25.6%.
		assertEquals("25.6%", formatter.formatMonitorReading(0.256, "%", bundle));
		// The unit is trimmed and matched regardless of case, and 83000 ms shows as 1 minute 23
		// seconds.
		assertEquals("1:23 minutes", formatter.formatMonitorReading(83000, " MS ", bundle));
		// Negative milliseconds keep their sign, and 1500 shows as 1.500 seconds with three
		// decimals.
		assertEquals("-1.500 seconds", formatter.formatMonitorReading(-1500, "ms", bundle));
		assertEquals("Online", formatter.formatMonitorReading(1, "state", bundle));
		assertEquals("Suspended", formatter.formatMonitorReading(2, "execstate", bundle));
		assertEquals("True", formatter.formatMonitorReading(1, "boolean", bundle));
		// An unknown unit keeps two decimals and is appended after a space.
		assertEquals("1234.57 widgets", formatter.formatMonitorReading(1234.5678, "widgets", bundle));
		// A fractional baseline state of 0.3 maps to Offline, with or without a trailing space in
		// the unit.
		assertEquals("Offline", formatter.formatBaselineReading(0.3, "state", bundle));
		assertEquals("Offline", formatter.formatBaselineReading(0.3, "state ", bundle));
	}
}

// Tests the time model, keyword search, parameterized messages, JAXB output and sealed objects.
package com.talrero.optimize.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;

public class TextAndTimeTest {

	@Test
	void timeIntervalsAndViewingBuckets() {
		Time time = Time.fromMillis(1700000000000L);
		assertEquals(22, time.getHour(false));
		assertEquals(3, time.getDayOfWeek(false));
		// The interval is given in minutes: 1530 is 1 day of 1440 plus 90, which is 1 hour and 30
		// minutes.
		TimeInterval interval = new TimeInterval(1530);
		assertEquals(1, interval.getDays());
		assertEquals(1, interval.getHours());
		assertEquals(30, interval.getMinutes());

		Date end = new Date(1700000000000L);
		// A three-hour range gets fifteen-minute buckets and a two-hour range five-minute ones, so
		// the threshold lies between the two.
		assertEquals(ViewingIntervalUtil.Interval.FIFTEEN_MINUTE, ViewingIntervalUtil.getAggregationIntervalForTimeRange(new Date(end.getTime() - 3 * 3600000L), end));
		assertEquals(ViewingIntervalUtil.Interval.FIVE_MINUTE, ViewingIntervalUtil.getAggregationIntervalForTimeRange(new Date(end.getTime() - 2 * 3600000L), end));
		// The actual time is floored to the start of its fifteen-minute bucket in UTC, which lies
		// 800000 ms, or 13 minutes 20 seconds, earlier.
		assertEquals(1699999200000L, ViewingIntervalUtil.getIntervalDateForActualDate(ViewingIntervalUtil.Interval.FIFTEEN_MINUTE, TimeZone.getTimeZone("UTC"), end).getTime());
	}

	@Test
	void keywordsParseIntoLikeTermsAndMatchWithWildcards() {
		// Each term is upper-cased and wrapped in % for LIKE; quotes keep b c together as one
		// phrase, the hyphen becomes an underscore, and the star becomes a % that sits beside the
		// closing one.
		assertEquals(Arrays.asList("%A%", "%B C%", "%FOO_BAR%%"), new ArrayList<>(SearchUtil.parseKeywordField("a \"b c\" foo-bar*")));
		// The quotes stay on the phrase, and a quote that touches the word before it still splits
		// that word off.
		assertEquals(Arrays.asList("hello", "\"to the\"", "world"), SearchUtil.parseKeywordString("hello\"to the\" world", null, null));
		// With both flags false the star spans the y and the capital A still matches; setting
		// either flag alone makes the same match fail.
		assertTrue(SearchUtil.evaluateKeywordString(SearchUtil.OP_CONTAINS, "xAbyc", "ab*c", false, false));
		assertFalse(SearchUtil.evaluateKeywordString(SearchUtil.OP_CONTAINS, "xAbyc", "ab*c", false, true));
		assertFalse(SearchUtil.evaluateKeywordString(SearchUtil.OP_CONTAINS, "xAbyc", "ab*c", true, false));
	}

	@Test
	void parameterizedMessagesEncodeDecodeAndLocalize() {
		String encoded = ParameterizedMessage.encode("webm.res.shared.monitorReading.withUOM", 5, "ms");
		// encode puts the |#| separator before the key and before each parameter, turning the
		// number into text.
		assertEquals("|#|webm.res.shared.monitorReading.withUOM|#|5|#|ms", encoded);
		assertArrayEquals(new Object[] { "5", "ms" }, ParameterizedMessage.decode(encoded).getMsgParams());
		// Parameters that begin with # or are empty come back unchanged from decoding.
		assertArrayEquals(new Object[] { "#1", "" }, ParameterizedMessage.decode(ParameterizedMessage.encode("key", "#1", "")).getMsgParams());
		// Localizing looks the key up and fills in its parameters, giving 5 ms.
		assertEquals("5 ms", ParameterizedMessage.getLocalizedMessage(encoded));
		// An unknown key falls back to the key itself.
		assertEquals("no.such.key", ParameterizedMessage.getLocalizedMessage(ParameterizedMessage.encode("no.such.key", 1)));
		// Text without the separator comes back unchanged.
		assertEquals("plain text", ParameterizedMessage.getLocalizedMessage("plain text"));
	}

	/**
	 * JAXB maps the public fields to name and port elements under a root element named endpoint.
	 */
	@XmlRootElement(name = "endpoint")
	public static class Endpoint {
		public String name = "mapi";
		public int port = 8080;
	}

	@Test
	void objectsConvertToXml() {
		String xml = JaxbUtil.convertToXml(new Endpoint());
		assertTrue(xml.contains("<endpoint>"), xml);
		assertTrue(xml.contains("<name>mapi</name>"), xml);
		assertTrue(xml.contains("<port>8080</port>"), xml);
	}

	@Test
	void sealedObjectsRoundTrip() {
		// Both the string form and the byte form give back the value that was sealed.
		assertEquals("secret-pw", SealedObjectUtility.unsealString(SealedObjectUtility.seal("secret-pw")));
		assertEquals(Arrays.asList("a", "b"), SealedObjectUtility.unsealBytes(SealedObjectUtility.sealToBytes(new ArrayList<>(Arrays.asList("a", "b")))));
		// Each sealing takes a fresh IV, so the same value never seals to the same bytes.
		assertFalse(Arrays.equals(SealedObjectUtility.sealToBytes("secret-pw"), SealedObjectUtility.sealToBytes("secret-pw")));
	}
}

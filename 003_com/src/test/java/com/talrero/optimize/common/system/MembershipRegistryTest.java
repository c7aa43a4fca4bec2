// Tests the cluster membership file's XML form: read and write back.
package com.talrero.optimize.common.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class MembershipRegistryTest {

	@Test
	void clusterRoundTrips() throws Exception {
		// The second member has no description element, so the round trip must allow a missing
		// optional child, and the index assertions below expect members to keep document order.
		String xml = "<cluster id=\"c1\" name=\"Cluster\"><timestamp>t1</timestamp><description>two nodes</description><tsa>http://tsa</tsa>"
				+ "<member id=\"m1\" name=\"one\"><description>first</description><host>h1</host></member>"
				+ "<member id=\"m2\" name=\"two\"><host>h2</host></member></cluster>";
		// The file is parsed, written and parsed again, so every assertion checks the second
		// parse: name, timestamp and TSA URL must all pass through toXML.
		MembershipRegistry registry = MembershipRegistry.fromXML(MembershipRegistry.fromXML(xml.getBytes(StandardCharsets.UTF_8)).toXML());
		assertEquals("Cluster", registry.getName());
		assertEquals("t1", registry.getTimestamp());
		assertEquals("http://tsa", registry.getTsaUrl());
		assertEquals(2, registry.getMembers().size());
		assertEquals("h2", registry.getMembers().get(1).getHost());
		assertEquals("first", registry.getMembers().get(0).getDescription());
	}
}

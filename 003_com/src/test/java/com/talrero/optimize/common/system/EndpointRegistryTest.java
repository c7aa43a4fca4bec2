// Tests the endpoint registry's XML form: read, query and write back.
package com.talrero.optimize.common.system;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class EndpointRegistryTest {

	@Test
	public void readsQueriesAndWritesBack() throws Exception {
		// Two endpoints are given, and only the second has a path attribute, so the path assertion
		// below checks that an optional attribute survives parsing.
		String xml = "<endpoint-registry>"
				+ "<endpoint name=\"Configuration Agent\" host=\"localhost\" port=\"12503\" protocol=\"http\"/>"
				+ "<endpoint name=\"MWS\" host=\"mws.local\" port=\"8585\" protocol=\"http\" path=\"portal\"/>"
				+ "</endpoint-registry>";
		EndpointRegistry registry = EndpointRegistry.fromXML(xml.getBytes(StandardCharsets.UTF_8));
		assertEquals(12503, registry.getEndpoint("Configuration Agent").getPort());
		assertEquals("portal", registry.getEndpoint("MWS").getPath());
		// A name that is not in the registry gives null rather than an exception.
		assertNull(registry.getEndpoint("LB Registry"));

		// The output of toXML goes straight back into fromXML, so count, host and protocol must
		// all survive the written form.
		EndpointRegistry again = EndpointRegistry.fromXML(registry.toXML());
		assertEquals(2, again.getEndpoints().size());
		assertEquals("mws.local", again.getEndpoint("MWS").getHost());
		assertEquals("http", again.getEndpoint("MWS").getProtocol());
	}
}

// Test of the monitoring library's example against the engine stand-in.
package com.talrero.optimize.example;

import com.talrero.optimize.management.EngineProcessModels;
import com.talrero.optimize.management.EngineStandIn;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the example's flow against an in-JVM broker and the engine stand-in.
 */
class MapiExampleTest
{
	@Test
	void everyCallbackGetsItsAnswer() throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		String url = "nsp://127.0.0.1:" + connector.getConnectUri().getPort();
		EngineStandIn engine = new EngineStandIn(url, EngineProcessModels.read("../stubs/engine/process-models.txt"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Properties props = new Properties();
		props.put("mapi.jms.provider.url", url);
		try
		{
			engine.start();
			new MapiExample(new PrintStream(bytes, true)).run(props);
		}
		finally
		{
			engine.stop();
			broker.stop();
		}
		String out = bytes.toString();
		for (String answer : new String[] { "event with no type rejected", "event Order 42: processed",
				"process start OrderProcess: processed", "step Receive order: processed", "validation success",
				"dimension instances: Customer{name=ACME}", "subscription add: Customer{name=ACME}",
				"metadata names KPI_DEF: [Orders per hour]", "validation failure: Delete Metadata - not found" })
		{
			assertTrue(out.contains(answer), answer + " missing in:\n" + out);
		}
		assertTrue(!out.contains("Globex"), out);
	}
}

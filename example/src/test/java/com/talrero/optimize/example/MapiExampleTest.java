// Tests of the monitoring library's example and of its EDA events, against the engine stand-in.
package com.talrero.optimize.example;

import com.talrero.common.mapi.ControlOperation;
import com.talrero.common.mapi.Event;
import com.talrero.common.mapi.ExecutionError;
import com.talrero.common.mapi.ProcessControlOperation;
import com.talrero.common.mapi.ProcessControlOperationType;
import com.talrero.common.mapi.ProcessInstanceId;
import com.talrero.common.mapi.StepControlOperation;
import com.talrero.common.mapi.StepControlOperationType;
import com.talrero.optimize.logging.INotification;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.EngineProcessModels;
import com.talrero.optimize.management.EngineStandIn;
import com.talrero.optimize.management.Mapi;
import com.zallador.event.routing.JmsEventRouting;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs against an in-JVM broker and the engine stand-in serving stubs/engine/process-models.txt.
 */
class MapiExampleTest
{
	private static BrokerService broker;

	private static EngineStandIn engine;

	private static String url;

	@BeforeAll
	static void startBrokerAndEngine() throws Exception
	{
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system pick a free port, and the URL below takes the port the connector
		// actually got.
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = "nsp://127.0.0.1:" + connector.getConnectUri().getPort();
		// The path is relative to the working directory, one level up into stubs.
		engine = new EngineStandIn(url, EngineProcessModels.read("../stubs/engine/process-models.txt"));
		engine.start();
	}

	@AfterAll
	static void stopEngineAndBroker() throws Exception
	{
		engine.stop();
		broker.stop();
	}

	@Test
	void everyCallbackGetsItsAnswer() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The print stream flushes on each println, so the buffer holds the full output once run
		// returns.
		new MapiExample(new PrintStream(bytes, true)).run(mapiProperties(), MapiExample.connectionFactory(url));
		String out = bytes.toString();
		// Each string must appear somewhere in the output, in any order.
		// "<Status>Started</Status>" comes from the routed EDA event text.
		for (String answer : new String[] { "event with no type rejected", "event Order 42: processed",
				"process start OrderProcess: processed", "step Receive order: processed", "validation success",
				"dimension instances: Customer{name=ACME}", "subscription add: Customer{name=ACME}",
				"metadata names KPI_DEF: [Orders per hour]", "validation failure: Delete Metadata - not found",
				"routed EDA event:", "<Status>Started</Status>" })
		{
			assertTrue(out.contains(answer), answer + " missing in:\n" + out);
		}
		// The disabled Globex dimension must never come back in any answer.
		assertTrue(!out.contains("Globex"), out);
	}

	@Test
	void processDataReachesTheRoutingTopicAsTheXmlThePublisherBuilt() throws Exception
	{
		ConnectionFactory factory = MapiExample.connectionFactory(url);
		Connection reader = factory.createConnection();
		Session session = reader.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// The consumer exists and the connection is started before anything is pushed, so that no
		// routed message is missed.
		MessageConsumer routed = session.createConsumer(session.createTopic("eda_test"));
		reader.start();
		JmsEventRouting routing = new JmsEventRouting(factory, "eda_test");
		Properties props = mapiProperties();
		props.put("sag.opt.mapi.eda.enable.flag", "true");
		props.put("request.wait.interval", "5000");
		// The EDA flag sends the process data through the routing to the eda_test topic.
		Mapi mapi = new Mapi(props, routing);
		final List<Throwable> logged = new CopyOnWriteArrayList<Throwable>();
		try
		{
			ProcessInstanceId id = new ProcessInstanceId();
			id.addKey("orderId", "7");
			ProcessControlOperation start = new ProcessControlOperation();
			start.setOperation(ProcessControlOperationType.START);
			StepControlOperation step = new StepControlOperation();
			step.setOperation(StepControlOperationType.START);
			step.setStepName("Approve order");
			step.setStepExternalId("S2");
			step.setStepIteration(1);
			step.setTimestamp(new Date());
			step.addBusinessData(new Event(0, "{urn:example}Order", Collections.singletonMap("Order/Amount", "10.5")));
			for (ControlOperation operation : new ControlOperation[] { start, step })
			{
				operation.setProcessName("OrderProcess");
				operation.setProcessExternalId("P1");
				operation.setProcessInstanceId(id);
				operation.setProcessIteration(1);
			}
			mapi.getProcessDC().pushProcessControlOperation(start);
			mapi.getProcessDC().pushStepControlOperation(step);
			ExecutionError error = new ExecutionError(id, (short) 1, "OrderProcess", null, new Date(), "shipping",
					"out of stock", "no items left");
			error.setProcessExternalId("P1");
			mapi.getProcessDC().pushExecutionError(error);

			// Each receive waits up to 10 seconds. The messages are read in push order: start,
			// then step, then error. A missing message gives null and fails at the cast.
			String started = ((TextMessage) routed.receive(10000)).getText();
			// The instance id shows up as key=value, here orderId=7, and the process as its
			// external id P1.
			assertTrue(started.contains("<ID>P1</ID>") && started.contains("<ID>orderId=7</ID>")
					&& started.contains("<Status>Started</Status>"), started);
			String stepXml = ((TextMessage) routed.receive(10000)).getText();
			assertTrue(stepXml.contains("<ID>S2</ID>") && stepXml.contains("<DisplayName>Approve order</DisplayName>")
					&& stepXml.contains("10.5</") && stepXml.contains("Order"), stepXml);
			String errorXml = ((TextMessage) routed.receive(10000)).getText();
			assertTrue(errorXml.contains("ProcessInstanceError") && errorXml.contains("out of stock"), errorXml);
			// An error with no process instance id is routed too
			ExecutionError noInstance = new ExecutionError(null, (short) 1, "OrderProcess", null, new Date(), "shipping",
					"carrier down", null);
			// This error has a null instance id and must still be routed, with its text "carrier
			// down".
			noInstance.setProcessExternalId("P1");
			mapi.getProcessDC().pushExecutionError(noInstance);
			String noInstanceXml = ((TextMessage) routed.receive(10000)).getText();
			assertTrue(noInstanceXml.contains("carrier down"), noInstanceXml);

			// A routing that cannot send reports the failure, which the publisher's callback logs
			LoggingUtil.errorNotifier = new INotification()
			{
				public void sendNotification(String msg, Throwable t, Level level)
				{
					logged.add(t);
				}

				public boolean loadSettings(String path)
				{
					return true;
				}
			};
			// Once the routing is closed, the next push cannot send.
			routing.close();
			mapi.getProcessDC().pushProcessControlOperation(start);
			// This is checked right after the push, so the failure has to be reported while the
			// push itself runs, as a javax.jms.IllegalStateException.
			assertTrue(logged.stream().anyMatch(t -> t instanceof javax.jms.IllegalStateException), logged.toString());
		}
		finally
		{
			LoggingUtil.errorNotifier = null;
			mapi.stop(false);
			reader.close();
		}
	}

	private static Properties mapiProperties()
	{
		// Only the provider URL is set here. The flush timeouts stay at their defaults, unlike in
		// MapiExample.run.
		Properties props = new Properties();
		props.put("mapi.jms.provider.url", url);
		return props;
	}
}

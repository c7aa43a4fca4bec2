// The monitoring library's example program.
package com.talrero.optimize.example;

import com.talrero.common.mapi.ClassCallback;
import com.talrero.common.mapi.ControlOperation;
import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.Event;
import com.talrero.common.mapi.MapiDimensionInstancesResponse;
import com.talrero.common.mapi.ProcessControlOperation;
import com.talrero.common.mapi.ProcessControlOperationType;
import com.talrero.common.mapi.ProcessInstanceId;
import com.talrero.common.mapi.StepControlOperation;
import com.talrero.common.mapi.StepControlOperationType;
import com.talrero.optimize.management.IDimensionCallback;
import com.talrero.optimize.management.Mapi;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.management.intf.IMetadataPublisher.MetadataType;
import com.talrero.optimize.management.intf.IValidationCallback;

import com.zallador.event.routing.JmsEventRouting;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The monitoring library's example: builds Mapi against the messaging server, sends monitoring and
 * process data, queries and subscribes to dimensions, publishes a definition, and prints each callback
 * as the engine answers it, and the first process event it routes as an EDA event. Start the messaging
 * server and the engine stand-in first.
 */
public class MapiExample
{
	/**
	 * The topic that the example's event routing sends process events to
	 */
	public static final String ROUTING_TOPIC = "process_events";

	/**
	 * Every printed line goes here, which lets the test capture the output in a buffer.
	 */
	private final PrintStream out;

	/**
	 * Replaced at the start of each phase. Phase one waits for 5 answers: the Order 42 event, the
	 * process start, the step, the definition validation and the first routed event. Phase two
	 * waits for 4: dimension instances, the subscription add, the metadata names and the delete
	 * validation.
	 */
	private CountDownLatch answers;

	/**
	 * Only the first routed message counts down. Without this, the step's routed event would count
	 * a second time against the same latch.
	 */
	private final AtomicBoolean routed = new AtomicBoolean();

	public MapiExample(PrintStream out)
	{
		this.out = out;
	}

	/**
	 * Runs the example against the given provider URL (default nsp://localhost:9000)
	 */
	public static void main(String[] args) throws Exception
	{
		// With no argument, the program uses the default URL.
		String url = args.length > 0 ? args[0] : "nsp://localhost:9000";
		Properties props = new Properties();
		props.put("mapi.jms.provider.url", url);
		new MapiExample(System.out).run(props, connectionFactory(url));
	}

	/**
	 * Looks up the messaging server's connection factory, for the event routing and to read what it routes
	 */
	public static ConnectionFactory connectionFactory(String url) throws NamingException
	{
		Hashtable<String, String> env = new Hashtable<String, String>();
		// The name the lookup asks for is also given as connection_factory.name in the
		// environment.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.pcbsys.nirvana.nSpace.NirvanaContextFactory");
		env.put(Context.PROVIDER_URL, url);
		env.put("connection_factory.name", "jms/optimize/connection_factory");
		return (ConnectionFactory) new InitialContext(env).lookup("jms/optimize/connection_factory");
	}

	/**
	 * Builds Mapi with the given properties and EDA on, goes through the example's calls and stops Mapi
	 */
	public void run(Properties props, ConnectionFactory factory) throws Exception
	{
		// Short flush intervals, so that the example does not wait the default ten seconds per queue
		for (String queue : new String[] { "EVENT", "DIMENSION", "DIMENSION.DELETE", "PROC.MECH", "DIMENSION.REQUEST",
				"META.NAMES.REQUEST" })
		{
			props.put("MAPI." + queue + ".QUEUE.TIMEOUT", "100");
		}
		// Process data also goes out as EDA events, through an event routing to a topic that the example reads
		props.put("sag.opt.mapi.eda.enable.flag", "true");
		props.put("request.wait.interval", "5000");
		JmsEventRouting routing = new JmsEventRouting(factory, ROUTING_TOPIC);
		// The reader subscribes before Mapi is built. A non-durable JMS topic consumer misses
		// anything published before it exists, and the first process event would be lost.
		Connection reader = factory.createConnection();
		Session session = reader.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createTopic(ROUTING_TOPIC)).setMessageListener(routedEventListener());
		reader.start();
		Mapi mapi = null;
		try
		{
			// Mapi is built inside try, so a failing constructor still closes the routing and the
			// reader in finally.
			mapi = new Mapi(props, routing);
			// Data first, then wait for the engine to answer it
			answers = new CountDownLatch(5);
			mapi.getMonitorDC().addEvent(new Event(System.currentTimeMillis(), "Order", Collections.singletonMap(
					"orderId", "42")), eventCallback("event Order 42"));
			// This event has no callback, so it adds nothing to the latch.
			mapi.getMonitorDC().addEvent(new Event(System.currentTimeMillis(), "Order", Collections.singletonMap(
					"orderId", "43")));
			try
			{
				// An event with a null type is rejected with a RuntimeException thrown by
				// addEvent. It is caught so the example continues, and it is only printed, not
				// counted.
				mapi.getMonitorDC().addEvent(new Event(System.currentTimeMillis(), null, Collections.singletonMap(
						"orderId", "44")));
			}
			catch (RuntimeException e)
			{
				out.println("event with no type rejected: " + e.getMessage());
			}
			// Neither dimension call takes a callback. The test checks that the disabled Globex
			// never shows up in any answer.
			mapi.getMonitorDC().addDimension(new Dimension("Customer", Collections.singletonMap("name", "ACME")));
			mapi.getMonitorDC().disableDimension(new Dimension("Customer", Collections.singletonMap("name", "Globex")));

			ProcessInstanceId instanceId = new ProcessInstanceId();
			instanceId.addKey("orderId", "42");
			ProcessControlOperation start = new ProcessControlOperation();
			start.setOperation(ProcessControlOperationType.START);
			StepControlOperation step = new StepControlOperation();
			step.setOperation(StepControlOperationType.START);
			step.setStepName("Receive order");
			step.setStepExternalId("S1");
			step.setStepIteration(1);
			step.setTimestamp(new Date());
			step.addBusinessData(new Event(System.currentTimeMillis(), "{urn:example}Order", Collections.singletonMap(
					"Order/Amount", "10.5")));
			// Both operations get the same process name, external id, instance and iteration, so
			// the step belongs to the started instance.
			for (ControlOperation operation : new ControlOperation[] { start, step })
			{
				operation.setProcessName("OrderProcess");
				operation.setProcessExternalId("P1");
				operation.setProcessInstanceId(instanceId);
				operation.setProcessIteration(1);
			}
			mapi.getProcessDC().pushProcessControlOperation(start, eventCallback("process start OrderProcess"));
			mapi.getProcessDC().pushStepControlOperation(step, eventCallback("step Receive order"));

			// The validation callback counts toward the five answers of phase one.
			mapi.getMetadataPub().addDefinitions("<definitions><KPIDefinition name=\"Orders per hour\"/></definitions>",
					1, validationCallback());
			await();

			// Then the questions about what the engine has received
			answers = new CountDownLatch(4);
			mapi.getDataRet().getDimensionInstancesByTypes(Collections.singletonList("Customer"), dimensionCallback());
			// The subscription answers through onObjectAdd, which is the only one of its methods
			// that counts down.
			mapi.getCallbackReg().registerCallback("Customer", null, null, null, classCallback());
			mapi.getMetadataPub().getMetadataNamesByAuthor("admin", MetadataType.KPI_DEF, namesCallback());
			// "Orders per day" was never published, since phase one added "Orders per hour", so
			// this delete answers through the failure path.
			mapi.getMetadataPub().deleteMetadata("Orders per day", MetadataType.KPI_DEF, validationCallback());
			await();
		}
		finally
		{
			// Mapi stays null if its constructor threw, and then there is nothing to stop.
			if (mapi != null)
			{
				mapi.stop(false);
			}
			routing.close();
			reader.close();
		}
		out.println("Mapi stopped");
	}

	private void await() throws InterruptedException
	{
		// After 30 seconds without all answers, the method prints how many are still outstanding
		// and returns, so the example carries on instead of hanging.
		if (!answers.await(30, TimeUnit.SECONDS))
		{
			out.println("no answer from the engine for " + answers.getCount() + " callbacks");
		}
	}

	/**
	 * Every counted answer is printed before it counts down. Once await returns, all printed
	 * answers are already in the output.
	 */
	private void answered(String text)
	{
		out.println(text);
		answers.countDown();
	}

	/**
	 * Prints the first routed EDA event
	 */
	private MessageListener routedEventListener()
	{
		return new MessageListener()
		{
			public void onMessage(Message message)
			{
				try
				{
					// compareAndSet lets only one message through, even if several listener
					// deliveries race.
					if (routed.compareAndSet(false, true))
					{
						answered("routed EDA event:\n" + ((TextMessage) message).getText());
					}
				}
				catch (JMSException e)
				{
					// A message that cannot be read still counts down, so that await is not left
					// waiting for it.
					answered("routed EDA event unreadable: " + e);
				}
			}
		};
	}

	private IEventCallback eventCallback(final String what)
	{
		return new IEventCallback()
		{
			public void processed()
			{
				answered(what + ": processed");
			}

			public void failed(List<String> reasons)
			{
				answered(what + ": failed " + reasons);
			}
		};
	}

	private IValidationCallback validationCallback()
	{
		return new IValidationCallback()
		{
			public void success(String subject, String item, String reason)
			{
				answered("validation success: " + reason);
			}

			public void failed(String subject, String item, String reason)
			{
				answered("validation failure: " + reason);
			}
		};
	}

	private IDimensionCallback dimensionCallback()
	{
		return new IDimensionCallback()
		{
			public void processed(Map<Dimension, MapiDimensionInstancesResponse> responses)
			{
				StringBuilder text = new StringBuilder("dimension instances:");
				for (MapiDimensionInstancesResponse response : responses.values())
				{
					for (Dimension dimension : response.getDimensions())
					{
						// Each dimension adds its type followed by its attribute map, for example
						// " Customer{name=ACME}".
						text.append(' ').append(response.getType()).append(dimension.getAttributes());
					}
				}
				answered(text.toString());
			}
		};
	}

	private IMetadataNamesCallback namesCallback()
	{
		return new IMetadataNamesCallback()
		{
			public void processed(MetadataType type, Collection<String> names)
			{
				answered("metadata names " + type + ": " + names);
			}

			public void failed(MetadataType type, String message)
			{
				answered("metadata names " + type + " failed: " + message);
			}
		};
	}

	private ClassCallback classCallback()
	{
		return new ClassCallback()
		{
			public void onObjectAdd(String name, Object object, String identity)
			{
				answered("subscription add: " + name + ((Dimension) object).getAttributes());
			}

			public void onObjectRemove(String name, Object object, String identity)
			{
				// Removals and attribute changes are printed but not counted, because phase two
				// expects only the one subscription add.
				out.println("subscription remove: " + name + ((Dimension) object).getAttributes());
			}

			public void onAttributeAdd(String name, Object value, String identity)
			{
				out.println("subscription attribute add: " + name + " " + value);
			}

			public void onAttributeRemove(String name, Object value, String identity)
			{
				out.println("subscription attribute remove: " + name + " " + value);
			}
		};
	}
}

// Tests of the MAPI jobs: a Mapi on an embedded broker that the owner init set up, with the test playing the engine.
package com.talrero.optimize.management;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.bpo.process.processtracker.api.ControlOperation;
import com.talrero.common.mapi.ClassCallback;
import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.DimensionJoinDelete;
import com.talrero.common.mapi.DimensionJoinEvent;
import com.talrero.common.mapi.Event;
import com.talrero.common.mapi.MapiDimensionInstancesResponse;
import com.talrero.common.mapi.ProcessControlOperation;
import com.talrero.common.mapi.ProcessControlOperationType;
import com.talrero.common.mapi.ProcessInstanceId;
import com.talrero.common.mapi.StepControlOperation;
import com.talrero.common.mapi.StepControlOperationType;
import com.talrero.common.mapi.SubscriberID;
import com.talrero.common.mapi.jms.MapiCommunicator;
import com.talrero.optimize.deployment.ChangeValidation;
import com.talrero.optimize.deployment.DimensionInstanceResponse;
import com.talrero.optimize.deployment.DimensionInstancesRequest;
import com.talrero.optimize.deployment.DimensionInstancesResponse;
import com.talrero.optimize.deployment.MetaNamesRequest;
import com.talrero.optimize.deployment.MetaNamesResponse;
import com.talrero.optimize.deployment.SynchronousChange;
import com.talrero.optimize.event.common.DCADimension;
import com.talrero.optimize.event.common.TaskObserverMessage;
import com.talrero.optimize.jndiUtil.JMSJNDIUtil;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.management.intf.IMetadataPublisher.MetadataType;
import com.talrero.optimize.management.intf.IValidationCallback;
import com.talrero.optimize.service.external.cache.JMSCacheAdapter;
import com.talrero.optimize.stack.StackIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.ObjectMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MapiTest implements MapiConstants
{
	/**
	 * Suffixes for the per-queue timeout properties set in start. Each becomes a key of the form
	 * MAPI.<name>.QUEUE.TIMEOUT.
	 */
	private static final String[] QUEUES = { "EVENT", "DIMENSION", "DIMENSION.DELETE", "DIMENSION.JOIN",
			"DIMENSION.JOINDELETE", "PROC.MECH", "DIMENSION.REQUEST", "META.NAMES.REQUEST" };

	/**
	 * One blocking queue per destination that the engine listens on. The engine's receive
	 * callbacks fill these queues and next drains them. They are shared by all tests, so a message
	 * left unread by one test is returned to the next test that polls that destination.
	 */
	private static final Map<String, BlockingQueue<ObjectMessage>> received = new ConcurrentHashMap<>();

	private static BrokerService broker;
	private static Properties props;
	private static MapiCommunicator engine;
	/**
	 * Built once in start and shared by every test. The thread test builds its own Mapi, and the
	 * resend test builds its own communicator.
	 */
	private static Mapi mapi;

	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 lets the broker choose a free port, and the provider URL below reads the chosen
		// port from the connector.
		startBroker(0);
		props = new Properties();
		props.put(JMS_PROVIDER_URL_PROP, "nsp://127.0.0.1:" + broker.getTransportConnectors().get(0).getConnectUri().getPort());
		for (String queue : QUEUES)
		{
			// Every queue named in QUEUES gets the same timeout value, 100.
			props.put("MAPI." + queue + ".QUEUE.TIMEOUT", "100");
		}
		// The owner init creates and binds every destination.
		new JMSJNDIUtil(MapiInit.getJndiJmsProps(props)).initializeForOwner();

		// The engine's side: it takes what MAPI sends and answers on the response topics.
		engine = new MapiCommunicator(MapiInit.getJndiJmsProps(props), 10);
		// These are the destinations MAPI sends to. Each queue is put in received before its
		// receiver is registered, so a callback never finds a missing entry.
		for (String destination : Arrays.asList(DCA_EVENT_QUEUE, DCA_DIMENSION_QUEUE, PROCESS_INSTANCE_QUEUE,
				DIMENSION_REQUEST_QUEUE, DEPLOYMENT_QUEUE, META_NAMES_REQUEST_QUEUE, SUBSCRIPTION_REGISTRATION_QUEUE))
		{
			received.put(destination, new LinkedBlockingQueue<>());
			engine.receive(destination, (source, message) -> received.get(destination).add(message));
		}
		engine.start();
		// Built from the same properties as the engine, so MAPI and the engine reach the same
		// broker.
		mapi = new Mapi(props);
	}

	private static void startBroker(int port) throws Exception
	{
		// The broker is not persistent, so anything it held is lost when it stops; a restart
		// begins with an empty broker.
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setBrokerName("mapi-test");
		// start passes 0. The restart test passes the old broker's port so that existing clients
		// find the broker at the same address.
		broker.addConnector("tcp://127.0.0.1:" + port);
		broker.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		// MAPI is stopped first, then the engine, and the broker they both use comes last.
		mapi.stop(true);
		engine.destroy(true);
		broker.stop();
	}

	private static ObjectMessage next(String destination) throws Exception
	{
		// Waits up to 20 seconds. A missing message becomes an assertion failure that names the
		// destination, instead of a NullPointerException later on.
		ObjectMessage message = received.get(destination).poll(20, SECONDS);
		assertTrue(message != null, "nothing arrived on " + destination);
		return message;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> nextList(String destination) throws Exception
	{
		// MAPI sends collections as the object payload. They are copied into an ArrayList so that
		// callers can index them and append to them, as the process test does.
		return new ArrayList<>((Collection<T>) next(destination).getObject());
	}

	private static ArrayList<TaskObserverMessage> reply(ControlOperation op, boolean success, List<String> reasons)
	{
		// Builds the engine's reply: one TaskObserverMessage that carries the operation's callback
		// id, the verdict and the reasons, inside an ArrayList.
		return new ArrayList<>(List.of(new TaskObserverMessage(op.getCallbackIdentifier(), success, reasons)));
	}

	private static IEventCallback callback(CompletableFuture<List<String>> outcome)
	{
		// Completes with an empty list on success and with the reported ids on failure, so one
		// assertEquals covers both outcomes.
		return new IEventCallback()
		{
			public void processed()
			{
				outcome.complete(Collections.emptyList());
			}

			public void failed(List<String> ids)
			{
				outcome.complete(ids);
			}
		};
	}

	private static IValidationCallback validation(CompletableFuture<String> outcome)
	{
		// Stores the verdict followed by the three callback arguments, separated by spaces, as one
		// string that the tests compare.
		return new IValidationCallback()
		{
			public void success(String metadataName, String metadataType, String owner)
			{
				outcome.complete("success " + metadataName + " " + metadataType + " " + owner);
			}

			public void failed(String metadataName, String metadataType, String owner)
			{
				outcome.complete("failed " + metadataName + " " + metadataType + " " + owner);
			}
		};
	}

	private static long mapiThreads()
	{
		// Counts live threads whose names end in "Mechanism" or " Receiver", which are the thread
		// names this test counts as MAPI's.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
				&& (t.getName().endsWith("Mechanism") || t.getName().endsWith(" Receiver"))).count();
	}

	@Test
	void startsItsThreadsAndStopsThemAgain() throws Exception
	{
		// Taken before the new Mapi is built, so the threads of the shared mapi and the engine are
		// part of the baseline.
		long before = mapiThreads();
		Mapi other = new Mapi(props);
		assertTrue(mapiThreads() > before);
		// Its log lines read from the MAPI resource bundle.
		assertEquals("Initializing JMS Conntection", LoggingUtil.getMessage("jmsInit"));
		other.stop(false);
		// Polls up to 50 times, sleeping 100 ms each time (about five seconds), while the stopped
		// Mapi's threads finish.
		for (int i = 0; i < 50 && mapiThreads() > before; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(before, mapiThreads());
	}

	@Test
	void monitorDataReachesTheEngineAndItsReplyTheCallback() throws Exception
	{
		CompletableFuture<List<String>> outcome = new CompletableFuture<>();
		mapi.getMonitorDC().addEvent(new Event(1000L, "Order", Map.of("orderId", "42")), callback(outcome));
		ObjectMessage message = next(DCA_EVENT_QUEUE);
		// MAPI tags each message it sends with the message_source_attr property set to "mapi".
		assertEquals("mapi", message.getStringProperty("message_source_attr"));
		// The payload is a list of the engine's own Event type, converted from the client-side
		// Event that was passed in.
		@SuppressWarnings("unchecked")
		com.talrero.optimize.event.common.Event event =
				((List<com.talrero.optimize.event.common.Event>) message.getObject()).get(0);
		assertEquals("Order", event.getEventType());
		assertEquals("42", event.getRootStructure().getAttributes().get("orderId"));
		// The engine acknowledges by callback id on the response topic. A success with null
		// reasons reaches processed, which is why the expected result is an empty list.
		engine.send(DCA_EVENT_RESPONSE_TOPIC, new ArrayList<>(List.of(
				new TaskObserverMessage(event.getCallbackIdentifier(), true, null))));
		assertEquals(Collections.emptyList(), outcome.get(20, SECONDS));

		mapi.getMonitorDC().addDimension(new Dimension("Customer", Map.of("name", "ACME")));
		mapi.getMonitorDC().disableDimension(new Dimension("Customer", Map.of("name", "OLD")));
		mapi.getMonitorDC().addDimensionJoinEvent(new DimensionJoinEvent("Customer", "name", "ACME", "Region", "code", "EU"));
		mapi.getMonitorDC().addDimensionJoinDelete(new DimensionJoinDelete("Customer", "name", "ACME", "Region", "code", "EU"));
		// All four items go out on the same dimension queue, and the test does not assume their
		// arrival order. Each item is filed by its name attribute or by its class name.
		Map<String, Object> byKind = new HashMap<>();
		for (int i = 0; i < 4; i++)
		{
			Object item = nextList(DCA_DIMENSION_QUEUE).get(0);
			// A DCADimension is filed under its name attribute, ACME or OLD. The two join items
			// are filed under their simple class names, DimensionJoinEvent and
			// DimensionJoinDelete.
			byKind.put(item instanceof DCADimension ? ((DCADimension) item).getAttributes().get("name")
					: item.getClass().getSimpleName(), item);
		}
		assertEquals("Customer", ((DCADimension) byKind.get("ACME")).getName());
		// A disabled dimension is also sent as a DCADimension, just as an added one is.
		assertTrue(byKind.get("OLD") instanceof DCADimension);
		assertEquals("EU", ((com.talrero.optimize.event.common.DimensionJoinEvent) byKind.get("DimensionJoinEvent")).getTargetValue());
		assertEquals("Customer", ((com.talrero.optimize.event.common.DimensionJoinDelete) byKind.get("DimensionJoinDelete")).getSourceDimension());
	}

	/** Last, as the clients that the other tests start need what the broker no longer has. */
	@Test
	@Order(Integer.MAX_VALUE)
	void mapiAndTheEngineCarryOnOnceTheBrokerIsBack() throws Exception
	{
		broker.stop();
		// Waits so that the old broker has let go of its port before a new broker binds it.
		broker.waitUntilStopped();
		// The port argument is read from the old broker before startBroker replaces the field.
		startBroker(broker.getTransportConnectors().get(0).getConnectUri().getPort());

		CompletableFuture<List<String>> outcome = new CompletableFuture<>();
		// The same exchange as in the monitor test, now over connections that MAPI and the engine
		// must have re-established.
		mapi.getMonitorDC().addEvent(new Event(1000L, "Order", Map.of("orderId", "43")), callback(outcome));
		@SuppressWarnings("unchecked")
		com.talrero.optimize.event.common.Event event =
				((List<com.talrero.optimize.event.common.Event>) next(DCA_EVENT_QUEUE).getObject()).get(0);
		engine.send(DCA_EVENT_RESPONSE_TOPIC, new ArrayList<>(List.of(
				new TaskObserverMessage(event.getCallbackIdentifier(), true, null))));
		assertEquals(Collections.emptyList(), outcome.get(20, SECONDS));
	}

	@Test
	void processDataGoesOutInTheInternalFormAndAFailureReachesTheCallback() throws Exception
	{
		ProcessInstanceId id = new ProcessInstanceId();
		id.addKey("orderId", "42");
		ProcessControlOperation start = new ProcessControlOperation(ProcessControlOperationType.START);
		start.setProcessName("OrderProcess");
		start.setProcessExternalId("P1");
		start.setProcessInstanceId(id);
		start.setTimestamp(new Date());
		CompletableFuture<List<String>> outcome = new CompletableFuture<>();
		mapi.getProcessDC().pushProcessControlOperation(start, callback(outcome));
		StepControlOperation step = new StepControlOperation(StepControlOperationType.START);
		step.setProcessName("OrderProcess");
		step.setProcessInstanceId(id);
		step.setStepName("Approve");
		step.setStepExternalId("S1");
		step.setTimestamp(new Date());
		// A step operation is pushed without a callback.
		mapi.getProcessDC().pushStepControlOperation(step);

		// The two operations may arrive in one list or in several, so lists are gathered until two
		// are held. The test expects the process operation first.
		List<ControlOperation> ops = nextList(PROCESS_INSTANCE_QUEUE);
		while (ops.size() < 2)
		{
			ops.addAll(nextList(PROCESS_INSTANCE_QUEUE));
		}
		com.talrero.bpo.process.processtracker.api.ProcessControlOperation process =
				(com.talrero.bpo.process.processtracker.api.ProcessControlOperation) ops.get(0);
		// The client operation now arrives as the engine's ProcessControlOperation, with the
		// instance id in its printed key=value form.
		assertEquals("orderId=42", process.getProcessInstanceId().toString());
		assertEquals("Approve", ((com.talrero.bpo.process.processtracker.api.StepControlOperation) ops.get(1)).getStepName());
		// A failed reply with one reason reaches the callback's failed method with that same list.
		engine.send(PROCESS_EVENT_RESPONSE_TOPIC, reply(process, false, List.of("bad step")));
		assertEquals(List.of("bad step"), outcome.get(20, SECONDS));
	}

	@Test
	void dimensionQueriesAreAnsweredThroughTheCallback() throws Exception
	{
		CompletableFuture<Map<Dimension, MapiDimensionInstancesResponse>> outcome = new CompletableFuture<>();
		// outcome::complete serves as the callback and receives a map from each requested
		// Dimension to its response.
		mapi.getDataRet().getDimensionInstancesByTypes(List.of("Customer"), outcome::complete);
		// The type name arrives as an engine-side Dimension named Customer.
		DimensionInstancesRequest request = (DimensionInstancesRequest) nextList(DIMENSION_REQUEST_QUEUE).get(0);
		com.talrero.optimize.event.common.Dimension type = request.getDimensionRequests().iterator().next();
		assertEquals("Customer", type.getName());

		HashMap<com.talrero.optimize.event.common.Dimension, DimensionInstanceResponse> answers = new HashMap<>();
		answers.put(type, new DimensionInstanceResponse("Customer", new ArrayList<>(List.of(
				new com.talrero.optimize.event.common.Dimension("Customer", new HashMap<>(Map.of("name", "ACME"))))), true, null));
		// The reply goes to the destination that the request named and carries the request's
		// callback id.
		engine.send(request.getCallbackDestination(), new DimensionInstancesResponse(answers, request.getCallbackID()));
		// Looked up with a fresh Dimension("Customer"), so the result map is keyed by value-equal
		// client dimensions.
		Collection<Dimension> instances = outcome.get(20, SECONDS).get(new Dimension("Customer")).getDimensions();
		assertEquals(List.of(new Dimension("Customer", Map.of("name", "ACME"))), new ArrayList<>(instances));
	}

	@Test
	void metadataChangesAreValidatedAndNamesRetrieved() throws Exception
	{
		CompletableFuture<String> added = new CompletableFuture<>();
		mapi.getMetadataPub().addDefinitions("<kpi/>", 3, validation(added));
		// The change arrives in a list on the deployment queue and is answered by its request id
		// and client id.
		answer((SynchronousChange) nextList(DEPLOYMENT_QUEUE).get(0), true, "ok");
		// The callback receives the definitions text and the version string "3", and its last
		// argument ends with the engine's reason "ok".
		assertEquals("success <kpi/> 3 Add XML Metadata - ok", added.get(20, SECONDS));

		CompletableFuture<String> deleted = new CompletableFuture<>();
		mapi.getMetadataPub().deleteMetadata("MyKpi", MetadataType.KPI_DEF, validation(deleted));
		// The engine refuses this change, so the callback's failed method runs.
		answer((SynchronousChange) nextList(DEPLOYMENT_QUEUE).get(0), false, "not found");
		// For a deletion the callback gets the type's display name and the given name, again
		// ending with the engine's reason.
		assertEquals("failed KPI Definition MyKpi Delete Metadata - not found", deleted.get(20, SECONDS));

		CompletableFuture<String> names = new CompletableFuture<>();
		mapi.getMetadataPub().getMetadataNamesByAuthor("admin", MetadataType.KPI_DEF, new IMetadataNamesCallback()
		{
			public void processed(MetadataType metadataType, Collection<String> found)
			{
				names.complete(metadataType + " " + found);
			}

			public void failed(MetadataType metadataType, String id)
			{
				names.complete("failed " + id);
			}
		});
		// The name request carries the author, the metadata type, and a callback destination and
		// id that the reply echoes back.
		MetaNamesRequest request = (MetaNamesRequest) nextList(META_NAMES_REQUEST_QUEUE).get(0);
		assertEquals("admin", request.getAuthor());
		engine.send(request.getCallbackDestination(), new MetaNamesResponse(new ArrayList<>(List.of("KpiA")),
				request.getMetadataType(), true, request.getCallbackID()));
		// processed receives the enum constant, printed by its name, along with the list of names.
		assertEquals("KPI_DEF [KpiA]", names.get(20, SECONDS));
	}

	/** Answers one change on the response topic, to the client that sent it. */
	private static void answer(SynchronousChange change, boolean success, String reason)
	{
		// The clientid message property carries the change's client id, and the body carries its
		// request id.
		engine.send(DEPLOYMENT_RESPONSE_TOPIC, new ChangeValidation(change.getRequestID(), success, reason),
				Map.of("clientid", change.getClientID()));
	}

	@Test
	void subscribersHearOfDimensionsAddedInTheirCacheDomain() throws Exception
	{
		CompletableFuture<String> added = new CompletableFuture<>();
		mapi.getCallbackReg().registerCallback("Customer", "Customer", "region", "EU", new ClassCallback()
		{
			public void onAttributeAdd(String name, Object value, String type)
			{
			}

			public void onAttributeRemove(String name, Object value, String type)
			{
			}

			public void onObjectAdd(String prefixToRemove, Object object, String type)
			{
				added.complete(prefixToRemove + " " + ((Dimension) object).getAttributes() + " " + type);
			}

			public void onObjectRemove(String prefixToRemove, Object object, String type)
			{
			}
		});
		// Registering the callback sends a SubscriberID to the subscription registration queue,
		// and that SubscriberID carries the filter value EU.
		SubscriberID subscriber = (SubscriberID) next(SUBSCRIPTION_REGISTRATION_QUEUE).getObject();
		assertEquals("EU", subscriber.getFilter().getDimensionValue());

		// A JMSCacheAdapter on the engine's communicator plays the engine-side cache. Its cache
		// domain is the subscriber's MAPI id, so the change is published where this subscriber
		// listens.
		JMSCacheAdapter cache = new JMSCacheAdapter();
		cache.setStackId(new StackIdentifier("engine"));
		cache.setCommunication(engine);
		cache.setCacheDomain(subscriber.getMapiID());
		cache.setCacheRequestTopic(CACHE_REQUEST_TOPIC);
		cache.setCacheChangeTopic(CACHE_CHANGE_TOPIC);
		cache.setCacheReplyQueue(CACHE_REPLY_QUEUE);
		cache.start();
		cache.add(subscriber.getObjectType(), new DimensionKey("Customer", "cust-7", false),
				new com.talrero.optimize.event.common.Dimension("Customer", new HashMap<>(Map.of("name", "ACME"))));
		// The expected text shows that onObjectAdd gets "Customer" as the prefix, the dimension
		// converted to the client type with its attributes, and the key id cust-7 as the type.
		assertEquals("Customer {name=ACME} cust-7", added.get(20, SECONDS));
	}

	@Test
	void aFailedSendWaitsInTheResendQueue()
	{
		// A separate communicator, so its outstanding queue holds only this test's send.
		MapiCommunicator communicator = new MapiCommunicator(MapiInit.getJndiJmsProps(props), 10);
		communicator.start();
		// An object that cannot be serialized cannot be sent.
		communicator.send(DCA_EVENT_QUEUE, new Object());
		assertEquals(1, communicator.getOutstandingQueueSize());
		communicator.destroy(true);
	}
}

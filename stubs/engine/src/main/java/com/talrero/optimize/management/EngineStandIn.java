// Stand-in for the engine that answers the monitoring library (MAPI) over JMS; the engine itself is not part of the project.
package com.talrero.optimize.management;

import com.talrero.bpo.common.process.model.container.IProcessVersionContainer;
import com.talrero.common.mapi.SubscriberID;
import com.talrero.common.mapi.jms.MapiCommunicator;
import com.talrero.optimize.deployment.DimensionInstanceResponse;
import com.talrero.optimize.deployment.DimensionInstancesRequest;
import com.talrero.optimize.deployment.DimensionInstancesResponse;
import com.talrero.optimize.deployment.EngineChangeManager;
import com.talrero.optimize.deployment.MetaNamesRequest;
import com.talrero.optimize.deployment.MetaNamesResponse;
import com.talrero.optimize.event.common.DCADimension;
import com.talrero.optimize.event.common.Dimension;
import com.talrero.optimize.event.common.ITaskableComponent;
import com.talrero.optimize.event.common.TaskObserverMessage;
import com.talrero.optimize.jndiUtil.JMSJNDIUtil;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.cache.JMSCacheAdapter;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;
import com.talrero.optimize.stack.StackIdentifier;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the engine that the monitoring library (MAPI) talks to; the engine is not part of
 * the project. It connects to the messaging server and answers MAPI's requests from what it has
 * received: callbacks of events and process operations, dimension instances, deployment changes,
 * metadata names, dimension subscriptions and process models.
 */
public class EngineStandIn implements IMessageCallback
{
	private final ICommunication communication;

	private final EngineChangeManager changeManager;

	/**
	 * The process models served, by process id
	 */
	private final Map<String, IProcessVersionContainer> processModels;

	/**
	 * Received dimensions (name and attributes) and whether each is active
	 */
	private final Map<Dimension, Boolean> dimensions = new LinkedHashMap<Dimension, Boolean>();

	/**
	 * One cache per subscribing MAPI, by its cache domain
	 */
	private final Map<String, JMSCacheAdapter> subscriberCaches = new HashMap<String, JMSCacheAdapter>();

	/**
	 * Connects to the messaging server at the given provider URL and serves the given process models
	 * 
	 * @param providerUrl
	 *           the JMS provider URL, as MAPI takes it
	 * @param processModels
	 *           the process models by process id
	 */
	public EngineStandIn(String providerUrl, Map<String, IProcessVersionContainer> processModels)
	{
		Properties props = new Properties();
		props.put(MapiConstants.JMS_PROVIDER_URL_PROP, providerUrl);
		Properties jndiProps = MapiInit.getJndiJmsProps(props);
		// The engine owns the messaging set-up: it creates the queues and topics that MAPI uses
		new JMSJNDIUtil(jndiProps).initializeForOwner();
		this.communication = new MapiCommunicator(jndiProps, 1000);
		this.changeManager = new EngineChangeManager(communication, MapiConstants.DEPLOYMENT_RESPONSE_TOPIC);
		this.processModels = processModels;
	}

	public void start()
	{
		communication.start();
		for (String queue : new String[] { MapiConstants.DCA_EVENT_QUEUE, MapiConstants.PROCESS_INSTANCE_QUEUE,
				MapiConstants.DCA_DIMENSION_QUEUE, MapiConstants.DIMENSION_REQUEST_QUEUE,
				MapiConstants.META_NAMES_REQUEST_QUEUE, MapiConstants.SUBSCRIPTION_REGISTRATION_QUEUE,
				MapiConstants.PROCESS_MODEL_REQUEST_QUEUE })
		{
			communication.receive(queue, this);
		}
		communication.receive(MapiConstants.DEPLOYMENT_QUEUE, changeManager);
	}

	public void stop()
	{
		communication.destroy();
	}

	public void onMessage(String source, ObjectMessage message) throws JMSException
	{
		Object data = message.getObject();
		LoggingUtil.logString(getClass(), Level.INFO, "Received on " + source + ": " + data);
		if (source.endsWith(MapiConstants.SUBSCRIPTION_REGISTRATION_QUEUE))
		{
			register((SubscriberID) data);
		}
		else if (source.endsWith(MapiConstants.PROCESS_MODEL_REQUEST_QUEUE))
		{
			communication.send(MapiConstants.PROCESS_MODEL_TOPIC, new HashMap<String, IProcessVersionContainer>(processModels));
		}
		else
		{
			Map<String, List<TaskObserverMessage>> answers = new HashMap<String, List<TaskObserverMessage>>();
			for (Object item : (Collection<?>) data)
			{
				if (item instanceof ITaskableComponent)
				{
					answer((ITaskableComponent) item, answers);
				}
				else if (item instanceof DimensionInstancesRequest)
				{
					answer((DimensionInstancesRequest) item);
				}
				else if (item instanceof MetaNamesRequest)
				{
					MetaNamesRequest request = (MetaNamesRequest) item;
					communication.send(request.getCallbackDestination(), new MetaNamesResponse(
							changeManager.getNames(request.getMetadataType()), request.getMetadataType(), true,
							request.getCallbackID()));
				}
				else
				{
					keep(item);
				}
			}
			for (Map.Entry<String, List<TaskObserverMessage>> entry : answers.entrySet())
			{
				communication.send(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Reports a received event or process operation as done to its callback, if it has one
	 */
	private void answer(ITaskableComponent item, Map<String, List<TaskObserverMessage>> answers)
	{
		if (item.getCallbackIdentifier() != null)
		{
			String destination = item.getCallbackIdentifier().getDestination();
			if (!answers.containsKey(destination))
			{
				answers.put(destination, new ArrayList<TaskObserverMessage>());
			}
			answers.get(destination).add(new TaskObserverMessage(item.getCallbackIdentifier(), true,
					new ArrayList<String>()));
		}
	}

	/**
	 * Keeps a dimension or a disabled dimension
	 */
	private synchronized void keep(Object item)
	{
		if (item instanceof DCADimension)
		{
			DCADimension dimension = (DCADimension) item;
			dimensions.put(new Dimension(dimension.getName(), dimension.getAttributes()), dimension.isActive());
		}
	}

	/**
	 * Answers with the kept dimensions of each requested type whose attributes hold the requested ones
	 */
	private synchronized void answer(DimensionInstancesRequest request)
	{
		Map<Dimension, DimensionInstanceResponse> responses = new HashMap<Dimension, DimensionInstanceResponse>();
		for (Dimension requested : request.getDimensionRequests())
		{
			Map<String, String> wanted = requested.getAttributes() == null ? Collections.<String, String> emptyMap()
					: requested.getAttributes();
			List<Dimension> found = new ArrayList<Dimension>();
			for (Map.Entry<Dimension, Boolean> kept : dimensions.entrySet())
			{
				if (kept.getKey().getName().equals(requested.getName())
						&& kept.getKey().getAttributes().entrySet().containsAll(wanted.entrySet())
						&& (kept.getValue() || request.isIncludeDisabled()))
				{
					found.add(kept.getKey());
					kept.setValue(kept.getValue() && !request.isDisableDimensions());
				}
			}
			responses.put(requested, new DimensionInstanceResponse(requested.getName(), found, true, null));
		}
		communication.send(request.getCallbackDestination(), new DimensionInstancesResponse(responses,
				request.getCallbackID()));
	}

	/**
	 * Adds the kept active dimensions of the subscribed type to the subscriber's cache domain
	 */
	private synchronized void register(SubscriberID subscriber)
	{
		JMSCacheAdapter cache = subscriberCaches.get(subscriber.getMapiID());
		if (cache == null)
		{
			cache = new JMSCacheAdapter();
			cache.setStackId(new StackIdentifier("engine-" + subscriber.getMapiID()));
			cache.setCommunication(communication);
			cache.setCacheDomain(subscriber.getMapiID());
			cache.setCacheRequestTopic(MapiConstants.CACHE_REQUEST_TOPIC);
			cache.setCacheChangeTopic(MapiConstants.CACHE_CHANGE_TOPIC);
			cache.setCacheReplyQueue(MapiConstants.CACHE_REPLY_QUEUE);
			cache.start();
			subscriberCaches.put(subscriber.getMapiID(), cache);
		}
		for (Map.Entry<Dimension, Boolean> kept : dimensions.entrySet())
		{
			if (kept.getValue() && kept.getKey().getName().equals(subscriber.getObjectType()))
			{
				cache.add(subscriber.getObjectType(), new DimensionKey(subscriber.getObjectType(),
						String.valueOf(kept.getKey().getAttributes()), false), kept.getKey());
			}
		}
	}

	/**
	 * Starts the engine stand-in: arguments are the provider URL (default nsp://localhost:9000) and the
	 * process model file (default process-models.txt)
	 */
	public static void main(String[] args) throws IOException
	{
		String url = args.length > 0 ? args[0] : MapiConstants.JMS_PROVIDER_URL_DFLT;
		String modelFile = args.length > 1 ? args[1] : "process-models.txt";
		EngineStandIn engine = new EngineStandIn(url, EngineProcessModels.read(modelFile));
		engine.start();
		System.out.println("Engine stand-in answering MAPI at " + url + "; stop it with Ctrl-C");
	}
}

package com.talrero.optimize.management;

import com.talrero.common.eda.ProcessEventEdaPublisher;
import com.talrero.common.mapi.IDataRetriever;
import com.talrero.common.mapi.IMonitorDataCollector;
import com.talrero.common.mapi.IProcessDataCollector;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.deployment.ConcreteChangeClient;
import com.talrero.optimize.jms.JMSUtil;
import com.talrero.optimize.jndiUtil.JMSJNDIUtil;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.intf.IMetadataPublisher;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.properties.util.JNDIProperties;
import com.talrero.optimize.service.external.router.ClientDataJmsPublisher;
import com.talrero.optimize.service.external.router.MapiDimensionRequestJmsPublisher;
import com.talrero.optimize.service.external.router.MapiEventJmsPublisher;
import com.talrero.optimize.service.external.router.MapiMetadataRequestJmsPublisher;
import com.talrero.optimize.service.external.router.ProcessModelJmsPublisher;
import com.talrero.optimize.util.BaseConfigPath;
import com.talrero.optimize.util.BufferedQueue;
import com.talrero.optimize.util.IBufferedQueue;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

/**
 * Static helpers that build and start buffered queues, JMS publishers, mechanisms and collectors,
 * and assemble JNDI and JMS connection properties.
 */
public class MapiInit implements MapiConstants
{

	private static final String BROKER = "broker";
	private static final String BROKER_NAMING_PROTOCOL = "wmjmsnaming";
	
	private static final String NAMING_CLIENT_GROUP_PROP = "com.talrero.jms.naming.clientgroup";
	private static final String NAMING_CLIENT_GROUP = "admin";
	
	/**
	 * This initializes a buffered queue with the passed flush size, timeout, and queue size.  The values can
	 * be overridden with values passed into a properties objects.
	 * @param flushSizeProp - The String (in both the properties and Sys properties) that represents the size at which the queue
	 * will be flushed.
	 * @param flushSizeDflt - The default value for the queue flush size
	 * @param timeoutProp - The String (in both the properties and Sys properties) that represents the timeout at which the queue
	 * will be flushed.
	 * @param timeoutDflt - The default value for the queue timeout.
	 * @param queueSizeProp - The String (in both the properties and Sys properties) that represents the maximum queue size.
	 * If this size is populated, the queue will block.
	 * @param queueSizeDflt - The default value for the queue size.
	 * @return The new bufferedQueue.
	 */
	@Deprecated
	static BufferedQueue<Object> initQueue(String name, String flushSizeProp, String flushSizeDflt, String timeoutProp, String timeoutDflt,
			String queueSizeProp, String queueSizeDflt)
	{
		// A null props value makes every lookup read system properties with the given defaults.
		return initQueue(null, name, flushSizeProp, flushSizeDflt, timeoutProp, timeoutDflt, queueSizeProp, queueSizeDflt);
	}
	
	
	
	/**
	 * This initializes a buffered queue with the passed flush size, timeout, and queue size.  The values can
	 * be overridden with values passed into a properties objects.
	 * @param props - Overriding property values
	 * @param name -  The name of the queue.
	 * @param flushSizeProp - The String (in both the properties and Sys properties) that represents the size at which the queue
	 * will be flushed.
	 * @param flushSizeDflt - The default value for the queue flush size
	 * @param timeoutProp - The String (in both the properties and Sys properties) that represents the timeout at which the queue
	 * will be flushed.
	 * @param timeoutDflt - The default value for the queue timeout.
	 * @param queueSizeProp - The String (in both the properties and Sys properties) that represents the maximum queue size.
	 * If this size is populated, the queue will block.
	 * @param queueSizeDflt - The default value for the queue size.
	 * @return The new bufferedQueue.
	 */
	static BufferedQueue<Object> initQueue(Properties props, String name, String flushSizeProp, String flushSizeDflt, String timeoutProp, String timeoutDflt,
			String queueSizeProp, String queueSizeDflt)
	{
		int flushSize;
		
		try
		{
			//if there are no properties - use the system properties.
			if(props == null)
			{
				// A system property that is set but not numeric also ends up at the default via
				// the catch.
				flushSize = Integer.parseInt(System.getProperty(flushSizeProp, flushSizeDflt));
			}
			//use the passed in properties.
			else
			{
				// Integer.parseInt(null) throws NumberFormatException, so a key missing from props
				// falls back to the default below. Unlike the system path, props are not consulted
				// for defaults first.
				flushSize = Integer.parseInt((String) props.get(flushSizeProp));
			}
		}
		catch(NumberFormatException e)
		{
			// The default is parsed without a guard, so an unparseable default throws
			// NumberFormatException out of initQueue. The same holds for the timeout and queue
			// size defaults.
			flushSize = Integer.parseInt(flushSizeDflt);
		}
		
		long timeoutMs;
		
		try
		{
			if(props == null)
			{
				timeoutMs = Long.parseLong(System.getProperty(timeoutProp, timeoutDflt));
			}
			else
			{
				timeoutMs = Long.parseLong((String) props.get(timeoutProp));
			}
		}
		catch(NumberFormatException e)
		{
			timeoutMs = Long.parseLong(timeoutDflt);
		}
		
		// Timeouts are in milliseconds. The capacity is applied after construction.
		BufferedQueue<Object> outQueue = new BufferedQueue<Object>(flushSize, timeoutMs);
		
		outQueue.setName(name);
				
		int queueSize;
		
		try
		{
			if(props == null)
			{
				queueSize = Integer.parseInt(System.getProperty(queueSizeProp, queueSizeDflt));
			}
			else
			{
				queueSize = Integer.parseInt((String) props.get(queueSizeProp));
			}
		}
		catch(NumberFormatException e)
		{
			queueSize = Integer.parseInt(queueSizeDflt);
		}
		 
		
		// Per the javadoc, producers block once this many entries are queued.
		outQueue.setMaxCapacity(queueSize);
		return outQueue;
	}
	
	/**
	 * @param destination The JMS destination that the data will be sent to
	 * @param communication The ICommunication to use when sending data to the JMS destination
	 * @param memberID The String to use to specify the member if of the client when sending data to the JMS destination
	 * @return a IDataPublisher
	 */
	static IDataPublisher setupPublisher(String destination, ICommunication communication, String memberID)
	{
		// Unlike the request publishers below, this publisher is returned without start().
		return new ClientDataJmsPublisher(communication, destination, memberID);
	}
	
	static IDataPublisher setupEventPublisher(String destination, String response, ICommunication communication, String memberID)
	{
		MapiEventJmsPublisher publisher= new MapiEventJmsPublisher(communication, destination, memberID, response);
		// Each request publisher is started before it is handed out, so callers receive a running
		// publisher.
		publisher.start();
		return publisher;
	}
	
	static IDataPublisher setupDimensionRequestPublisher(String destination, String response, ICommunication communication, String memberID)
	{
		MapiDimensionRequestJmsPublisher publisher= new MapiDimensionRequestJmsPublisher(communication, destination, memberID, response);
		publisher.start();
		return publisher;
	}
	
	static IDataPublisher setupMetadataRequestPublisher(String metaNamesRequestQueue, String metaNamesResponseTopic, ICommunication communication, String memberID)
	{
		MapiMetadataRequestJmsPublisher router= new MapiMetadataRequestJmsPublisher(communication, metaNamesRequestQueue, memberID, metaNamesResponseTopic);
		router.start();
		return router;
	}
	
	static IDataPublisher setupProcessModelRequestPublisher(String destination, String response, ICommunication communication, String memberID,
			IProcessModelHandler processModelHandler, String requestWaitInterval)
	{
		
		ProcessModelJmsPublisher router= new ProcessModelJmsPublisher(communication, destination, memberID, response, processModelHandler, requestWaitInterval);
		router.start();
		return router;
	}
	
	/**
	 * Setup the client mechanism
	 * @param inQueue the queue to monitor
	 * @param inPublisher the IDataPublisher which will send the data
	 * @return a MapiClientMechanism with the given params
	 */
	static MapiClientMechanism setupClientMechanism(IBufferedQueue<Object> inQueue, IDataPublisher inPublisher)
	{
		// Started here, so callers must stop it through the owning interface's stop methods.
		MapiClientMechanism outMechanism = new MapiClientMechanism(inPublisher, inQueue, "Mapi Client Mechanism");
		outMechanism.start();
		return outMechanism;
	}
	
	/**
	 * This creates an interface with the given input
	 * @param dimensionRouterDestination The name of the destination to send dimensions to
	 * @param eventRouterDestination The name of the destination to send events to
	 * @param eventRouterResponse The response queue for events
	 * @param dimensionJoinDeleteQueue The queue that houses the join-delete dimensions
	 * @param dimensionJoinQueue The queue that houses dimension joins
	 * @param dimensionMechanismQueue The queue that houses dimensions
	 * @param dimensionDeleteQueue The queue that houses dimension deletions
	 * @param eventMechanismQueue The queue that houses events
	 * @return The new WSManagementInterface with its mechanisms started
	 */
	static WSManagementInterface setupWSManagementInterface(String dimensionRouterDestination, String eventRouterDestination, String eventRouterResponse,
			IBufferedQueue<Object> dimensionJoinDeleteQueue, IBufferedQueue<Object> dimensionJoinQueue, IBufferedQueue<Object> dimensionMechanismQueue,
			IBufferedQueue<Object> dimensionDeleteQueue, IBufferedQueue<Object> eventMechanismQueue, ICommunication communication)
	{
		//Create the dimension publisher
		IDataPublisher dcaDimensionPublisher = setupPublisher(dimensionRouterDestination, communication, "mapi");
		//Create the mechanisms
		DimensionJoinDeleteMechanism dimensionJoinDeleteMechanism = new DimensionJoinDeleteMechanism(dcaDimensionPublisher, dimensionJoinDeleteQueue, "Dimension Join Delete Mechanism");
		dimensionJoinDeleteMechanism.start();
		DimensionJoinMechanism dimensionJoinMechanism = new DimensionJoinMechanism(dcaDimensionPublisher, dimensionJoinQueue, "Dimension Join Mechanism");
		dimensionJoinMechanism.start();
		DimensionMechanism dimensionMechanism = new DimensionMechanism(dcaDimensionPublisher, dimensionMechanismQueue, "Dimension Mechanism");
		dimensionMechanism.start();
		
		// Deletions reuse DimensionMechanism and differ only by their queue and name.
		DimensionMechanism dimensionDeleteMechanism = new DimensionMechanism(dcaDimensionPublisher, dimensionDeleteQueue, "Dimension Delete Mechanism");
		dimensionDeleteMechanism.start();
		//Create the interface
		WSManagementInterface outEventInterface = new WSManagementInterface(setupClientMechanism(eventMechanismQueue, setupEventPublisher(eventRouterDestination, eventRouterResponse, communication, "mapi")), 
				dimensionMechanism, dimensionJoinMechanism, dimensionJoinDeleteMechanism, dimensionDeleteMechanism);
		
		return outEventInterface;
	}
	
	/**
	 * Shuts down all of the threads.
	 * @param intf - The IMonitorDataCollector to shut down.
	 */
	static void stopMonitorDataCollector(IMonitorDataCollector intf)
	{
		// Any other implementation, including null, is ignored without error. The same applies to
		// the other stop methods.
		if(intf instanceof WSManagementInterface)
		{
			WSManagementInterface wsmIntf = (WSManagementInterface)intf;
			wsmIntf.stopMechanisms();
		}
	}

	/**
	 * Shuts down all of the threads.
	 * @param intf - The IDataRetriever to shut down.
	 */
	static void stopDataRetriever(IDataRetriever intf)
	{
		if(intf instanceof MapiDataRetriever)
		{
			MapiDataRetriever mdrImpl = (MapiDataRetriever)intf;
			mdrImpl.stopMechanisms();
		}
	}
	
	/**
	 * Shuts down all of the threads.
	 * @param intf - The IProcessDataCollector to shut down.
	 */
	static void stopProcessDataCollector(IProcessDataCollector intf)
	{
		if(intf instanceof ProcessDataCollector)
		{
			ProcessDataCollector pdcImpl = (ProcessDataCollector) intf;
			pdcImpl.stop();
		}
	}
	
	/**
	 * Shuts down all of the threads.
	 * @param intf - The IMetadataPublisher to shut down.
	 */
	static void stopMedatataPublisher(IMetadataPublisher intf)
	{
		if(intf instanceof MetadataPublisher)
		{
			MetadataPublisher mdImpl = (MetadataPublisher)intf;
			mdImpl.stopMechanisms();
		}
	}
	
	static MapiDataRetriever setupDataRetriever(String routerDestination, String routerResponse, IBufferedQueue<Object> dimensionRequestQueue, ICommunication communication)
	{
		
		IDataPublisher dataPublisher = setupDimensionRequestPublisher(routerDestination, routerResponse, communication, "mapi");
		// The mechanism is started before it is attached to the retriever.
		DimensionRetrievalMechanism mechanism = new DimensionRetrievalMechanism(dimensionRequestQueue, dataPublisher, "Dimension Retrieval Mechanism");
		mechanism.start();
		MapiDataRetriever outInterface = new MapiDataRetriever();
		outInterface.setDimensionRetrievalMechanism(mechanism);
		return outInterface;
	}
	
	/**
	 * This creates the MetadataPublisher using the inputs passed in. Starts the mechanisms for the dependencies.
	 * @param metaNamesRequestBuffer - The buffered queue that houses all of the meta name requests from the publishMetaName operation.
	 * @param metaChangeRequestQueue - The JMS queue used to send meta properties requests to the Optimize manager server.
	 * @param metaChangeResponseTopic - The JMS topic which the Optimize manager server will reply to
	 * @param metaNamesRequestQueue - The JMS queue used to send meta names requests to the Optimize manager server. 
	 * @param metaNamesResponseTopic - The JMS topic which the Optimize manager server will reply to.
	 * @return The new MetadataPublisher.
	 */
	static MetadataPublisher setupMetadataPublisher(IBufferedQueue<Object> metaNamesRequestBuffer, String metaChangeRequestQueue,
			String metaChangeResponseTopic, String metaNamesRequestQueue, String metaNamesResponseTopic, ICommunication communication)
	{
		// The change client is created and started first. Its client id is generated in
		// setupConcreteChangeClient.
		ConcreteChangeClient client = setupConcreteChangeClient(communication, metaChangeRequestQueue, metaChangeResponseTopic);
		//Create the mapi meta name retrieval mechanism for the publisher.
		IDataPublisher dataPublisher = setupMetadataRequestPublisher(metaNamesRequestQueue, metaNamesResponseTopic, communication, "mapi");
		MetadataNamesRetrievalMechanism metaNamesClient = new MetadataNamesRetrievalMechanism(metaNamesRequestBuffer, dataPublisher, "Meta Names Retrieval Mechanism");
		metaNamesClient.start();
		return new MetadataPublisher(client, metaNamesClient);
	}
	
	/**
	 * Builds a client id from the current time and a random number.
	 *
	 * @return the generated client id
	 */
	static String generateClientId() {
		SecureRandom r = new SecureRandom();
		// On SecureRandom, setSeed adds to the existing seed rather than replacing it. The id
		// therefore does not repeat for the same millisecond. The result looks like
		// "<millis>-<long>", and the long part may be negative.
		r.setSeed(System.currentTimeMillis());

		return System.currentTimeMillis() + "-" + r.nextLong();
	}
	
	/**
	 * Sets up a ConcreteChangeClient with the given arguments, instantiates it, and starts it.
	 * @param communication The ICommunication to use in sending data
	 * @param deployName The request to send to the deployment server
	 * @param responseName The reply to get from the deployment server
	 * @return The ConcreteChangeClient
	 */
	static ConcreteChangeClient setupConcreteChangeClient(ICommunication communication, String deployName, String responseName)
	{
		ConcreteChangeClient client = new ConcreteChangeClient(communication, deployName, responseName);
		// The id is assigned before start() so the client runs with it from the beginning.
		client.setClientID(generateClientId());
		client.start();
		return client;
	}
	
	/**
	 * Creates  a process data collector with the given inputs
	 * @param configTopicName Not used.
	 * @param requestTopicName Not used.
	 * @param replyQueueName Not used.
	 * @param communication The ICommunication object used to send data to JMS
	 * @param queue The queue which houses the process mechanisms.
	 * @param destinationName The name of the JMS queue to send data to.
	 * @param responseName The name of the JMS topic to respond to.
	 * @param processEventEdaPublisher The EDA publisher for process events.
	 * @return The started process data collector
	 */
	static IProcessDataCollector setupProcessDataCollector(String configTopicName, String requestTopicName, String replyQueueName, 
			ICommunication communication, IBufferedQueue<Object> queue, String destinationName, String responseName, 
			ProcessEventEdaPublisher processEventEdaPublisher)
	{
		// Only the queue, destination, response name and EDA publisher are used. The topic and
		// reply queue names are ignored.
		MapiClientMechanism clientMech = setupClientMechanism(queue, setupPublisher(destinationName, communication, "mapi"));
		
		// The collector is started before return; stopProcessDataCollector calls stop() on it.
		ProcessDataCollector collector = new ProcessDataCollector(clientMech, responseName, communication, processEventEdaPublisher);
		collector.start();
		return collector;
	}
	
	
	static Context getJmsContext(Properties env) {
		// getJndiJmsProps runs again in initializeJmsConfiguration(env), so the context and
		// JMSUtil are built from separately derived property sets.
		Context context = new JMSJNDIUtil(getJndiJmsProps(env)).getContext();
		return context;
	}
	
	static JMSUtil initializeJmsConfiguration(Properties env) {
		return JMSUtil.instance(getJmsContext(env), getJndiJmsProps(env));
	}
	
	
	/**
	 * This reads the initial context factory, jndi provider URL and context factory
	 * parameters from the mapi property file and the system properties and prepares a JNDI context.
	 */
	@Deprecated
	static Context getJmsContext() {
		Context context = getJmsJNDIUtil().getContext();
		return context;
	}
	
	/**
	 * Initialize a JMSJNDIUtil
	 * @return The JMSJNDIUtil built from the file and system properties
	 */
	static JMSJNDIUtil getJmsJNDIUtil() {
		LoggingUtil.log(Mapi.class, Level.DEBUG, "jmsInit");
		
		//set the properties from the mapi config file
		Properties props = null;
		try {
			// The file is read only when a base config path is set. A RuntimeException while
			// reading it leaves props null, and the system properties are used instead.
			if(BaseConfigPath.getBaseConfigPath() != null)
			{
				props = JNDIProperties.instance().getProperties();
			}
		} catch (RuntimeException e) {
			//Specifying files is optional, so we ignore an exception and continue.
		}
				
		//get the connection properties from the system properties
		Properties sysProps = getSystemConnProps();
		
		//If the props are null, set the props to the system props, otherwise, put all the system props
		//into the properties from the file
		if(props == null)
			props = sysProps;
		else
			props.putAll(sysProps);
		
		JMSJNDIUtil util = new JMSJNDIUtil(props);
		return util;
	}
	
	@Deprecated
	static JMSUtil initializeJmsConfiguration() {
		JMSJNDIUtil util = getJmsJNDIUtil();
		// The context and properties both come from one JMSJNDIUtil, so they match.
		return JMSUtil.instance(util.getContext(), util.getProperties());
	}
	
	/**
	 * This looks for any system properties which are 
	 * somehow related to the connection
	 * @return A Properties object containing the connection properties.
	 */
	public static Properties getSystemConnProps() {
		Properties props = new Properties();
		
		String jmsUrl = System.getProperty("mapi.jms.provider.url");
		String origJmsUrl = jmsUrl;
		// A blank or whitespace-only system value is treated as unset here. The JNDI URL below
		// only falls back when the property is absent.
		if (jmsUrl == null || "".equals(jmsUrl.trim())) {
			jmsUrl = "nsp://localhost:9000";
		}
		
		// A URL starting with "broker" is rewritten to the wmjmsnaming form that the Broker naming
		// factory accepts.
		if (jmsUrl.startsWith(BROKER)) {
			jmsUrl = bridgeUrl(jmsUrl);
		}
		props.put("jms.provider.url", jmsUrl);
		// The guard avoids building the message string when debug logging is off.
		if (LoggingUtil.isDebugEnabled(MapiInit.class)) {
			LoggingUtil.logString(MapiInit.class, Level.DEBUG, "The jms provider url is: " + jmsUrl);
		}
		
		String jndiUrl = System.getProperty("MAPI.JNDI.PROVIDER.URL");
		if (jndiUrl == null) {
			// Falls back to the JMS URL after broker bridging, so both URLs share the wmjmsnaming
			// form.
			jndiUrl = jmsUrl;
		} else if (jndiUrl.startsWith(BROKER)) {
			jndiUrl = bridgeUrl(jndiUrl);
		}
		props.put(Context.PROVIDER_URL, jndiUrl);
		if (LoggingUtil.isDebugEnabled(MapiInit.class)) {
			LoggingUtil.logString(MapiInit.class, Level.DEBUG, "The jndi provider url is: " + jndiUrl);
		}
		// The provider type here comes from the JNDI URL, as it does in getJndiJmsProps.
		JNDIProperties.JmsProviderType jmsProviderType = JNDIProperties.getJmsProviderType(jndiUrl);
		
		String adapterClassDefault = null;
		if (jmsProviderType == JNDIProperties.JmsProviderType.BROKER) {
			adapterClassDefault = "com.talrero.jms.naming.WmJmsNamingCtxFactory";
		} else {
			adapterClassDefault = "com.pcbsys.nirvana.nSpace.NirvanaContextFactory";
		}
		
		String adapterClass = System.getProperty("MAPI.JNDI.ADAPTER.CLASS", adapterClassDefault); 
		// Map the old LocalJndiAdapter to the Broker naming factory.
		if ("com.talrero.optimize.jndi.LocalJndiAdapter".equals(adapterClass)) {
			adapterClass = "com.talrero.jms.naming.WmJmsNamingCtxFactory";
		}
		if (LoggingUtil.isDebugEnabled(MapiInit.class)) {
			LoggingUtil.logString(MapiInit.class, Level.DEBUG, "The IC Factory class is: " + adapterClass);
		}
		if (adapterClass != null) {
			props.put(Context.INITIAL_CONTEXT_FACTORY, adapterClass);
			
			if ("com.talrero.jms.naming.WmJmsNamingCtxFactory".equals(adapterClass)) {
				// This naming client group is set only for the Broker naming factory.
				props.put(NAMING_CLIENT_GROUP_PROP, NAMING_CLIENT_GROUP);
			}
			// The connection factory name can be overridden by a system property of the same name.
			props.put("connection_factory.name", System.getProperty("connection_factory.name", "jms/optimize/connection_factory")); 
			// SSL properties are added whether or not SSL is enabled. Entries with null values are
			// skipped so Properties.put does not throw NullPointerException.
			for(Map.Entry<String, String> prop : JNDIProperties.getSSLProperties(jmsProviderType).entrySet())
			{
				String value = prop.getValue();
				if(value != null)
				{
					props.put(prop.getKey(), value);
				}
			}
		} else {
			throw new RuntimeException("No Initial Context Factory defined for jndiUrl:" + jndiUrl + " jmsUrl:" + jmsUrl + " adapterClassDefault:" + adapterClassDefault + " original system prop value: " + origJmsUrl );
		}
		return props;
	}
	
	/**
	 * Massage the URL from "broker" to a format which can be understood by the JNDI Context factory for Broker naming.
	 * 
	 * For example: 
	 * broker://localhost:9000/<name1>
	 * becomes
	 * wmjmsnaming://<name1>@localhost:9000 
	 * @param url (system default from mapi.jms.provider.url)
	 * @return new url for naming
	 */
	private static String bridgeUrl(String url) {
		String [] names = url.split("://")[1].replace("//", "/").split("/");
		String hostName = names[0];
		String brokerName = names[1];
		String result = BROKER_NAMING_PROTOCOL + "://" + brokerName + "@" + hostName;
		return result;
	}
	
	/**
	 * Load the system properties while applying defaults if not set.
	 * @return the system properties.
	 */
	static Properties getSystemProps()
	{
		Properties props = new Properties();
		// Each entry takes the system value when set, otherwise the default shown. For example,
		// the event queue flushes at 1000 entries or after 10000 ms and holds up to 50000.
		props.put("MAPI.RESOURCE.BUNDLE.NAME", System.getProperty("MAPI.RESOURCE.BUNDLE.NAME", "com.talrero.optimize.logging.resources.MapiLoggingResourceBundle"));
		props.put("MAPI.LOGGER.TYPE", System.getProperty("MAPI.LOGGER.TYPE", "LOG4J"));
		props.put("JMS.RESEND.QUEUE.SIZE", System.getProperty("JMS.RESEND.QUEUE.SIZE", "100000"));
		
		props.put("MAPI.EVENT.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.EVENT.QUEUE.FLUSH.SIZE", "1000"));
		LoggingUtil.log(Mapi.class, Level.INFO, "MAPI:  EVENT_QUEUE_FLUSH_SIZE_PROP = " + props.getProperty("MAPI.EVENT.QUEUE.FLUSH.SIZE"));
		
		props.put("MAPI.EVENT.QUEUE.TIMEOUT", System.getProperty("MAPI.EVENT.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.EVENT.QUEUE.SIZE", System.getProperty("MAPI.EVENT.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.DIMENSION.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.DIMENSION.QUEUE.FLUSH.SIZE", "1000"));
		// The dimension and dimension delete queues flush after 1000 ms. The other queues wait
		// 10000 ms.
		props.put("MAPI.DIMENSION.QUEUE.TIMEOUT", System.getProperty("MAPI.DIMENSION.QUEUE.TIMEOUT", "1000"));
		props.put("MAPI.DIMENSION.QUEUE.SIZE", System.getProperty("MAPI.DIMENSION.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.DIMENSION.DELETE.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.DIMENSION.DELETE.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.DIMENSION.DELETE.QUEUE.TIMEOUT", System.getProperty("MAPI.DIMENSION.DELETE.QUEUE.TIMEOUT", "1000"));
		props.put("MAPI.DIMENSION.DELETE.QUEUE.SIZE", System.getProperty("MAPI.DIMENSION.DELETE.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.DIMENSION.JOIN.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.DIMENSION.JOIN.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.DIMENSION.JOIN.QUEUE.TIMEOUT", System.getProperty("MAPI.DIMENSION.JOIN.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.DIMENSION.JOIN.QUEUE.SIZE", System.getProperty("MAPI.DIMENSION.JOIN.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.DIMENSION.JOINDELETE.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.DIMENSION.JOINDELETE.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.DIMENSION.JOINDELETE.QUEUE.TIMEOUT", System.getProperty("MAPI.DIMENSION.JOINDELETE.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.DIMENSION.JOINDELETE.QUEUE.SIZE", System.getProperty("MAPI.DIMENSION.JOINDELETE.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.PROC.MECH.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.PROC.MECH.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.PROC.MECH.QUEUE.TIMEOUT", System.getProperty("MAPI.PROC.MECH.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.PROC.MECH.QUEUE.SIZE", System.getProperty("MAPI.PROC.MECH.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.DIMENSION.REQUEST.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.DIMENSION.REQUEST.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.DIMENSION.REQUEST.QUEUE.TIMEOUT", System.getProperty("MAPI.DIMENSION.REQUEST.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.DIMENSION.REQUEST.QUEUE.SIZE", System.getProperty("MAPI.DIMENSION.REQUEST.QUEUE.SIZE", "50000"));
		
		props.put("MAPI.META.NAMES.REQUEST.QUEUE.FLUSH.SIZE", System.getProperty("MAPI.META.NAMES.REQUEST.QUEUE.FLUSH.SIZE", "1000"));
		props.put("MAPI.META.NAMES.REQUEST.QUEUE.TIMEOUT", System.getProperty("MAPI.META.NAMES.REQUEST.QUEUE.TIMEOUT", "10000"));
		props.put("MAPI.META.NAMES.REQUEST.QUEUE.SIZE", System.getProperty("MAPI.META.NAMES.REQUEST.QUEUE.SIZE", "50000"));
		
		return props;
	}
	

	/**
	 * Returns the properties needed by JNDI to connect to JMS
	 * @param inProps The Properties object containing the Optimize properties specified by the user.
	 * @return The properties needed by JMS.
	 */
	static Properties getJndiJmsProps(Properties inProps) {
		// inProps must not be null; every lookup below dereferences it.
		LoggingUtil.log(Mapi.class, Level.DEBUG, "jmsInit");
		
		// Only an absent key falls back to the default. An empty string is kept as given.
		String jmsProviderUrl = inProps.getProperty("mapi.jms.provider.url");
		if (jmsProviderUrl == null) {
			jmsProviderUrl = "nsp://localhost:9000";
		} else if (jmsProviderUrl.startsWith(BROKER)) {
			jmsProviderUrl = bridgeUrl(jmsProviderUrl);
		}
		if (LoggingUtil.isDebugEnabled(MapiInit.class)) {
			LoggingUtil.logString(MapiInit.class, Level.DEBUG, "The jms provider url is: " + jmsProviderUrl);
		}
		
		String providerUrl =  inProps.getProperty("MAPI.JNDI.PROVIDER.URL");
		if (providerUrl == null) {
			providerUrl = jmsProviderUrl;
		} else if (providerUrl.startsWith(BROKER)){
			providerUrl = bridgeUrl(providerUrl);
		}
		
		// Picks the default factory below from the JNDI URL, so a broker JNDI URL selects the
		// Broker naming factory even when the JMS URL is nsp.
		JNDIProperties.JmsProviderType jmsProvider = JNDIProperties.getJmsProviderType(providerUrl);
		
		
		
		String initialFactory = inProps.getProperty("MAPI.JNDI.ADAPTER.CLASS");
		
		// Map the old LocalJndiAdapter to the Broker naming factory.
		if ("com.talrero.optimize.jndi.LocalJndiAdapter".equals(initialFactory)) {
			initialFactory = "com.talrero.jms.naming.WmJmsNamingCtxFactory";
		}
		
		if (initialFactory == null) {
			if (jmsProvider == JNDIProperties.JmsProviderType.BROKER ) {
				initialFactory = "com.talrero.jms.naming.WmJmsNamingCtxFactory";
			} else {
				initialFactory = "com.pcbsys.nirvana.nSpace.NirvanaContextFactory";
			}
		}

		String connectionFactoryName = inProps.getProperty("connection_factory.name");
		if (connectionFactoryName == null) {
			// This matches the default used by getSystemConnProps.
			connectionFactoryName = "jms/optimize/connection_factory";
		}
	
		Properties outProps = new Properties();
		
		outProps.put(Context.INITIAL_CONTEXT_FACTORY, initialFactory);
		outProps.put(Context.PROVIDER_URL, providerUrl);
		if ("com.talrero.jms.naming.WmJmsNamingCtxFactory".equals(initialFactory)) {
			outProps.put(NAMING_CLIENT_GROUP_PROP, NAMING_CLIENT_GROUP);
		}
		outProps.put("connection_factory.name", connectionFactoryName);
		
		outProps.put("jms.provider.url", jmsProviderUrl);
		
		//Only generate SSL related properties if user properties indicate SSL should be used
		boolean useSSL = false;
		String strval = inProps.getProperty("javax.net.ssl.enabled");
		if(strval != null)
		{
			// Boolean.valueOf yields true only for "true" in any case. Any other text leaves SSL
			// off, but the raw value is still copied to outProps.
			useSSL = Boolean.valueOf(strval);
			//Keep it here so we can still use it in JNDIProperties
			outProps.put("javax.net.ssl.enabled", strval);
		}
		// SSL properties are generated only when enabled. Null values are skipped because
		// Properties rejects them.
		if(useSSL)
		{
			for(Map.Entry<String, String> prop : JNDIProperties.getSSLProperties(jmsProvider, inProps).entrySet())
			{
				String value = prop.getValue();
				if(value != null)
				{
					outProps.put(prop.getKey(), value);
				}
			}
		}
		
		return outProps;
	}
	
	static void initLogger() {
		initLogger(null);
	}
	
	/**
	 * This initializes the logging resource bundle - taken from the passed in properties,
	 * or from the system properties if none are passed. The logger type is always LOG4J.
	 * @param props - Overriding properties
	 */
	static void initLogger(Properties props)
	{
		String resourceBundleName;
		String configType;
		if(props == null) {
			resourceBundleName = System.getProperty("MAPI.RESOURCE.BUNDLE.NAME", "com.talrero.optimize.logging.resources.MapiLoggingResourceBundle");
			configType = System.getProperty("MAPI.LOGGER.TYPE", "LOG4J");
		}
		else
		{
			// With props given, system properties are not consulted, and missing keys use the same
			// defaults as the system path.
			resourceBundleName = (String) props.get("MAPI.RESOURCE.BUNDLE.NAME");
			if(resourceBundleName == null)
			{
				resourceBundleName = "com.talrero.optimize.logging.resources.MapiLoggingResourceBundle";
			}
			configType = (String) props.get("MAPI.LOGGER.TYPE");
			if(configType == null)
			{
				configType = "LOG4J";
			}
		}
		
		// configType does not influence the logger type; LOG4J is always passed.
		LoggingUtil.LoggerTypes type = LoggingUtil.LoggerTypes.LOG4J;
		
		LoggingUtil.init(resourceBundleName, "MonitorAPI",type);
	}
}

package com.talrero.optimize.management;

/**
 * This interface contains constants used by Monitor External API.
 * 
 */
public interface MapiConstants
{
    /**
     * Property key and default values for the event queue name
     */
    public static final String EVENT_QUEUE_NAME = "dcaEvent";
    /**
     * Each queue has three settings: flush size, timeout in ms, and capacity. The defaults are
     * strings handed to MapiInit.initQueue with the matching property key; here they are 1000
     * items, 10000 ms (10 s) and 50000 items.
     */
    public static final String EVENT_QUEUE_FLUSH_SIZE_PROP = "MAPI.EVENT.QUEUE.FLUSH.SIZE";
    public static final String EVENT_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String EVENT_QUEUE_TIMEOUT_MS_PROP = "MAPI.EVENT.QUEUE.TIMEOUT";
    public static final String EVENT_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String EVENT_QUEUE_SIZE_PROP = "MAPI.EVENT.QUEUE.SIZE";
    public static final String EVENT_QUEUE_SIZE_DFLT = "50000";

    /**
     * Property key and default values for the monitor dimension queue name
     */
    public static final String DIM_QUEUE_NAME = "dcaDimension";
    /**
     * Mapi.init does not use DIM_QUEUE_TIMEOUT_MS_DFLT; it passes "1000" as this queue's timeout
     * default.
     */
    public static final String DIM_QUEUE_FLUSH_SIZE_PROP = "MAPI.DIMENSION.QUEUE.FLUSH.SIZE";
    public static final String DIM_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String DIM_QUEUE_TIMEOUT_MS_PROP = "MAPI.DIMENSION.QUEUE.TIMEOUT";
    public static final String DIM_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String DIM_QUEUE_SIZE_PROP = "MAPI.DIMENSION.QUEUE.SIZE";
    public static final String DIM_QUEUE_SIZE_DFLT = "50000";
    
    /**
     * Property key and default values for the monitor dimension delete queue name
     */
    public static final String DIM_DELETE_QUEUE_NAME = "dimensionDelete";
    public static final String DIM_DELETE_QUEUE_FLUSH_SIZE_PROP = "MAPI.DIMENSION.DELETE.QUEUE.FLUSH.SIZE";
    public static final String DIM_DELETE_QUEUE_FLUSH_SIZE_DFLT = "1000";
    /**
     * Also unused by Mapi.init, which passes "1000" as this queue's timeout default.
     */
    public static final String DIM_DELETE_QUEUE_TIMEOUT_MS_PROP = "MAPI.DIMENSION.DELETE.QUEUE.TIMEOUT";
    public static final String DIM_DELETE_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String DIM_DELETE_QUEUE_SIZE_PROP = "MAPI.DIMENSION.DELETE.QUEUE.SIZE";
    public static final String DIM_DELETE_QUEUE_SIZE_DFLT = "50000";
    
    /**
     * Property key and default values for the monitor dimension join queue name
     */
    public static final String DIM_JOIN_QUEUE_NAME = "dimensionJoin";
    /**
     * The join and join-delete queues do get their own 10000 ms timeout defaults in Mapi.init,
     * unlike the dimension and dimension-delete queues.
     */
    public static final String DIM_JOIN_QUEUE_FLUSH_SIZE_PROP = "MAPI.DIMENSION.JOIN.QUEUE.FLUSH.SIZE";
    public static final String DIM_JOIN_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String DIM_JOIN_QUEUE_TIMEOUT_MS_PROP = "MAPI.DIMENSION.JOIN.QUEUE.TIMEOUT";
    public static final String DIM_JOIN_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String DIM_JOIN_QUEUE_SIZE_PROP = "MAPI.DIMENSION.JOIN.QUEUE.SIZE";
    public static final String DIM_JOIN_QUEUE_SIZE_DFLT = "50000";
     
    /**
     * Property key and default values for the monitor dimension join delete queue name
     */
    public static final String DIM_JOINDELETE_QUEUE_NAME = "dimensionJoinDelete";
    public static final String DIM_JOINDELETE_QUEUE_FLUSH_SIZE_PROP = "MAPI.DIMENSION.JOINDELETE.QUEUE.FLUSH.SIZE";
    public static final String DIM_JOINDELETE_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String DIM_JOINDELETE_QUEUE_TIMEOUT_MS_PROP = "MAPI.DIMENSION.JOINDELETE.QUEUE.TIMEOUT";
    public static final String DIM_JOINDELETE_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String DIM_JOINDELETE_QUEUE_SIZE_PROP = "MAPI.DIMENSION.JOINDELETE.QUEUE.SIZE";
    public static final String DIM_JOINDELETE_QUEUE_SIZE_DFLT = "50000";
 
    /**
     * Property key and default values for the process queue name
     */
    public static final String PROC_MECH_QUEUE_NAME = "dcaProcess";
    /**
     * In Mapi.init this queue goes to the process data collector, while the event queue and the
     * four dimension queues go to the event interface.
     */
    public static final String PROC_MECH_QUEUE_FLUSH_SIZE_PROP = "MAPI.PROC.MECH.QUEUE.FLUSH.SIZE";
    public static final String PROC_MECH_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String PROC_MECH_QUEUE_TIMEOUT_MS_PROP = "MAPI.PROC.MECH.QUEUE.TIMEOUT";
    public static final String PROC_MECH_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String PROC_MECH_QUEUE_SIZE_PROP = "MAPI.PROC.MECH.QUEUE.SIZE";
    public static final String PROC_MECH_QUEUE_SIZE_DFLT = "50000";
    
    /**
     * Property key and default values for the monitor dimension data request queue name
     */
    public static final String DIMENSION_REQUEST_QUEUE_NAME = "dimensionRequest";
    /**
     * Handed to the data retriever in Mapi.init.
     */
    public static final String DIMENSION_REQUEST_QUEUE_FLUSH_SIZE_PROP = "MAPI.DIMENSION.REQUEST.QUEUE.FLUSH.SIZE";
    public static final String DIMENSION_REQUEST_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String DIMENSION_REQUEST_QUEUE_TIMEOUT_MS_PROP = "MAPI.DIMENSION.REQUEST.QUEUE.TIMEOUT";
    public static final String DIMENSION_REQUEST_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String DIMENSION_REQUEST_QUEUE_SIZE_PROP = "MAPI.DIMENSION.REQUEST.QUEUE.SIZE";
    public static final String DIMENSION_REQUEST_QUEUE_SIZE_DFLT = "50000";
    
    /**
     * Property key and default values for the metadata names request queue name
     */
    public static final String META_NAMES_REQUEST_QUEUE_NAME = "metadataNamesRequest";
    /**
     * Handed to the metadata publisher in Mapi.init.
     */
    public static final String META_NAMES_REQUEST_QUEUE_FLUSH_SIZE_PROP = "MAPI.META.NAMES.REQUEST.QUEUE.FLUSH.SIZE";
    public static final String META_NAMES_REQUEST_QUEUE_FLUSH_SIZE_DFLT = "1000";
    public static final String META_NAMES_REQUEST_QUEUE_TIMEOUT_MS_PROP = "MAPI.META.NAMES.REQUEST.QUEUE.TIMEOUT";
    public static final String META_NAMES_REQUEST_QUEUE_TIMEOUT_MS_DFLT = "10000"; // msecs
    public static final String META_NAMES_REQUEST_QUEUE_SIZE_PROP = "MAPI.META.NAMES.REQUEST.QUEUE.SIZE";
    public static final String META_NAMES_REQUEST_QUEUE_SIZE_DFLT = "50000";
    
    
    /**
     * Property key and default values for the resend queue size of the jms communicator
     */
    public static final String JMS_COMM_RESEND_QUEUE_SIZE_PROP = "JMS.RESEND.QUEUE.SIZE";
    /**
     * Mapi.init does not read this constant. Its fallback is the literal 100000, which has to be
     * kept equal to this value by hand.
     */
    public static final String JMS_COMM_RESEND_QUEUE_SIZE_DFLT = "100000"; //max items in resend queue
      
    /**
     * Property key and default values for MapiJndiJmsConnection
     */
    public static final String JNDI_PROVIDER_URL_PROP = "MAPI.JNDI.PROVIDER.URL";
    public static final String JNDI_PROVIDER_URL_DFLT = "";
    public static final String JNDI_ADAPTER_CLASS_PROP = "MAPI.JNDI.ADAPTER.CLASS";
    public static final String JNDI_ADAPTER_CLASS_DFLT = ""; //empty string
      
    /**
     * Property key and default values for the Connection Factory
     */
    public static final String CONNECTION_FACTORY_NAME_PROP = "connection_factory.name";
    public static final String CONNECTION_FACTORY_NAME_DFLT = "jms/optimize/connection_factory";
     
    /**
     * Property key and default values for the JMS Server
     */
    public static final String JMS_PROVIDER_URL_PROP = "mapi.jms.provider.url";

    /**
     * The default URL string for the JMS Provider.
     */
    public static final String JMS_PROVIDER_URL_DFLT = "nsp://localhost:9000";
    
    /**
     * A different key from JMS_PROVIDER_URL_PROP ("mapi.jms.provider.url"), which is the key the
     * Mapi(String) constructor fills.
     */
    public static final String JNDI_JMS_PROVIDER_URL = "jms.provider.url";
    
    /**
     * Property key and default values for the SSL usage for JMS Connections
     */
    public static final String JMS_PROVIDER_USE_SSL_PROP = "javax.net.ssl.enabled";
    public static final String JMS_PROVIDER_USE_SSL_DFLT = "false" ;

    /**
     * Property key and default values for the SSL values
     */
    public static final String JMS_PROVIDER_SSL_ENCRYPTION_PROP  = "javax.net.ssl.encryption";
    /**
     * The keyStore, keyStoreType, trustStore, trustStoreType and keyStorePassword keys reuse the
     * standard JSSE system property names. The DN key below is MAPI's own.
     */
    public static final String JMS_PROVIDER_SSL_KEYSTORE_PROP  = "javax.net.ssl.keyStore";
    public static final String JMS_PROVIDER_SSL_DN_PROP  = "jms.provider.ssl.dn";
    public static final String JMS_PROVIDER_SSL_KEYSTORE_TYPE_PROP = "javax.net.ssl.keyStoreType";
    public static final String JMS_PROVIDER_SSL_TRUSTSTORE_PROP  = "javax.net.ssl.trustStore";
    public static final String JMS_PROVIDER_SSL_TRUSTSTORE_TYPE_PROP = "javax.net.ssl.trustStoreType" ;
    public static final String JMS_PROVIDER_SSL_STORE_PASSWORD_PROP = "javax.net.ssl.keyStorePassword";
    
    
    /**
     * The name for the JMS Topic used for publishing Cache change events 
     *  topic/cache_change
     */
    public static final String CACHE_CHANGE_TOPIC ="topic/cache_change" ;
    
    /**
     * The name for the JMS Topic used for publishing requests for Cache changes
     *  topic/cache_request
     */
    public static final String CACHE_REQUEST_TOPIC = "topic/cache_request";
    
    /**
     * The name for the JMS Queue used for sending Cache changes in response to requests
     * 
     * queue/cache_reply
     */
    public static final String CACHE_REPLY_QUEUE= "queue/cache_reply";
    
    /**
     * The typical domain that the topics operate in.
     */
    public static final String SUBSCRIPTION_CACHE_DOMAIN = "subscription_cache";
    
    /**
     * Passed to Subscription in Mapi.init as the registration queue, alongside the cache topics
     * and SUBSCRIPTION_CACHE_DOMAIN.
     */
    public static final String SUBSCRIPTION_REGISTRATION_QUEUE = "queue/subscription_registration";
    
    /**
     * The name for the JMS Topic used for publishing Process Model events
     * topic/process_model
     * 
     */
    public static final String PROCESS_MODEL_TOPIC= "topic/process_model";
    
    /**
     * The name for the JMS Queue used for events
     * queue/dca_event
     */
    public static final String DCA_EVENT_QUEUE = "queue/dca_event";  
    
    /**
     * The name for the JMS Queue used for requesting a Process Model
     * 
     * queue/process_model_request
     */
    public static final String PROCESS_MODEL_REQUEST_QUEUE = "queue/process_model_request";
    
    /**
     * The name for the JMS Topic used as reply for events
     * 
     * topic/dca_event_response
     */
    public static final String DCA_EVENT_RESPONSE_TOPIC="topic/dca_event_response";
    
    
    /**
     * The queue the event interface uses for dimension data, together with DCA_EVENT_QUEUE and
     * DCA_EVENT_RESPONSE_TOPIC.
     */
    public static final String	DCA_DIMENSION_QUEUE="queue/dca_dimension"; 
    
    /**
     * The name for the JMS Queue used for sending Process Instance Event
     * 
     * queue/process_instance
     */
    public static final String PROCESS_INSTANCE_QUEUE = "queue/process_instance";
    /**
     * The name for the JMS Topic used as reply for Process Instance Event
     * topic/process_event_response
     */
    public static final String PROCESS_EVENT_RESPONSE_TOPIC = "topic/process_event_response";
    /**
     * The name for the JMS Queue used for requesting Dimension Data
     * queue/dimension_request
     */
    public static final String DIMENSION_REQUEST_QUEUE = "queue/dimension_request";
    /**
     * The name for the JMS Topic used for receiving the requested Dimension Data
     * topic/dimension_response
     */
    public static final String DIMENSION_RESPONSE_TOPIC = "topic/dimension_response";
    
	/**
	 * The name of the JMS Queue used for sending Deployment data.
	 * queue/deployment
	 */
    public static final String DEPLOYMENT_QUEUE = "queue/deployment";
	/**
     * The name of the JMS Topic used for receiving replies for any
     * Deployment data events published. (topic/deployment_response)
     */
    public static final String DEPLOYMENT_RESPONSE_TOPIC = "topic/deployment_response";
    /**
     * The name of the JMS Queue used for requesting metadata names only.
     * queue/meta_names_request
     */
    public static final String META_NAMES_REQUEST_QUEUE = "queue/meta_names_request";
    /**
     * The name of the JMS Topic used for receiving metadata replies.
     * topic/meta_names_response
     */
    public static final String META_NAMES_RESPONSE_TOPIC = "topic/meta_names_response";

    /**
     * The property key and default value for the MAPI resource bundle name
     */
    public static final String MAPI_RESOURCE_BUNDLE_NAME_PROP = "MAPI.RESOURCE.BUNDLE.NAME";
    public static final String MAPI_RESOURCE_BUNDLE_NAME_DFLT = "com.talrero.optimize.logging.resources.MapiLoggingResourceBundle";

    /**
     * MAPI component ID
     */
    public static final String MAPI_COMPONENT_ID = "MonitorAPI";
    public static final String LOGGER_TYPE_PROP = "MAPI.LOGGER.TYPE";
    public static final String LOGGER_TYPE_DFLT = "LOG4J";
    
    /**
     * Read as a JVM system property, not from the MAPI Properties. Its presence alone, with any
     * value, makes MapiClientMechanism publish each event synchronously.
     */
    public static final String MAPI_SYNC_EVENT_FLAG = "sag.opt.mapi.sync.event.flag";
    
    // Names of the EDA package interface and class
    public static final String INTERFACE_TO_INDICATE_EDA_PACKAGE_AVAILABILITY = "com.talrero.optimize.eda.IProcessEventEdaPublisher";
    /**
     * Fully qualified names held as strings, so the compiler will not catch a rename or move of
     * those types.
     */
    public static final String CLASS_TO_INDICATE_EDA_PACKAGE_AVAILABILITY = "com.talrero.optimize.eda.ProcessEventEdaPublisher";
    
    /**
     * Read from the MAPI Properties by the EDA constructors with Boolean.parseBoolean, so only
     * "true", in any case, enables EDA publishing.
     */
    public static final String MAPI_EDA_ENABLE_FLAG = "sag.opt.mapi.eda.enable.flag";
    public static final String MAPI_EDA_ENABLE_FLAG_DEFAULT = "false";
    
    /**
     * Unlike most keys here, it has no default constant. Mapi.init passes the raw value, or null
     * when it is unset, to the process model request publisher.
     */
    public static final String REQUEST_WAIT_INTERVAL = "request.wait.interval";
}

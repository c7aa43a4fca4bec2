package com.talrero.optimize.management;

import com.zallador.event.routing.EventRouting;
import com.talrero.common.eda.ProcessEventEdaPublisher;
import com.talrero.common.mapi.ICallbackRegistration;
import com.talrero.common.mapi.IDataRetriever;
import com.talrero.common.mapi.IMonitorDataCollector;
import com.talrero.common.mapi.IProcessDataCollector;
import com.talrero.common.mapi.MapiCommunication;
import com.talrero.common.mapi.jms.MapiCommunicator;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.intf.IMetadataPublisher;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.util.BufferedQueue;

import java.util.Properties;

import org.osgi.util.tracker.ServiceTracker;

/**
 * Builds and owns the MAPI buffered queues, the JMS communicator and the collectors and publishers
 * wired onto it. Each getter returns an instance created once in init and never reassigned
 * afterwards.
 */
public class Mapi implements MapiConstants {
     
    /**
     * Milliseconds safeStop sleeps between queue-size checks while data is still buffered, so it
     * checks once every five seconds.
     */
    protected static final int SAFE_DESTROY_WAIT = 5000;

    private static final String MAPI = "mapi";

    private volatile ICommunication communication;

    private volatile IMonitorDataCollector eventInterface;

    private volatile IDataRetriever dataRetrieverInterface;

    private volatile IProcessDataCollector processInterface;

    private volatile IMetadataPublisher metadataPublisher;

    private volatile ICallbackRegistration callbackRegistration;

    private volatile MapiCommunication mapiCommunication;

    private volatile IDataPublisher processModelJmsPublisher;

    /**
     * Set only by the EDA constructors, before init runs. The other constructors leave it null,
     * and init then creates no process model publisher.
     */
    private IProcessModelHandler processModelHandler;

    /**
     * Monitor Internal Component Constructor
     * @param url the JMS provider URL
     */
    public Mapi(String url) {
        // check parameters
        if (url == null) {
            throw new RuntimeException("URL parameter must not be null");
        }

        // The given URL is stored under JMS_PROVIDER_URL_PROP, replacing any value for that key in
        // the system properties.
        Properties props = MapiInit.getSystemProps();
        props.put(JMS_PROVIDER_URL_PROP, url);
            
        init(props, null);
    }

    /**
     * <p> 
     * Constructor for Mapi
     * </p> 
     * @param props pass MAPI configuration properties
     */
    public Mapi(Properties props) {
        init(props, null);
    }

    /**
     * <p> 
     * Constructor for Mapi with EDA publishing through the given event routing.
     * </p> 
     * @param props pass MAPI configuration properties
     * @param eventRouting used to publish process events when EDA publishing is enabled
     */
    
    public Mapi(Properties props, EventRouting eventRouting)
    {
        
        if (eventRouting == null)
        {
            LoggingUtil.log(getClass(), Level.ERROR, "EventRouting not initialised");
            throw new RuntimeException("EventRouting is not initialised");
        }
        
        ProcessEventEdaPublisher processEventEdaPublisher = null;
        // Must exist before init, which creates processModelJmsPublisher only when this handler is
        // non-null.
        processModelHandler = new ProcessModelHandler();
        
        // Only "true", in any letter case, enables EDA. An absent property falls back to the
        // "false" default.
        boolean publishEDA = Boolean.parseBoolean(props.getProperty(MAPI_EDA_ENABLE_FLAG, MAPI_EDA_ENABLE_FLAG_DEFAULT));
        
        // When EDA is off, init receives a null publisher and the process data collector is built
        // without one.
        if(publishEDA)
            processEventEdaPublisher = new ProcessEventEdaPublisher(publishEDA, eventRouting, processModelHandler);
        
        init(props, processEventEdaPublisher);
        LoggingUtil.log(getClass(), Level.INFO, "Mapi interface is initialised");

        // Must run after init, which assigns processModelJmsPublisher; called any earlier it would
        // pass null.
        processModelHandler.init(processModelJmsPublisher);
    }
    
    /**
     * <p> 
     * Constructor for Mapi with EDA publishing through a tracked event routing service.
     * </p> 
     * @param props pass MAPI configuration properties
     * @param eventRoutingTracker used to publish process events when EDA publishing is enabled
     */
    public Mapi(Properties props, ServiceTracker eventRoutingTracker)
    {
        if(eventRoutingTracker == null)
        {
            LoggingUtil.log(getClass(), Level.ERROR, "EventRouting not initialised");
            throw new RuntimeException("EventRouting is not initialised");
        }
        
        ProcessEventEdaPublisher processEventEdaPublisher = null;
        processModelHandler = new ProcessModelHandler();
        
        boolean publishEDA = Boolean.parseBoolean(props.getProperty(MAPI_EDA_ENABLE_FLAG, MAPI_EDA_ENABLE_FLAG_DEFAULT));
        
        if(publishEDA)
            processEventEdaPublisher = new ProcessEventEdaPublisher(publishEDA, eventRoutingTracker, processModelHandler);
        
        init(props, processEventEdaPublisher);
        LoggingUtil.log(getClass(), Level.INFO, "Mapi interface is initialised");

        processModelHandler.init(processModelJmsPublisher);
    }

    /**
     * <p> Initialize required interface instances </p>
     * @param props with MAPI configuration data
     * @param processEventEdaPublisher to publish process events through EDA, may be null
     */
    private void init(Properties props, ProcessEventEdaPublisher processEventEdaPublisher) {

        // The logger is configured first so every later step, including the JMS failure below,
        // logs through it. The dimension and dimension-delete queues below get a literal 1000 ms
        // timeout default rather than their 10000 ms constants.
        MapiInit.initLogger(props);

        // create BufferedQueue for monitor data
        BufferedQueue queue = MapiInit.initQueue(props, EVENT_QUEUE_NAME, EVENT_QUEUE_FLUSH_SIZE_PROP, EVENT_QUEUE_FLUSH_SIZE_DFLT, EVENT_QUEUE_TIMEOUT_MS_PROP, EVENT_QUEUE_TIMEOUT_MS_DFLT, 
                EVENT_QUEUE_SIZE_PROP, EVENT_QUEUE_SIZE_DFLT);

        // create BufferedQueue for dim data
        BufferedQueue queue1 = MapiInit.initQueue(props, DIM_QUEUE_NAME, DIM_QUEUE_FLUSH_SIZE_PROP, DIM_QUEUE_FLUSH_SIZE_DFLT, DIM_QUEUE_TIMEOUT_MS_PROP, "1000", 
                DIM_QUEUE_SIZE_PROP, DIM_QUEUE_SIZE_DFLT);

        // create BufferedQueue for dim delete data
        BufferedQueue queue2 = MapiInit.initQueue(props, DIM_DELETE_QUEUE_NAME, DIM_DELETE_QUEUE_FLUSH_SIZE_PROP, 
                DIM_DELETE_QUEUE_FLUSH_SIZE_DFLT, DIM_DELETE_QUEUE_TIMEOUT_MS_PROP, "1000", DIM_DELETE_QUEUE_SIZE_PROP, DIM_DELETE_QUEUE_SIZE_DFLT);

        // create BufferedQueue for dim join data
        BufferedQueue queue3 = MapiInit.initQueue(props, DIM_JOIN_QUEUE_NAME, DIM_JOIN_QUEUE_FLUSH_SIZE_PROP, DIM_JOIN_QUEUE_FLUSH_SIZE_DFLT, DIM_JOIN_QUEUE_TIMEOUT_MS_PROP, DIM_JOIN_QUEUE_TIMEOUT_MS_DFLT, 
                DIM_JOIN_QUEUE_SIZE_PROP, DIM_JOIN_QUEUE_SIZE_DFLT);

        // create BufferedQueue for dim joindelete data
        BufferedQueue queue4 = MapiInit.initQueue(props, DIM_JOINDELETE_QUEUE_NAME, 
                DIM_JOINDELETE_QUEUE_FLUSH_SIZE_PROP, DIM_JOINDELETE_QUEUE_FLUSH_SIZE_DFLT, DIM_JOINDELETE_QUEUE_TIMEOUT_MS_PROP, DIM_JOINDELETE_QUEUE_TIMEOUT_MS_DFLT, DIM_JOINDELETE_QUEUE_SIZE_PROP, DIM_JOINDELETE_QUEUE_SIZE_DFLT);

        // create BufferedQueue for process data
        BufferedQueue queue5 = MapiInit.initQueue(props, PROC_MECH_QUEUE_NAME, PROC_MECH_QUEUE_FLUSH_SIZE_PROP, PROC_MECH_QUEUE_FLUSH_SIZE_DFLT, 
                PROC_MECH_QUEUE_TIMEOUT_MS_PROP, PROC_MECH_QUEUE_TIMEOUT_MS_DFLT, PROC_MECH_QUEUE_SIZE_PROP, PROC_MECH_QUEUE_SIZE_DFLT);

        // create Buffered Queue for Dim request data
        BufferedQueue queue6 = MapiInit.initQueue(props, DIMENSION_REQUEST_QUEUE_NAME, DIMENSION_REQUEST_QUEUE_FLUSH_SIZE_PROP, DIMENSION_REQUEST_QUEUE_FLUSH_SIZE_DFLT, 
                DIMENSION_REQUEST_QUEUE_TIMEOUT_MS_PROP, DIMENSION_REQUEST_QUEUE_TIMEOUT_MS_DFLT, DIMENSION_REQUEST_QUEUE_SIZE_PROP, DIMENSION_REQUEST_QUEUE_SIZE_DFLT);

        // create Buffered Queue for meta names request data
        BufferedQueue queue7 = MapiInit.initQueue(props, META_NAMES_REQUEST_QUEUE_NAME, META_NAMES_REQUEST_QUEUE_FLUSH_SIZE_PROP, META_NAMES_REQUEST_QUEUE_FLUSH_SIZE_DFLT, 
                META_NAMES_REQUEST_QUEUE_TIMEOUT_MS_PROP, META_NAMES_REQUEST_QUEUE_TIMEOUT_MS_DFLT, META_NAMES_REQUEST_QUEUE_SIZE_PROP, META_NAMES_REQUEST_QUEUE_SIZE_DFLT);

        // The resend capacity comes straight from the property; any integer, including zero or a
        // negative one, is passed on unchecked.
        int resendQueueSize;

        try {
            // Integer.parseInt throws NumberFormatException for a missing (null) property as well
            // as for non-numeric text, so one catch covers both. The 100000 fallback equals
            // JMS_COMM_RESEND_QUEUE_SIZE_DFLT.
            resendQueueSize = Integer.parseInt(props.getProperty(JMS_COMM_RESEND_QUEUE_SIZE_PROP));
        } catch (NumberFormatException e) {
            // The catch block run if the property is not set, or if it can't be parsed into an integer.
            // DEFAULT VALUE
            resendQueueSize = 100000;
        }

        try
        {
            communication = 
                new MapiCommunicator(
                    MapiInit.getJndiJmsProps(props),
                    resendQueueSize);
            // A communicator that was built but cannot connect is turned into an exception here.
            // It then takes the same log-and-rethrow path as a construction failure, and in either
            // case no collector is created.
            if (!communication.isConnectionValid()) {
                throw new RuntimeException("JMS Connection failed");
            }
        }
        
        catch (RuntimeException e)
        {
            String msg = "MapiCommunicator object not created. JMS connection configuration is invalid or the JMS provider (broker) is down.";
            LoggingUtil.logString(getClass(), Level.ERROR, msg);
            throw e;
        }

        // create event interface impl
        eventInterface =
            MapiInit.setupWSManagementInterface(
                DCA_DIMENSION_QUEUE,
                DCA_EVENT_QUEUE,
                DCA_EVENT_RESPONSE_TOPIC,
                queue4,
                queue3,
                queue1,
                queue2,
                queue,
                communication);

        // create process data collector impl        
        processInterface =
            MapiInit.setupProcessDataCollector(
                CACHE_CHANGE_TOPIC,
                CACHE_REQUEST_TOPIC,
                CACHE_REPLY_QUEUE,
                communication,
                queue5,
                PROCESS_INSTANCE_QUEUE,
                PROCESS_EVENT_RESPONSE_TOPIC,
                processEventEdaPublisher);

        // create callback registration impl
        callbackRegistration =
            new Subscription(
                communication,
                CACHE_REQUEST_TOPIC, 
                CACHE_CHANGE_TOPIC, 
                CACHE_REPLY_QUEUE,
                SUBSCRIPTION_REGISTRATION_QUEUE,
                SUBSCRIPTION_CACHE_DOMAIN);

        // create meta publisher impl
        metadataPublisher = 
            MapiInit.setupMetadataPublisher(
                queue7,
                DEPLOYMENT_QUEUE,
                DEPLOYMENT_RESPONSE_TOPIC,
                META_NAMES_REQUEST_QUEUE,
                META_NAMES_RESPONSE_TOPIC,
                communication);

        // create Process model handler
        if (processModelHandler != null) {
            // Only the EDA constructors reach this. An unset REQUEST_WAIT_INTERVAL is passed on as
            // null.
            processModelJmsPublisher =
                    MapiInit.setupProcessModelRequestPublisher(
                            PROCESS_MODEL_REQUEST_QUEUE, PROCESS_MODEL_TOPIC,
                             communication, MAPI,
                            processModelHandler, 
                            props.getProperty(REQUEST_WAIT_INTERVAL)
                            );
        }
        
        // create data retriever impl

        dataRetrieverInterface =
            MapiInit.setupDataRetriever(
                DIMENSION_REQUEST_QUEUE,
                DIMENSION_RESPONSE_TOPIC,
                queue6,
                communication);

        // start communication interface
        communication.start();

        // create the mapi communication instance
        mapiCommunication = new MapiCommunication(communication);
    }

    /**
     * <p> 
     * This method is to get the metadata publishing interface of MAPI.
     * </p> 
     * @return the metadata publishing interface.
     */
    
    public IMetadataPublisher getMetadataPub() {
        return metadataPublisher;
    }

    /**
     * <p> 
     *  This method is to get the event interface publishing interface of MAPI.
     * </p> 
     * @return The interface to publish events.
     */
    
    public IMonitorDataCollector getMonitorDC() {
        return eventInterface;
    }

    /**
     * <p>
     * This method is to get the process data publishing interface of MAPI.
     * </p>
     * @return The interface to publish process data.
     */

    public IProcessDataCollector getProcessDC() {
        return processInterface;
    }

    /**
     * <p>
     * This method is to get the callback registration interface of MAPI
     * </p> 
     * @return The ICallbackRegistration implementation
     */
    
    public ICallbackRegistration getCallbackReg() {
        return callbackRegistration;
    }

    /**
     * <p>
     * This method is to get the data retrieval interface of MAPI.
     * </p>
     * @return The interface to request and retrieve data.
     */

    public IDataRetriever getDataRet() {
        return dataRetrieverInterface;
    }

    /**
     * <p>
     * The get the MapiCommunication implementation.
     * </p>
     * @return The MapiCommunication implementation
     */
    
    public MapiCommunication getMapiComm() {
        return mapiCommunication;
    }
     
    /**
     * <p>
     * This method is to get the ability to adjust the resend buffer.
     * </p>
     * @param newCapacity a new capacity for the resend buffer.
     */
    public void setResendQueueSize(int newCapacity) {
        // Delegates straight to the communicator with no range check on newCapacity.
        communication.setMaxResendQueueCapacity(newCapacity);
    }
    
    /**
     * <p>
     * This method is to check the queue sizes in mapi. 
     * </p>
     * @return total size outstanding size is the sum of all buffered queues 
     * and the resend queue.
     */
    public int getCurrentQueueSizes()
    {
        // Sums only the event, data retriever and process collector queues. The metadata
        // publisher's queue is not counted, so safeStop does not wait for it.
        int totalInternalQSisze = eventInterface.getAllBufferedQueueSizes() +
        dataRetrieverInterface.getAllBufferedQueueSizes() +
        processInterface.getAllBufferedQueueSizes();

        return (totalInternalQSisze + communication.getOutstandingQueueSize());
    }
    
    /**
     * <p>
     * This method stops all tasks without waiting
     * for the queues to be empty.
     * </p>
     * @param quick passed on when destroying the communication interface
     */          
    public void stop(boolean quick)
    {
        // Same shutdown order as safeStop, threads first and then the communicator, but without
        // waiting for buffered data to drain.
        LoggingUtil.logString(Mapi.class, Level.INFO, "Stopping instance");
        stopAllThreads();
        communication.destroy(quick);

    }
    
    /**
     * <p>
     * This will attempt to wait until queues are cleared before it shuts down the JMS consumers.
     * </p>
     */
    public void safeStop()
    {
        LoggingUtil.logString(Mapi.class, Level.INFO, "Attempting to safe stop instance");
 
        boolean done = false;

        // Polls until all counted queues are empty, checking every SAFE_DESTROY_WAIT ms. There is
        // no overall time limit: the loop ends only when the total reaches zero or a sleep is
        // interrupted.
        while (done == false)
        {
            int queueSize = getCurrentQueueSizes();
            if (queueSize == 0)
            {
                try
                {
                    // Waits one more second after the total first reads zero before shutting down.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
                done = true;
            }
            else
            {
                try
                {
                    LoggingUtil.logString(Mapi.class, Level.INFO, 
                        "Queue size [" + 
                        queueSize + 
                        "] waiting " + 
                        SAFE_DESTROY_WAIT + " miliseconds to try destroying instance again");
                    Thread.sleep(SAFE_DESTROY_WAIT);
                }
                catch (InterruptedException e)
                {
                    // An interrupt during the wait ends the loop, and shutdown proceeds with data
                    // possibly still queued. The thread's interrupt status is restored.
                    Thread.currentThread().interrupt();
                    done = true;
                }
            }
         }
        
        stopAllThreads();
        communication.destroy(false);

    }

    /**
     * The cast holds because init always assigns a Subscription to callbackRegistration.
     */
    private void stopAllThreads() {
        MapiInit.stopMonitorDataCollector(eventInterface);
        MapiInit.stopDataRetriever(dataRetrieverInterface);
        MapiInit.stopProcessDataCollector(processInterface);
        MapiInit.stopMedatataPublisher(metadataPublisher);
        Subscription cbrImpl = (Subscription)callbackRegistration;
        cbrImpl.stop();
    }
   
}

/*
 * Supplies the base table of log message templates, keyed by short names, that a
 * ListResourceBundle serves to the logger, plus the helper that subclasses use to chain their own
 * tables onto it. The logger fetches a template by key through ResourceBundle.getBundle and
 * replaces each {n} token with the n-th parameter. Each subclass's no-argument getContents returns
 * the parent tables followed by its own, built with combineContents, so a bundle further down the
 * hierarchy carries every template above it. Because the class is abstract, only a concrete
 * subclass can be loaded as the bundle.
 */
package com.talrero.optimize.logging.resources;

import java.util.ListResourceBundle;

/**
 * This class specifies the content for the ResourceBundle that is used by the
 * Optimize. New message keys should be added to the end of the contents array.
 * 
 */
public abstract class OptimizeLoggingResourceBundle extends ListResourceBundle
{

    /**
     * Each row is a two-element {key, template} pair. ListResourceBundle requires the key to be a
     * String, and the logger casts the value to String, so both entries must stay strings.
     * Placeholders are numbered from 0 by parameter position, not by their order in the text, as
     * in jmsEventSendErrorQueueProp where {1} comes before {0}. A placeholder whose parameter is
     * null or missing stays in the message as written, because the logger only substitutes
     * non-null parameters.
     */
    static final Object[][] contents =
    // LOCALIZE THIS
    // add params only if these are NEEDED,
    // Example---List of items {0}: {1}
    // One exception, the key must have the ** LAST ** paramters as the
    // exception
    // Example--Destintion {0} is invalid: {1}
    {
            { "serverShutdown", "Shutting down server" },
            { "portShutdown", "Shutting down http URL {0}" },
            { "serverStartupError", "Error starting server on URL [{0}]" },
            { "serverStartupWarning", "Could not start server on URL [{0}]" },
            { "serverExiting", "Server exiting due to [{0}]" },
            { "serverRestarting", "Application is shutting down. Tanuki wrapper will kick off start" },
            { "httpServerShutdown", "Application is shutting down" },
            { "httpServerSSLConfigLoaded", "Loaded Glue SSL configuration file \"{0}\"." },
            { "httpServerSSLConfigFileReadError", "Could not load Glue SSL configuration file \"{0}\"." },
            { "configLoaded", "Loaded configuration file \"{0}\"." },
            { "configFileReadError", "Could not load configuration file \"{0}\"." },
            { "scPoolAdaptStart", "Starting connection pool [{0}]" },
            { "scPoolAdaptGetDS", "Looking up data source with alias [{0}]" },
            { "scPoolAdaptGetDSError", "Error looking up data source with alias [{0}]" },
            { "scPoolAdaptGetConnectError", "All database connection in use for pool {0}" },
            { "scPoolAdaptConnectPoolExhaust",
                    "Connection pool exhausted: listing all objects holding a handle to a connection: {0}" },
            { "jmsEventSendNullMessageAttempt", "Attempted to send a null message to destination: {0}" },
            { "jmsEventSendSuccessEntry", "Sent following JMS events to {0} with {1}.  Key list: {2}" },
            { "jmsEventSendSuccessNoEntry", "Sent JMS events sucessfully to {0} with {1}" },
            { "jmsEventSendErrorParams", "Severe Application error sending JMS events to {0}. Key list: {1}" },
            { "jmsEventSendErrorNoParams",
                    "Severe Application error sending JMS events to {0}" },
            { "jmsEventSendErrorQueueProp",
                    "Queuing events {1} to attempt resend to {0} - Parameters {2}" },
            { "jmsEventSendErrorQueueNoProp",
                    "Queuing events {1} to attempt resend to {0}" },
            { "jmsEventSendNotification", "Attempting to send events to JMS" },
            { "jmsEventSendErrorDestination",
                    "Could not lookup JMS Destination by name: {0} to send message body: {1}" },
            { "jmsEventSendErrorProducer",
                    "Could not get MessageProducer object for destination name: {0} to send message body: {1}" },
            { "jmsEventResendParams", "Attempting to resend event to {0} - Object {1} - Parameters {2}" },
            { "jmsEventResendNoParams", "Attempting to resend event to {0} - Object {1}" },
            { "jmsOnMessageError", "Error handling message for destination: {0}, message: {1}" },
            { "jmsUtilCreateQueueError", "Error while creating Broker Topics/Groups/Queues" },
            { "jmsUtilCloseOnResetWarning", "Error closing current connection on reset" },
            { "jmsResendQueueRemove", "Dropped Queue Item - {0}" },
            { "jmsConsumerCleanupWarning", "Error closing message consumer on exceptional condition" },
            { "jmsProducerCleanupWarning", "Error closing message producer on exceptional condition" },
            { "jmsSessionCleanupWarning", "Error closing session on exceptional condition" },
            { "jmsCloseMessageProducerError", "Error closing message producer" },
            { "jmsCloseMessageConsumerError", "Error closing message consumer" },
            { "jmsCloseSessionError", "Error closing session for destination: {0}" },
            { "jmsSSLConfigWarning", "Can't determine SSL configuration possibly do to earlier version" },
            { "jmsSSLConfigPasswordError", "SSL is enabled but store password is not specified" },
            { "jmsSSLConfigKeyStoreError", "SSL is enabled but keystore file is not specified" },
            { "jmsSSLConfigKeyStoreTypeError", "SSL is enabled but keystore type is not specified" },
            { "jmsSSLConfigTrustStoreError", "SSL is enabled but truststore file is not specified" },
            { "jmsSSLConfigTrustStoreTypeError",
                    "SSL is enabled but truststore type is not specified" },
            { "jmsSSLConfigEncryptFlagError", "SSL is enabled but encryption flag is not specified" },
            { "jmsSSLPasswordError", "Error while retrieving password for SSL certificate stores" },
            { "jndiCreateMessageConsumerError", "Error creating consumer to destination: {0}" },
            { "jndiCloseMessageConsumerError", "Error closing MessageConsumer" },
            { "runDestinationReceiverError", "Error running DestinationReceiver thread: {0}" },
            { "jndiUtilInit", "Initialization of JNDI Context with {0}" },
            { "jndiUtilInitError", "JNDI Context cannot be initialized with {0}" },
            { "jndiUtilInitDone", "JNDI Context has already been initialized" },
            { "jndiUtilDestroy", "Destroying JNDI Context" },
            { "jndiUtilDestroyError", "JNDI Context could not be destroyed" },
            { "jndiUtilGetContextError", "Cannot retrieve JNDI Context" },
            { "jndiUtilDumpContext", "Dumping JNDI Context {0}" },
            { "jndiUtilDumpContextError", "Error dumping JNDI Context {0}" },
            { "localJndiContextLookupInfo", "{0} is not bound to JNDI server" },
            { "localJndiContextUnbindError", "Could not bind JNDI name {0}" },
            { "localJndiContextBoundError", "Already bound to JNDI name {0}" },
            { "localJndiContextBind", "{0} bound to context" },
            { "localJndiContextLookupNotFound", "Path {0} not found" },
            { "bufferedQueueOverloaded", "Queue {0} is overloaded, starting to drop items" },
            { "bufferedQueueItemDropped", "Dropped Queue Item - {0}" },
            { "bufferedQueuePopError", "Buffered Queue popAll() error" },
            { "bufferedQueueAddListener", "Adding Listener {0}" },
            { "bufferedQueueNotifyListener", "Notifying Listener {0} of dropped item {1}" },
            { "updateCallbacksCacheError", "Error updating Callback Cache {0}" },
            { "routingRetrieveTable", "Acquiring routing table" },
            { "routingProcessError", "{0} is not a valid process tracking object" },
            { "routingCacheUpdateKeyEqual", "Cache updated" },
            { "routingCacheUpdateKeyNotEqual", "Cache updated with key {0}" },
            { "wsDcaHttpShutdownError", "Could not shutdown HTTP server {0}" },
            { "wsDcaRegisterServiceSuccess", "Registered web service - {0}" },
            { "wsDcaRegisterServiceError", "Could not register web service - {0}" },
            { "wsDcaUnregisterServiceError", "Could not unregister web service - {0}" },
            { "wsDcaNoHttpServer", "Could not register web services, no HTTP server started" },
            { "wsDcaNoHttpContexts", "Could not register web services, no HTTP contexts" },
            { "srvcProviderGenerateError", "Error generating service monitors" },
            { "configFileLoadError", "Configuration file {0} not loaded." },
            { "configFileNotFound", "Configuration file {0} not found." },
            { "configFileLoadComplete", "Configuration file {0} loaded." },
            { "configFileLoadPropertyError",
                    "Could not set property {0} in configuration file {1}." },
            { "documentBuilderError", "Could not create the XML document builder" },
            { "datatypeFactoryInitError", "Could not initialize the XML datatype factory" },

            { "printAlarm", "HEALTH INFO [fm-{0}K/tm-{1}K/cm-{2}K/mm-{3}K/pma-{4}%/tc-{5}]" },
            { "forceGC", "HEALTH INFO - Percent memory used - {0}%. Attempting to force garbage collection." },
            { "printAlarmLowMemWarn",
                    "HEALTH INFO - Memory used {0}K - Memory available {1}K - Used {2}%.  Close to shutdown threshold of {3}%.  Consider increasing heap size." },
            { "printAlarmOutOfMemoryERROR",
                    "HEALTH INFO - Memory used {0}K - Memory available {1}K - Used {2}% - Exceeds threshold of {3}% {4} times.  Please shutdown and increase heap size" },

            { "buildDataRequest", "Request for build data" },
            { "waitingOnConfigFile", "Waiting for configuration file : {0}" },
            { "truncatedStepNameWarning",
                    "Truncating step name from {0} to db limit of {1} characters for Process: {2}, Step: {3}" },
            { "truncatedStageNameWarning",
                    "Truncating stage name from {0} to db limit of {1} characters for Process: {2}, Stage: {3}" },
            { "dbUtilCloseResourcesStatementError", "Error closing statement {0}" },
            { "dbUtilCloseResourcesResultSetError", "Error closing result set {0}" },
            { "wsActionInvokeAction", "Error sending context {0}" },
            { "taskObserverAddComponent", "Adding component [{0}] to monitor and reply to destination [{1}]" },
            { "taskObserverBufferMessage", "Buffering messages for component [{0}] to destination [{1}]" },
            { "taskObserverSendMessage", "Sent {0} messages to destination [{1}]" },
            { "cdsInitSuccess", "Successfully initialized Common Directory Services" },
            { "cdsInitError",
                    "Error initializing Common Directory Services. Email alerts cannot not be sent." },
            { "cdsInitNoConnection", "Error initializing Common Directory Services - could not retrieve pool" },
            { "cdsInitShutdown", "Shutdown Common Directory Services" },
            { "dataRouterNumEventsSent", "Sending {0} unknown events from router" },

            { "sendingPoolDownMessage", "Sending pool down notification for component: {0}" },
            { "sendingPoolUpMessage", "Sending pool up notification for component: {0}" },
            { "poolDownNotificationMessage", "Received pool down notification for component: {0}" },
            { "poolUpNotificationMessage", "Received pool up notification for component: {0}" },
            { "poolShutdownMessage", "Stopping connection pool for component: {0}" },
            { "poolStartUpMessage", "Restarting connection pool for component: {0}" },
            { "waitingForPoolUpNofication", "Waiting for pool up notification for component: {0}" },
            { "listenerNotificationError", "An unexpected error occurred during notification" },
            { "poolIsDownError", "The connection pool has been shutdown: {0}" },
            { "poolStartupError",
                    "The connection pool failed to start; retrying initialization: {0}" },
            { "spring.loadingConfigFile", "Loading spring files from configuration file: {0}" },
            { "spring.loadingFromDirectory", "Loading all spring files from directory: {0}" },
            { "spring.loadingSpringFile", "Loading spring file: {0}" }

    };

    /**
     * Return a two dimensional Object array containing the key and value for
     * each error condition.
     * 
     * @return a two dimensional Object array containing the key and value for
     *         each error condition.
     */
    @Override
    protected Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy. combineContents only reads
        // from it, and the subclasses place it first in their combined tables.
        return contents;
    }

    /**
     * Combine two two dimensional Object arrays into one. Used to combine the
     * contents of this array with those of its children.
     * 
     * @param cont1
     *            Two dimensional Object array to be combined
     * @param cont2
     *            Other Two dimensional Object array to be combined
     * @return The two arrays combined into one.
     */
    protected static Object[][] combineContents(Object[][] cont1, Object[][] cont2)
    {
        // Sized for every row of both inputs with no deduplication, so a key present in both
        // appears twice. Each row is allocated with two slots, matching the key/value shape; for
        // example, inputs of 3 rows and 2 rows give a 5-row result. A null input throws
        // NullPointerException.
        Object[][] retContents = new Object[cont1.length + cont2.length][2];
        // Next free row in the result. It carries over from the first loop into the second, so the
        // second array's rows start right after the first's.
        int retContentsCtr = 0;

        // Copies the first array's rows in order into rows 0 to cont1.length-1 of the result; in
        // the example, rows 0, 1 and 2.
        for (int outerLoop = 0; outerLoop < cont1.length; outerLoop++)
        {
            int innerLoop;
            // Copies element references one by one into the preallocated row rather than reusing
            // the source row, so the result never shares row arrays with its inputs. A source row
            // longer than two elements throws ArrayIndexOutOfBoundsException, and a shorter one
            // leaves the remaining slot null.
            for (innerLoop = 0; innerLoop < cont1[outerLoop].length; innerLoop++)
            {
                retContents[retContentsCtr][innerLoop] = cont1[outerLoop][innerLoop];
            }
            // Advances once per source row, whatever that row's length.
            retContentsCtr++;
        }

        // Appends the second array's rows after the first; in the example they land in rows 3 and
        // 4. ListResourceBundle builds its lookup map from the contents in array order, so a key
        // repeated here replaces the earlier value. That is how a subclass's entry overrides a
        // parent's.
        for (int outerLoop = 0; outerLoop < cont2.length; outerLoop++)
        {
            int innerLoop;
            for (innerLoop = 0; innerLoop < cont2[outerLoop].length; innerLoop++)
            {
                retContents[retContentsCtr][innerLoop] = cont2[outerLoop][innerLoop];
            }
            retContentsCtr++;
        }

        // The combined array is freshly allocated on each call, so each subclass getContents that
        // goes through this helper builds a new table instead of returning a shared one.
        return retContents;
    }

    /**
     * Implemented by subclasses to return the parent tables, then their own table, then
     * inContents, in that order. In the shown subclasses, DataCollectorLoggingResourceBundle's
     * getContents passes its table to MapiLoggingResourceBundle's version. That version combines
     * mapiContents with it and then places this class's contents in front, giving contents,
     * mapiContents, collectorContents. The super calls there are non-virtual, which keeps the
     * chain from looping back into the subclass.
     */
    protected abstract Object[][] getContents(Object[][] inContents);
}

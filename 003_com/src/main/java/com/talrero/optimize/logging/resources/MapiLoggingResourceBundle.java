package com.talrero.optimize.logging.resources;

/**
 * This class specifies the content for the ResourceBundle that is used by the
 * mapi classes. New message keys should be added to the end of the mapiContents
 * array.
 * 
 */
public class MapiLoggingResourceBundle extends OptimizeLoggingResourceBundle
{
    /**
     * Each row is a two-element {key, message} pair; combineContents copies at most two elements
     * per row.
     */
    static final Object[][] mapiContents =
    {
            { "jmsInit", "Initializing JMS Conntection" },
            { "dataRouterNotSupported", "Client router does not support pre-routed data" },
            { "metaPubParamNotDirectory", "Parameter {0} is not a directory" },
            { "metaPubFileFailed", "File {0} failed due to {1}" },
            { "metaPubXmlFailed", "XML File failed to retrieve priority: \n{0}" },
            { "mapiDisconnectJmsError", "Error disconnecting from JMS" },
            { "mdcFacadeAddEvent", "Received event from WS - {0}" },
            { "mdcFacadeAddCallbackEvent",
                    "Received event from WS - {0} for callback to {1} with correlation ID {2}" },
            { "mdcFacadeAddDimension", "Received dimension from WS - {0}" },
            { "pdcFacadePushControl", "Received control operation from WS - {0}" },
            { "pdcFacadePushCallbackControl",
                    "Received control operation from WS - {0} for callback to {1} with correlation ID {2}" },
            { "pdcFacadePushStepControl", "Received step control operation from WS - {0}" },
            { "pdcFacadePushStepCallbackControl",
                    "Received step control operation from WS - {0} for callback to {1} with correlation ID {2}" },
            { "pdcFacadePushExecutionError", "Received execution error from WS - {0}" },
            { "pdcFacadePushExecutionCallbackError",
                    "Received execution error from WS - {0} for callback to {1} with correlation ID {2}" } };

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
        // Parent rows come first and mapi rows follow; duplicate keys are kept in both places, not
        // removed.
        return combineContents(super.getContents(), mapiContents);
    }

    /**
     * Return the local messages plus the messages from the parent class. If
     * there is a duplicate key, the local keys override the parent keys.
     * 
     * @return The local messages plus the messages from the parent class. If
     *         there is a duplicate key, the local keys override the parent
     *         keys.
     */
    @Override
    protected Object[][] getContents(Object[][] inContents)
    {
        // This builds mapi rows plus inContents, then puts the Optimize rows in front. The order
        // is Optimize, mapi, inContents, so a subclass's rows always come last.
        Object[][] tempContents = combineContents(mapiContents, inContents);
        return combineContents(super.getContents(), tempContents);
    }
}

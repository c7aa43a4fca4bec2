package com.talrero.optimize.logging.resources;

/**
 * This class specifies the content for the ResourceBundle that is used by the
 * data collector classes. New message keys should be added to the end of the
 * collectorContents array.
 * 
 */
public class DataCollectorLoggingResourceBundle extends MapiLoggingResourceBundle
{
    /**
     * These five keys extend the mapi and Optimize tables; each row is a key followed by its
     * message.
     */
    static final Object[][] collectorContents =
    {
            { "mapiEventCallbackToProcessed",
                    "Issued Event callback to service \"processed\" located at {0} for correlationID {1}" },

            { "mapiEventCallbackToProcessedError",
                    "Failed to call Event callback service \"processed\" located at {0} for correlationID {1}" },

            { "mapiEventCallbackToFailed",
                    "Issued Event callback to service \"failed\" located at {0} for correlationID {1}" },

            { "mapiEventCallbackToFailedError",
                    "Failed to call Event callback service \"failed\" located at {0} for correlationID {1}" },

            { "mapiEventCallbackBindError",
                    "Failed to bind to Event callback service located at {0} for correlationID {1}" } };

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
        // This resolves to MapiLoggingResourceBundle.getContents(Object[][]), which gives the
        // Optimize rows first, then the mapi rows, then these collector rows. Local rows always
        // follow parent rows, so any override of a duplicate key relies on later entries winning.
        return super.getContents(collectorContents);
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
        // super.getContents() here is the mapi table (Optimize rows plus mapi rows), so the order
        // is Optimize, mapi, collector, then inContents.
        Object[][] tempContents = combineContents(collectorContents, inContents);
        return combineContents(super.getContents(), tempContents);
    }
}

package com.talrero.common.mapi;

/**
 * Interface to provide statefull Runtime Management callback
 * functionality to services.
 */
public interface ICallbackRegistration {

    /**
     * Register a callback for a specified event type, dimension or
     * attribute value.
     * @param registrationId The registration Id that represents this callback.
     * This ID is used to unregister the callback.
     * @param callbackClass The callback class of type ClassCallback.
     * @param name The name to filter callbacks.
     * @param filterType The filter type e.g. DimensionName, AttributeName, AttributeValue, DimensionValue, EventDetailMessageType, EventType.
     * @param valueToFilter the value to filter on.
     */
    void registerCallback(String registrationId, String name, String filterType,
                                 String valueToFilter, ClassCallback callbackClass);


    /**
     * Delete the callback with the given registration id.
     * @param registrationId the registration Id of the callback
     */
    void deleteCallback(String registrationId);
}

/*
 * Keeps one class call-back per dimension name and forwards dimension add and remove notifications
 * to it. The constructor creates a DimensionSubscriptionClient, passing it a client id built from
 * the current time and a random number, and this object as its InternalDimensionCallback.
 * registerCallback records the handle before asking the client to subscribe, and each notification
 * looks the handle up by the type it carries, converting the event's Dimension into the MAPI
 * Dimension before calling the class call-back.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.ClassCallback;
import com.talrero.common.mapi.ICallbackRegistration;
import com.talrero.optimize.event.common.Dimension;
import com.talrero.optimize.service.external.comm.ICommunication;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link Subscription} class registers the dimension call-backs and delegates the subscriptions to the
 * {@link DimensionSubscriptionClient}.
 * 
 */
public class Subscription implements ICallbackRegistration, InternalDimensionCallback {
    private final DimensionSubscriptionClient dimensionSubscriptionClient;
    private final Map<String, CallbackHandle> callbackMap = new ConcurrentHashMap<String, CallbackHandle>();

    public Subscription(ICommunication communication, String cacheRequestTopic, String cacheChangeTopic,
                        String cacheReplyQueue, String subscriptionRegistrationQueue, String subCacheDomain) {
        // The client id has the form of milliseconds, a dash and a random long; the time-based
        // seed is added to the generator's own seed.
        SecureRandom r = new SecureRandom();
        r.setSeed(System.currentTimeMillis());
        this.dimensionSubscriptionClient =
                new DimensionSubscriptionClient(communication, System.currentTimeMillis() + "-" + r.nextLong(), this,
                                                cacheRequestTopic, cacheChangeTopic, cacheReplyQueue,
                                                subscriptionRegistrationQueue, subCacheDomain);
    }

    public void stop() {
        this.dimensionSubscriptionClient.stop();
    }

    /**
     * {@link #registerCallback} is invoked by clients to register a call-back for a given dimension and optional
     * filter.
     * 
     * @param dimensionName
     *            the dimension name
     * @param filterBaseType
     *            the filter base type
     * @param filterAttributeName
     *            the filter attribute name
     * @param filterValue
     *            the filter value
     * @param classCallback
     *            the classCallback
     */
    @Override
    public void registerCallback(String dimensionName, String filterBaseType, String filterAttributeName,
            String filterValue, ClassCallback classCallback) {
        CallbackHandle callbackHandle = new CallbackHandle(dimensionName, classCallback);

        synchronized (callbackMap) {
            // A second registration for the same dimension replaces the earlier handle, so only
            // the latest class call-back is notified.
            callbackMap.put(dimensionName, callbackHandle);
        }
        // The handle is stored before the client is created, so a notification arriving right
        // after subscribing already finds it.
        dimensionSubscriptionClient.createClient(dimensionName, filterBaseType, filterAttributeName, filterValue);
    }

    @Override
    public void deleteCallback(String dimensionName) {
        synchronized (callbackMap) {
            // Only the local handle is removed; later notifications for this dimension find no
            // handle and are dropped.
            callbackMap.remove(dimensionName);
        }
    }

    // Dimension subscription callbacks, forwarded to the registered class callbacks
    @Override
    public void onDimensionAdd(String type, Dimension dimension, String identityAttribute, boolean attribute) {
        CallbackHandle callbackHandle;

        synchronized (callbackMap) {
            callbackHandle = callbackMap.get(type);
        }
        // Notifications for types with no registered handle are ignored.
        if (callbackHandle != null) {
            // The attribute flag picks the attribute call-back over the object call-back; the
            // remove path below uses the same rule.
            if (attribute) {
                callbackHandle.getClassCallback().onAttributeAdd(callbackHandle.getClassName(),
                                                                 createMapiDimension(dimension), identityAttribute);
            } else {
                callbackHandle.getClassCallback().onObjectAdd(callbackHandle.getClassName(),
                                                              createMapiDimension(dimension), identityAttribute);
            }
        }
    }

    @Override
    public void onDimensionRemove(String type, Dimension dimension, String identityAttribute, boolean attribute) {
        CallbackHandle callbackHandle;

        synchronized (callbackMap) {
            callbackHandle = callbackMap.get(type);
        }
        if (callbackHandle != null) {
            if (attribute) {
                callbackHandle.getClassCallback().onAttributeRemove(callbackHandle.getClassName(),
                                                                    createMapiDimension(dimension), identityAttribute);
            } else {
                callbackHandle.getClassCallback().onObjectRemove(callbackHandle.getClassName(),
                                                                 createMapiDimension(dimension), identityAttribute);
            }
        }
    }

    /**
     * Builds a new MAPI Dimension from the event's name and attributes on every notification.
     */
    private com.talrero.common.mapi.Dimension createMapiDimension(final Dimension dimension) {
        final com.talrero.common.mapi.Dimension obj =
                new com.talrero.common.mapi.Dimension(dimension.getName(), dimension.getAttributes());
        return obj;
    }
}

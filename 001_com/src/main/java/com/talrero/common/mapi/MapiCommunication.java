/*
 * Forwards every send, receive and consumer-teardown call unchanged to one ICommunication delegate
 * that is supplied at construction and never replaced.
 */
package com.talrero.common.mapi;

import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.Map;

public class MapiCommunication{
    /**
     * There is no null check, so a null delegate only fails, with a NullPointerException, at the
     * first forwarded call.
     */
    private ICommunication communication;

    public MapiCommunication(ICommunication communication) {
        this.communication = communication;
    }

    public void destroyConsumer(String listenerID) {
        communication.destroyConsumer(listenerID);
    }

    public void receive(String destination, IMessageCallback messageCallback) {
        communication.receive(destination, messageCallback);
    }

    public void receive(String destination, String messageSelector, IMessageCallback messageCallback) {
        communication.receive(destination, messageSelector, messageCallback);
    }

    /**
     * This overload passes a caller-chosen listener ID, which is the same kind of value
     * destroyConsumer takes.
     */
    public void receive(String destination, String messageSelector, IMessageCallback messageCallback, String listenerID) {
        communication.receive(destination, messageSelector, messageCallback, listenerID);
    }

    public void send(String destination, Object message) {
        communication.send(destination, message);
    }

    /**
     * The raw Map of properties goes through as given, without copying or type checks.
     */
    public void send(String destination, Object message, Map properties) {
        communication.send(destination, message, properties);
    }
}

// Stand-in for the event-routing service's send callback (outside code).
package com.zallador.event.routing;

/**
 * Told the outcome of an asynchronous send.
 */
public interface Callback {

    void onComplete(boolean doneSync);

    void onFailure(boolean doneSync, Exception e);
}

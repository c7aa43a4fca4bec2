// Stand-in for the event-routing service's interface (outside code): the members the project calls.
package com.zallador.event.routing;

/**
 * Builds events from a header and a body and routes them asynchronously.
 */
public interface EventRouting {

    Header createEventHeader();

    Event createXmlEvent(Header header, Object body);

    void sendAsync(Event event, Callback callback);
}

// Stand-in for the event-routing service's event (outside code): the members the project calls.
package com.zallador.event.routing;

/**
 * A routed event: its header and its body.
 */
public interface Event {

    Header getHeader();

    Object getBody();
}

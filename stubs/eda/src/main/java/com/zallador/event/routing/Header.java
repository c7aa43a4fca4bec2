// Stand-in for the event-routing service's event header (outside code): the members the project calls.
package com.zallador.event.routing;

import java.util.Map;

/**
 * The properties an event carries beside its body.
 */
public interface Header {

    /**
     * Sets every given property and returns this header.
     */
    Header setAllProperties(Map<String, Object> properties);
}

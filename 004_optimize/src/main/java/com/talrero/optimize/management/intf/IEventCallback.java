package com.talrero.optimize.management.intf;

import java.util.List;

/**
 * Interface for the callback used during publication/unpublication of events 
 */
public interface IEventCallback {

	/**
     * Callback during publication/unpublication of events. Called when processing done
     * successfully
     */
	void processed();
	
	/**
     * Callback during publication/unpublication of events. Called when 
     * processing failed
     * @param ids list of ids for the events(event types) which failed during publication/
     * unpublication
     */
	void failed(List<String> ids);
}

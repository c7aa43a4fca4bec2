package com.talrero.optimize.core;

import com.talrero.optimize.event.common.Event;

/**
 * Simple interface that can be implemented by classes that wish to add {@link Event}s to their internal
 * queue/collection
 * 
 */
public interface IDCAEventDestination extends IEventDestination
{
   /**
    * Adds the specified {@link Event} to the implementing classes queue; implementers of this interface may either
    * write it to a local data store, send it to a remote Super Collector, etc.
    * 
    * @param event
    *           the {@link Event} to add to the queue
    */
   void addEvent(Event event);
}

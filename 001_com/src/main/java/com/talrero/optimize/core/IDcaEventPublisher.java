package com.talrero.optimize.core;

import com.talrero.optimize.event.common.Event;

/**
 * Interface for operations to publish a single {@link Event}
 * 
 * 
 */
public interface IDcaEventPublisher
{
   /**
    * Publishes an {@link Event}
    * 
    * @param evt
    *           the {@link Event} to publish
    */
   public void publishDCAEvent(Event evt);
}

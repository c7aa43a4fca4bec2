package com.talrero.optimize.event.common;

/**
 * Interface defining the means of persisting canonical events.
 * 
 */
public interface ICanonicalEventPersister
{
}

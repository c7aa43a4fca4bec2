package com.talrero.optimize.core;

/**
 * Marker interface for classes that events can be added to
 * 
 */
public interface IEventDestination
{
}

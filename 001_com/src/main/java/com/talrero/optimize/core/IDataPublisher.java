package com.talrero.optimize.core;

import java.util.List;

/**
 * Interface that is implemented by classes that can publish data.
 * 
 */
public interface IDataPublisher
{
   /**
    * Publishes the given data to an implementation-specific location/destination.
    * 
    * @param data
    *           the data to publish
    */
   public void publishData(List<Object> data);
}

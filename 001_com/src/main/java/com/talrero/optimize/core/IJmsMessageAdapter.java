package com.talrero.optimize.core;

import javax.jms.Message;

/**
 * Interface that is implemented by classes that adapt {@link javax.jms.Message}s to the collector; implementations
 * will implement functionality to adapt different message types or message versions to one internal type or version
 * understood by the collector.
 * 
 */
public interface IJmsMessageAdapter
{
   /**
    * Adapts the given {@link javax.jms.Message} according to the implementation, and may possibly fail and therefore
    * return false.
    * 
    * @param message
    *           the message to adapt
    * @return whether the adaptation was successful
    */
   public boolean adaptJmsMessage(Message message);
}

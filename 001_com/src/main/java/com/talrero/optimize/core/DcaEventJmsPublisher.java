package com.talrero.optimize.core;

import com.talrero.optimize.event.common.Event;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.comm.ICommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * This class publishes DCA Events to the destination sent in as a constructor argument. The {@link #publishData(List)}
 * method can be used to publish lists of {@link Event}s.
 * 
 */
public class DcaEventJmsPublisher extends AbstractJmsPublisher implements IDcaEventPublisher, Observer
{
   /**
    * Constructor
    * 
    * @param communication
    *           the communication object to use
    * @param destination
    *           the destination to publish events to
    */
   public DcaEventJmsPublisher(ICommunication communication, String destination, String memberID)
   {
      super(communication, destination, memberID);
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void publishDCAEvent(Event event)
   {
      // Each event is wrapped in a one-element list and sent as its own message, so a list of n
      // events produces n sends rather than one batch.
      List<Event> data = new ArrayList<Event>(1);
      data.add(event);

      // A fresh map is required because send adds the member ID header to it.
      Map<String, String> headers = new HashMap<String, String>();

      send(data, headers);
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void publishData(List<Object> data)
   {
      // A null list publishes nothing. Events are sent one at a time; objects of other types are
      // logged at ERROR and skipped, and the loop goes on.
      if (data != null)
      {
         for (Object object : data)
         {
            if (object instanceof Event)
            {
               publishDCAEvent((Event) object);
            }
            else
            {
               // This exception is only logged, never thrown, so the log records the stack of the
               // caller that passed the wrong type.
               RuntimeException re = new RuntimeException();
               LoggingUtil.logString(getClass(), Level.ERROR, "Attempted to use " + getClass()
                     + " to publish objects of type " + object.getClass());
               LoggingUtil.logException(getClass(), re);
            }
         }
      }
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void update(Observable o, Object arg)
   {
      // Notifications whose argument is not an Event, including null, are ignored.
      if (arg instanceof Event)
      {
         publishDCAEvent((Event) arg);
      }
   }
}

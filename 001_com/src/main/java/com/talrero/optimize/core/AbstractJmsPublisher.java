package com.talrero.optimize.core;

import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.List;
import java.util.Map;

/**
 * Abstract base class for classes that can {@link #publishData(List) publish} {@link List lists} of {@link Object}s to
 * a {@link ICommunication communication}'s destination(s).
 * 
 */
public abstract class AbstractJmsPublisher implements IDataPublisher
{
   /**
    * The communication instance used to send/receive the data
    */
   private final ICommunication communication;

   /**
    * The name of the communications destination
    */
   protected final String destination;

   /**
    * This distributed data collector's member ID
    */
   private final String memberID;

   /**
    * Constructor
    * 
    * @param communication
    *           the communication instance used to send/receive data
    * @param destination
    *           the destination used by the {@link #communication} instance
    * @param memberID
    *           the member ID added to every sent message
    */
   public AbstractJmsPublisher(ICommunication communication, String destination, String memberID)
   {
      super();

      this.communication = communication;
      // destination is protected so subclasses can read it; communication and memberID are reached
      // only through send, sendBatch and receive.
      this.destination = destination;

      this.memberID = memberID;
   }

   /**
    * Sends the specified object on the specified target
    * 
    * @param data
    *           the data to be sent
    * @param headers
    *           the headers that need to be appended
    */
   protected void send(Object data, Map<String, String> headers)
   {
      // Every message carries the sender's member ID under the message_source_attr header. This
      // overwrites any value the caller put there and writes into the caller's map, so the map
      // passed in must be mutable.
      headers.put("message_source_attr", memberID);
      communication.send(destination, data, headers);
   }

   /**
    * Sends the specified objects on the specified target(s) in one batch
    * 
    * @param data
    *           the data to be sent
    * @param headers
    *           the headers that need to be appended
    */
   protected void sendBatch(List<?> data, Map<String, String> headers)
   {
      // Same header as in send. The whole list goes out as one batch to the single configured
      // destination.
      headers.put("message_source_attr", memberID);
      communication.sendBatch(destination, data, headers);
   }

   /**
    * Receives a response message on the specified response queue
    * 
    * @param responseQueue
    *           the name of the queue to listen to the response on
    * @param callback
    *           the callback to invoke when a response has been received
    */
   protected void receive(String responseQueue, IMessageCallback callback)
   {
      // Responses are read from the given queue, not from the publishing destination.
      communication.receive(responseQueue, callback);
   }

   /**
    * Gets this collector's member ID
    */
   public String getMemberID()
   {
      return memberID;
   }
}

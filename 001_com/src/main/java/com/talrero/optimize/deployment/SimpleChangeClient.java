package com.talrero.optimize.deployment;

import com.talrero.optimize.management.intf.IValidationCallback;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Sends changes straight to a deployment manager, which validates them synchronously. Without a
 * manager, it queues changes for publish, and validation results arrive later on the response
 * queue, where they are routed to callbacks by request ID.
 */
public class SimpleChangeClient implements IMessageCallback
{

   protected static class CallbackWrapper
   {
      enum MetaCallbackType
         { XML_META_ADD, META_DELETE }

      /**
       * Indexed by enum ordinal, so each new MetaCallbackType needs an entry here or its
       * description will be null.
       */
      private static final String[] META_DESC = new String[MetaCallbackType.values().length];
      static
      {
         META_DESC[MetaCallbackType.XML_META_ADD.ordinal()] = "Add XML Metadata";
         META_DESC[MetaCallbackType.META_DELETE.ordinal()] = "Delete Metadata";
      }

      /**
       * The callback to notify of the validation result
       */
      private IValidationCallback callbackObject;

      /**
       * The type of deployment callback
       */
      MetaCallbackType type;

      /**
       * A general "detail" to be displayed by the callback object
       */
      private String subject;

      /**
       * The item name (name of the metadata being added, etc...)
       */
      private String itemName;

      /**
       * Constructor
       * 
       * @param callback
       * @param type
       * @param subject
       * @param itemName
       */
      public CallbackWrapper(IValidationCallback callback, MetaCallbackType type, String subject, String itemName)
      {
         this.callbackObject = callback;
         this.type = type;
         this.subject = subject;
         this.itemName = itemName;
      }

      /**
       * Constructor where the subject is converted from building from the specified byte array
       * 
       * @param callback
       * @param type
       * @param bytes
       * @param itemName
       */
      public CallbackWrapper(IValidationCallback callback, MetaCallbackType type, byte[] bytes, String itemName)
      {
         this.callbackObject = callback;
         this.type = type;

         try
         {
            // Every Java platform must support UTF-8, so this exception is not expected. If it
            // does occur, it is rethrown unchecked rather than leaving subject null.
            subject = new String(bytes, "UTF8");
         }
         catch (UnsupportedEncodingException e)
         {
            throw new RuntimeException(e);
         }

         this.itemName = itemName;
      }
   }

   /**
    * Provides a mapping between the request ID and the callback the request will be echoed to after a validation
    * response was found
    */
   private final Map<String, CallbackWrapper> requestSynchronizationMap = new ConcurrentHashMap<String, CallbackWrapper>();

   /**
    * The time value used in the most recently generated request ID
    */
   private final AtomicLong lastRequestTime = new AtomicLong();

   /**
    * An objects used for communication between client(s) (the server) and the manager object
    */
   private final ICommunication communication;

   /**
    * The name of the deployment queue
    */
   private final String deploymentQueue;

   /**
    * The name of the validation response queue
    */
   private final String validationResponseQueue;

   /**
    * The name of the deployment client
    */
   private volatile String clientID;

   /**
    * The deployment manager changes are added to directly; null if changes are queued and published instead
    */
   private final IChangeManager deploymentManager;

   /**
    * Contains queued changes in the case that the client has no manager
    */
   private volatile Collection<Change> queuedChanges;

   /**
    * Constructor; if a deployment manager is given, changes are added to it directly, otherwise they are queued until
    * the publish method is called
    * 
    * @param communication
    *           the JMS message queue to use to send changes to the manager
    * @param deploymentQueue
    *           the name of the queue to send deployment changes to
    * @param validationResponseQueue
    *           the name of the persistent deployment validation queue to listen on
    * @param deploymentManager
    *           the deployment manager to add changes to
    */
   public SimpleChangeClient(ICommunication communication, String deploymentQueue, String validationResponseQueue,
         IChangeManager deploymentManager)
   {
      super();

      this.communication = communication;
      this.deploymentQueue = deploymentQueue;
      this.validationResponseQueue = validationResponseQueue;
      // A null manager puts addChange into queuing mode for the whole life of the object, since
      // the field is final.
      this.deploymentManager = deploymentManager;
   }

   /**
    * Constructor; the communication instance created is disassociated from an external manager; changes made to the
    * instance using the client manager (not the operation interface) will not be sent to the manager destination until
    * the publish method is called
    * 
    * @param communication
    *           the JMS message queue to use to send changes to the manager
    * @param deploymentQueue
    *           the name of the queue to send deployment changes to
    * @param validationResponseQueue
    *           the name of the persistent deployment validation queue to listen on
    */
   public SimpleChangeClient(ICommunication communication, String deploymentQueue, String validationResponseQueue)
   {
      this(communication, deploymentQueue, validationResponseQueue, null);
   }

   /**
    * Starts the change client
    */
   public void start()
   {
      // Listen for validation responses
      String sel = "clientid = '" + clientID + "'";
      // Only messages whose clientid property equals the current client ID are delivered. The ID
      // is read once here, so setClientID has to be called before start for the subscription to
      // match.
      communication.receive(validationResponseQueue, sel, this);
   }

   /**
    * Stops the change client
    */
   public void stop()
   {
   }

   /**
    * Sets the client id
    * 
    * @param clientID
    *           the client id to set
    */
   public void setClientID(String clientID)
   {
      // Volatile so that an ID set on one thread is seen by start and by changes built on another.
      this.clientID = clientID;
   }

   /**
    * Gets the client id
    * 
    * @return the client ID
    */
   protected String getClientID()
   {
      return clientID;
   }

   public ValidationResult addXmlVersionedObject(byte[] xmlBytes, String objectType, IValidationCallback callback)
   {
      // The request ID is the current time plus the object type. The callback gets the XML text as
      // its subject and objectType as its item name.
      Change change = new XMLVersionedObjectAdd(getUniqueRequestId(objectType), clientID, xmlBytes);
      CallbackWrapper callbackWrapper = null;
      try
      {
         callbackWrapper = new CallbackWrapper(callback, CallbackWrapper.MetaCallbackType.XML_META_ADD, new String(
               xmlBytes, "UTF8"), objectType);
      }
      catch (UnsupportedEncodingException e)
      {
         // Fall back to the platform's default charset
         callbackWrapper = new CallbackWrapper(callback, CallbackWrapper.MetaCallbackType.XML_META_ADD, new String(
               xmlBytes), objectType);
      }

      return addChange(change, callbackWrapper);
   }

   /**
    * Adds the specified versioned object change to the deployment manager or, if there is none, to the client queue;
    * in the latter case a call to {@link #publish()} must be made to send the changes to the deployment queue.
    * 
    * @param change
    *           the change
    * @param callbackWrapper
    * @return the {@link ValidationResult} of this {@link Change}; always null if a deployment manager does not exist
    */
   protected ValidationResult addChange(Change change, CallbackWrapper callbackWrapper)
   {
      // Stays null in queuing mode; callers then learn the outcome only through a registered
      // callback.
      ValidationResult validationResult = null;

      // Without a deployment manager, queue the change and wait for an asynchronous validation response
      if (deploymentManager == null)
      {
         if (callbackWrapper != null)
         {
            // Keyed by request ID, which onMessage uses to find the wrapper. Changes without a
            // wrapper get no entry, and their responses are ignored.
            requestSynchronizationMap.put(change.getRequestID(), callbackWrapper);
         }

         // Created on demand because publish resets the queue to null after each send.
         synchronized (this)
         {
            if (queuedChanges == null)
            {
               queuedChanges = new ConcurrentLinkedQueue<Change>();
            }

            queuedChanges.add(change);
         }
      }
      else
      {
         // Manager mode: validation is synchronous, and the callback wrapper is neither stored nor
         // invoked.
         ChangeValidation changeValidation = deploymentManager.addChange(change);
         validationResult = new ValidationResult(changeValidation.isSuccess(), changeValidation.getFailureReason());
      }

      return validationResult;
   }

   /**
    * Publishes all queued changes to the deployment queue
    */
   public void publish()
   {
      // Takes the whole queued collection and sends it as one message, so the next addChange
      // starts a new queue.
      Collection<Change> changes;
      synchronized (this)
      {
         changes = queuedChanges;
         queuedChanges = null;
      }
      communication.send(deploymentQueue, changes);
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void onMessage(String source, ObjectMessage message) throws JMSException
   {
      // Each response carries a ChangeValidation, whose request ID selects the pending callback.
      ChangeValidation changeValidation = (ChangeValidation) message.getObject();

      // Get change from Map
      CallbackWrapper callbackWrapper = requestSynchronizationMap.remove(changeValidation.getRequestID());

      // remove makes each callback fire at most once. Responses for unknown or already handled
      // request IDs do nothing.
      if (callbackWrapper != null)
      {
         // If there is a place to send the result to hand it over!
         if (callbackWrapper.callbackObject != null)
         {
            // Compose the result
            ValidationResult validationResult = new ValidationResult(changeValidation.isSuccess(),
                  changeValidation.getFailureReason());

            // The reason is the operation description, then " - ", then the validation reason. For
            // example, a META_DELETE with reason "not found" gives "Delete Metadata - not found";
            // a null reason appends the text "null".
            StringBuffer reason = new StringBuffer();

            switch (callbackWrapper.type)
            {
               case META_DELETE:
                  reason.append(CallbackWrapper.META_DESC[CallbackWrapper.MetaCallbackType.META_DELETE.ordinal()]);
                  break;

               case XML_META_ADD:
                  reason.append(CallbackWrapper.META_DESC[CallbackWrapper.MetaCallbackType.XML_META_ADD.ordinal()]);
                  break;

               default:
                  break;
            }

            reason.append(" - ").append(validationResult.getReason());

            // The same composed reason goes to failed or success, along with the wrapper's subject
            // and itemName.
            if (!validationResult.isSuccess())
            {
               callbackWrapper.callbackObject.failed(callbackWrapper.subject, callbackWrapper.itemName,
                     reason.toString());
            }
            else
            {
               callbackWrapper.callbackObject.success(callbackWrapper.subject, callbackWrapper.itemName,
                     reason.toString());
            }
         }
      }
   }

   /**
    * Constructs a request ID from the current time and the given ID
    * 
    * @param id
    *           the ID to use in the generated ID; this can be any string
    * @return the request ID
    */
   protected String getUniqueRequestId(String id)
   {
      // Current milliseconds followed by the id. For example, time 1000 and id "orders" give
      // "1000orders". If that millisecond was already used, the next unused one is taken, so
      // request IDs do not repeat.
      long now = System.currentTimeMillis();
      long time;
      while (true)
      {
         long prev = lastRequestTime.get();
         time = Math.max(now, prev + 1);
         if (lastRequestTime.compareAndSet(prev, time))
         {
            break;
         }
      }
      StringBuffer buf = new StringBuffer();
      buf.append(time).append(id);

      return buf.toString();
   }
}

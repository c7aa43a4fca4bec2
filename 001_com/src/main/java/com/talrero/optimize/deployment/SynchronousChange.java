package com.talrero.optimize.deployment;

import java.io.Serializable;

/**
 * An instruction set for the management server to execute; each type of change extends this class and specifies exactly
 * what should be executed upon receiving a new object of this class.
 * 
 */
public abstract class SynchronousChange implements Change, Serializable
{
   /**
    * The ID of the request
    */
   private String requestID;

   /**
    * The ID of the client sending this request
    */
   private String clientID;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -3057867183254275348L;

   /**
    * Constructor
    */
   protected SynchronousChange()
   {
      // Leaves requestID and clientID null; used by the subclasses' no-argument constructors.
      super();
   }

   /**
    * Constructor; the request ID must be universally unique
    * 
    * @param requestID
    * @param deploymentClientID
    */
   public SynchronousChange(String requestID, String deploymentClientID)
   {
      super();

      // requestID is the key SimpleChangeClient uses to match asynchronous validation responses to
      // callbacks, so pending changes need distinct IDs.
      this.requestID = requestID;
      this.clientID = deploymentClientID;
   }

   /**
    * Returns the ID of the request
    * 
    * @return the ID of the request
    */
   public String getRequestID()
   {
      return requestID;
   }

   /**
    * @{inheritDoc}
    */
   public String getClientID()
   {
      return clientID;
   }
}

package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.VersionedObject;

import java.io.Serializable;

/**
 * Transfer object to add a single versioned object to the event processor
 */
class VersionedObjectAdd extends SynchronousChange implements Serializable, Change
{
   /**
    * The versioned object to add
    */
   private VersionedObject versionedObject;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = 1504891597669833469L;

   /**
    * No-argument constructor
    */
   public VersionedObjectAdd()
   {
      // Leaves the IDs and versionedObject null.
      super();
   }

   /**
    * Constructor
    * 
    * @param versionedObject
    *           the versioned object to add
    */
   public VersionedObjectAdd(String requestID, String clientID, VersionedObject versionedObject)
   {
      super(requestID, clientID);

      // Stored by reference, not copied. ConcreteChangeClient builds the request ID from the
      // object's toString.
      this.versionedObject = versionedObject;
   }

   /**
    * Returns the versioned object specified when this versioned object deployment object was created
    * 
    * @return the versioned object specified when this versioned object deployment object was created
    */
   public VersionedObject getVersionedObject()
   {
      return versionedObject;
   }
}

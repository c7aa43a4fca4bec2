package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.VersionedObject;

import java.io.Serializable;

/**
 * Transfer object to overwrite one or more versions of a versioned object to the event processor
 */
class VersionedObjectChange extends SynchronousChange implements Serializable, Change
{
   /**
    * The the versioned object with which to overwrite previous/current objects
    */
   private VersionedObject versionedObject;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -7189410177983130989L;

   /**
    * No-argument constructor
    */
   public VersionedObjectChange()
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
   public VersionedObjectChange(String requestID, String clientID, VersionedObject versionedObject)
   {
      super(requestID, clientID);

      // Stored by reference, not copied. ConcreteChangeClient.updateVersionedObject builds the
      // request ID from the current time plus the object's toString.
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

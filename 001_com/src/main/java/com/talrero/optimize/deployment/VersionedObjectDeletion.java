package com.talrero.optimize.deployment;

import java.io.Serializable;

/**
 * Names the object to delete by domain type, name and revision instead of carrying the object
 * itself.
 */
class VersionedObjectDeletion extends SynchronousChange implements Serializable, Change
{
   /**
    * The type of the versioned object to delete
    */
   private int domainType;

   /**
    * The name of the versioned object to delete
    */
   private String name;

   /**
    * The revision of the versioned object to delete
    */
   private int revision;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -5058305972301940919L;

   /**
    * No-argument constructor
    */
   public VersionedObjectDeletion()
   {
      // Leaves the IDs and name null and the numeric fields at 0.
      super();
   }

   /**
    * Constructor
    * 
    * @param versionedObjectType
    *           the type of the versioned object
    * @param versionedObjectName
    *           the name of the versioned object
    * @param versionedObjectRevision
    *           the revision of the versioned object
    */
   public VersionedObjectDeletion(String requestID, String clientID, int versionedObjectType,
         String versionedObjectName, int versionedObjectRevision)
   {
      super(requestID, clientID);

      // Stored as passed without range checks. ConcreteChangeClient uses the same type as an index
      // into DomainTypes.DOMAIN_NAMES only when building the callback subject.
      this.domainType = versionedObjectType;
      this.name = versionedObjectName;
      this.revision = versionedObjectRevision;
   }

   /**
    * Returns the the type of the versioned object specified when this deployment object was created
    * 
    * @return the type of the versioned object
    */
   public int getDomainType()
   {
      return domainType;
   }

   /**
    * Returns the the name of the versioned object specified when this deployment object was created
    * 
    * @return the name of the versioned object
    */
   public String getName()
   {
      return name;
   }

   /**
    * Returns the the revision of the versioned object specified when this deployment object was created
    * 
    * @return the revision of the versioned object
    */
   public int getRevision()
   {
      return revision;
   }
}

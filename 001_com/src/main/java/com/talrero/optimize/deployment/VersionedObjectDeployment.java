package com.talrero.optimize.deployment;

import java.io.Serializable;

/**
 * Same fields as VersionedObjectDeletion, but it names the revision to deploy.
 * ConcreteChangeClient creates it without a callback, so asynchronous responses for it are
 * ignored.
 */
class VersionedObjectDeployment extends SynchronousChange implements Serializable, Change
{
   /**
    * The type of the versioned object that is either actually deployed or pending deployment
    */
   private int domainType;

   /**
    * The name of the versioned object that is either actually deployed or pending deployment
    */
   private String name;

   /**
    * The revision of the versioned object that is either actually deployed or pending deployment
    */
   private int revision;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -935472331721246161L;

   /**
    * No-argument constructor
    */
   public VersionedObjectDeployment()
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
   public VersionedObjectDeployment(String requestID, String clientID, int versionedObjectType,
         String versionedObjectName, int versionedObjectRevision)
   {
      super(requestID, clientID);

      // Type, name and revision are kept exactly as passed, with no range checks.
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

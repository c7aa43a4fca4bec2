/*
 * Turns deploy, add, update and delete requests for versioned objects into Change objects and
 * passes each one to the inherited addChange. Each change gets a request ID from
 * getUniqueRequestId and the current client ID, so setClientID should be called first. With a
 * deployment manager the ValidationResult comes back at once. Without one, addChange queues the
 * change, returns null, and nothing is sent until publish is called.
 */
package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.DomainTypes;
import com.talrero.optimize.event.common.VersionedObject;
import com.talrero.optimize.management.intf.IValidationCallback;
import com.talrero.optimize.service.external.comm.ICommunication;

public class ConcreteChangeClient extends SimpleChangeClient
{
   public ConcreteChangeClient(ICommunication messageQueue, String deploymentQueue, String validationResponseQueue,
         IChangeManager deploymentManager)
   {
      super(messageQueue, deploymentQueue, validationResponseQueue, deploymentManager);

   }

   public ConcreteChangeClient(ICommunication messageQueue, String deploymentQueue, String validationResponseQueue)
   {
      super(messageQueue, deploymentQueue, validationResponseQueue);
   }

   public ValidationResult deployVersionedObject(int domainType, String name, int revision)
   {
      return deployVersionedObject(domainType, name, revision, 0);
   }

   public ValidationResult deployVersionedObject(int domainType, String name, int revision, long timeout)
   {
      // No callback wrapper is passed here, so when there is no manager, the asynchronous
      // validation reply for this change finds no map entry and notifies no one.
      Change change = new VersionedObjectDeployment(getUniqueRequestId(name), getClientID(), domainType, name, revision);
      return addChange(change, null);
   }

   public ValidationResult addVersionedObject(VersionedObject versionedObject)
   {
      return addVersionedObject(versionedObject, 5000L);
   }

   public ValidationResult addVersionedObject(VersionedObject versionedObject, long timeout)
   {
      // The request ID is built from the object's toString(), so a null versionedObject throws
      // here before anything is queued or sent.
      Change change = new VersionedObjectAdd(getUniqueRequestId(versionedObject.toString()), getClientID(),
            versionedObject);
      return addChange(change, null);
   }

   public ValidationResult updateVersionedObject(VersionedObject versionedObject)
   {
      return updateVersionedObject(versionedObject, 0);
   }

   public ValidationResult updateVersionedObject(VersionedObject versionedObject, long timeout)
   {
      Change change = new VersionedObjectChange(getUniqueRequestId(versionedObject.toString()), getClientID(),
            versionedObject);
      return addChange(change, null);
   }

   public ValidationResult deleteVersionedObject(int domainType, String name, int revision,
         IValidationCallback validationCallback)
   {
      CallbackWrapper callbackWrapper = null;

      // A wrapper is made only for a non-null callback whose domainType indexes DOMAIN_NAMES past
      // entry 0. This also keeps the array lookup in bounds. With domainType 0, or one equal to or
      // beyond the array length, the deletion is still added but its reply notifies no one.
      if ((validationCallback != null) && (domainType < DomainTypes.DOMAIN_NAMES.length) && (domainType > 0))
      {
         String domain = DomainTypes.DOMAIN_NAMES[domainType];
         callbackWrapper = new CallbackWrapper(validationCallback, CallbackWrapper.MetaCallbackType.META_DELETE, domain,
               name);
      }

      Change change = new VersionedObjectDeletion(getUniqueRequestId(name), getClientID(), domainType, name, revision);
      // With a manager the wrapper is ignored. Without one, addChange stores it under the request
      // ID so that onMessage can report the reply.
      return addChange(change, callbackWrapper);
   }

}

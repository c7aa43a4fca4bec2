/*
 * Serializable request for the metadata names of one type, carrying the author, a callback ID and
 * a callback destination. All of these are set only by the constructor.
 */
package com.talrero.optimize.deployment;

import java.io.Serializable;

public class MetaNamesRequest implements Serializable
{
   private static final long serialVersionUID = 2060174259267631257L;
   private String author;
   private int metadataType;
   private String callbackID;
   private String callbackDestination;

   /**
    * versionedObjectType is stored as metadataType and returned by getMetadataType.
    */
   public MetaNamesRequest(String author, int versionedObjectType, String callbackID, String callbackDestination)
   {
      super();
      this.author = author;
      this.metadataType = versionedObjectType;
      this.callbackID = callbackID;
      this.callbackDestination = callbackDestination;
   }

   public String getAuthor()
   {
      return author;
   }

   public String getCallbackID()
   {
      return callbackID;
   }

   public String getCallbackDestination()
   {
      return callbackDestination;
   }

   public int getMetadataType()
   {
      return metadataType;
   }

}

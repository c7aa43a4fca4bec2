/*
 * Serializable reply for metadata names of one type, with a success flag and a callback ID. Each
 * of the two constructors fills either names or a message, and leaves the other null.
 */
package com.talrero.optimize.deployment;

import java.io.Serializable;
import java.util.Collection;

public class MetaNamesResponse implements Serializable
{
   private static final long serialVersionUID = -8193145887968107197L;

   private Collection<String> names;
   private int type;
   private boolean success;
   private String message;
   private String callbackID;

   /**
    * Carries the names list; message stays null.
    */
   public MetaNamesResponse(Collection<String> names, int type, boolean success, String callbackID)
   {
      super();
      this.names = names;
      this.type = type;
      this.success = success;
      this.callbackID = callbackID;
   }

   /**
    * Carries a message instead of names, so getNames returns null for replies built this way.
    */
   public MetaNamesResponse(int type, boolean success, String message, String callbackID)
   {
      super();
      this.type = type;
      this.success = success;
      this.message = message;
      this.callbackID = callbackID;
   }

   public String getMessage()
   {
      return message;
   }

   public Collection<String> getNames()
   {
      return names;
   }

   public boolean isSuccess()
   {
      return success;
   }

   public int getType()
   {
      return type;
   }

   public String getCallbackID()
   {
      return callbackID;
   }
}

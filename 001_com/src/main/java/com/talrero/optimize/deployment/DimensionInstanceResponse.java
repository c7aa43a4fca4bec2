/*
 * Serializable result for one dimension type: the dimensions found, a success flag and a status
 * message, all stored exactly as passed with no checks.
 */
package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.Dimension;

import java.io.Serializable;
import java.util.Collection;

public class DimensionInstanceResponse implements Serializable
{
   /**
    * A fixed UID keeps serialized instances readable by receivers as long as the fields stay
    * compatible.
    */
   private static final long serialVersionUID = -9121359111342337878L;

   // Dimension identifier
   private String type;
   Collection<Dimension> dimensions;

   private boolean success;

   private String message;

   /**
    * The collection reference is kept, not copied, so later changes to the caller's collection
    * show through.
    */
   public DimensionInstanceResponse(String dimensionType, Collection<Dimension> dimensions, boolean success,
         String statusMsg)
   {
      super();
      this.type = dimensionType;
      this.dimensions = dimensions;
      this.success = success;
      this.message = statusMsg;
   }

   public Collection<Dimension> getDimensions()
   {
      return dimensions;
   }

   public String getMessage()
   {
      return message;
   }

   public boolean isSuccess()
   {
      return success;
   }

   public String getType()
   {
      return type;
   }

}

/*
 * Serializable reply that maps each requested Dimension to its DimensionInstanceResponse, tagged
 * with a callback ID.
 */
package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.Dimension;

import java.io.Serializable;
import java.util.Map;

public class DimensionInstancesResponse implements Serializable
{

   private static final long serialVersionUID = 2064650458709352433L;

   private Map<Dimension, DimensionInstanceResponse> dimResponses;
   private String callbackID;

   /**
    * Both values are stored as given; the map is not copied, so later changes made by the caller
    * show through.
    */
   public DimensionInstancesResponse(Map<Dimension, DimensionInstanceResponse> dimResponses, String callbackID)
   {
      super();
      this.dimResponses = dimResponses;
      this.callbackID = callbackID;
   }

   public String getCallbackID()
   {
      return callbackID;
   }

   public Map<Dimension, DimensionInstanceResponse> getDimResponses()
   {
      return dimResponses;
   }
}

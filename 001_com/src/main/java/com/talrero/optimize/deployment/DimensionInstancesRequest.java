/*
 * Serializable request for dimension instances, built from a MAPI request. The constructor
 * converts its dimension requests into this package's Dimension objects and keeps two flags plus a
 * callback ID and destination. Only the converted Dimensions are held and serialized, not the MAPI
 * request.
 */
package com.talrero.optimize.deployment;

import com.talrero.common.mapi.MapiDimensionInstancesRequest;
import com.talrero.optimize.event.common.Dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DimensionInstancesRequest implements Serializable
{

   private static final long serialVersionUID = -3785781934068191815L;
   private Collection<Dimension> dimensionRequests;
   private boolean includeDisabled;
   /**
    * Final, unlike callbackID, which setCallbackID may replace after construction.
    */
   private final boolean disableDimensions;
   private String callbackID;
   private String callbackDestination;

   public DimensionInstancesRequest(MapiDimensionInstancesRequest mapiDimensionInstancesRequest,
         boolean includeDisabled, String callbackID, String callbackDestination)
   {
      // Defaults disableDimensions to false.
      this(mapiDimensionInstancesRequest, includeDisabled, false, callbackID, callbackDestination);
   }

   public DimensionInstancesRequest(MapiDimensionInstancesRequest mapiDimensionInstancesRequest,
         boolean includeDisabled, boolean disabled, String callbackID, String callbackDestination)
   {
      super();

      // Conversion happens immediately, so a null request or a null dimension list throws here
      // before any field is set.
      this.dimensionRequests = convertToAEDimensions(mapiDimensionInstancesRequest.getDimRequests());

      this.includeDisabled = includeDisabled;
      this.disableDimensions = disabled;
      this.callbackID = callbackID;
      this.callbackDestination = callbackDestination;
   }

   public Collection<Dimension> getDimensionRequests()
   {
      return dimensionRequests;
   }

   public boolean isIncludeDisabled()
   {
      return includeDisabled;
   }

   public boolean isDisableDimensions()
   {
      return disableDimensions;
   }

   public String getCallbackID()
   {
      return callbackID;
   }

   public String getCallbackDestination()
   {
      return callbackDestination;
   }

   public void setCallbackID(String callbackID)
   {
      this.callbackID = callbackID;
   }

   private Collection<Dimension> convertToAEDimensions(
         Collection<com.talrero.common.mapi.Dimension> mapiDimensions)
   {
      // Builds a new list sized to the input, with one Dimension per MAPI dimension in iteration
      // order, passing its name and attributes. For example, two MAPI dimensions give a
      // two-element list, and an empty input gives an empty list.
      List<Dimension> aeDimensions = new ArrayList<Dimension>(mapiDimensions.size());

      for (com.talrero.common.mapi.Dimension mapiDimension : mapiDimensions)
      {
         aeDimensions.add(new Dimension(mapiDimension.getName(), mapiDimension.getAttributes()));
      }

      return aeDimensions;
   }
}

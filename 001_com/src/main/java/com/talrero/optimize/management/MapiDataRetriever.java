/*
 * Answers dimension-instance requests by handing each one to a single DimensionRetrievalMechanism.
 * Every request overload ends in the four-argument getDimensionInstancesByTypesAttr, and flags
 * left out default to false. Requests by type name are first turned into Dimension objects without
 * attributes. The mechanism must be set through its setter before any request, capacity, listener
 * or size call, because those calls use it directly; only stopMechanisms checks for null.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.IDataRetriever;
import com.talrero.optimize.util.IDropEventListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The IDataRetriever implementation: each request goes to the dimension retrieval mechanism.
 */
public class MapiDataRetriever implements IDataRetriever
{
	/**
	 * Null until setDimensionRetrievalMechanism runs.
	 */
	private DimensionRetrievalMechanism dimensionRetrievalMechanism;

	public void setDimensionRetrievalMechanism(DimensionRetrievalMechanism dimensionRetrievalMechanism)
	{
		this.dimensionRetrievalMechanism = dimensionRetrievalMechanism;
	}

	/**
	 * Does nothing when no mechanism has been set, so shutdown can run even if setup never
	 * finished.
	 */
	public void stopMechanisms()
	{
		if (this.dimensionRetrievalMechanism != null)
		{
			this.dimensionRetrievalMechanism.stop();
		}
	}

	public void setDimensionRequestQueueCapacity(int maxEventsBufferedInMemory)
	{
		this.dimensionRetrievalMechanism.updateQueueSize(maxEventsBufferedInMemory);
	}

	public void addDimensionQueueListener(IDropEventListener listener)
	{
		this.dimensionRetrievalMechanism.addQueueListener(listener);
	}

	public boolean removeDimensionQueueListener(IDropEventListener listener)
	{
		return this.dimensionRetrievalMechanism.removeQueueListener(listener);
	}

	/**
	 * Reports only the dimension mechanism's queue, the one queue this class reaches.
	 */
	public int getAllBufferedQueueSizes()
	{
		return this.dimensionRetrievalMechanism.getQueueSize();
	}

	/**
	 * includeDisabled is passed through as given, and disableDimensions is fixed at false.
	 */
	public void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, boolean includeDisabled,
			IDimensionCallback callback)
	{
		getDimensionInstancesByTypesAttr(dims, includeDisabled, false, callback);
	}

	public void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, boolean includeDisabled,
			boolean disableDimensions, IDimensionCallback callback)
	{
		this.dimensionRetrievalMechanism.getDimensionInstances(dims, includeDisabled, disableDimensions, callback);
	}

	/**
	 * Both includeDisabled and disableDimensions are false here.
	 */
	public void getDimensionInstancesByTypesAttr(Collection<Dimension> dims, IDimensionCallback callback)
	{
		getDimensionInstancesByTypesAttr(dims, false, false, callback);
	}

	public void getDimensionInstancesByTypes(Collection<String> dimensionTypeNames, IDimensionCallback callback)
	{
		getDimensionInstancesByTypes(dimensionTypeNames, false, callback);
	}

	public void getDimensionInstancesByTypes(Collection<String> dimensionTypeNames, boolean includeDisabled,
			IDimensionCallback callback)
	{
		// Each type name is asked for as a dimension without attributes.
		Collection<Dimension> dims = null;
		// A null name list is not rejected here; dims stays null and reaches the mechanism
		// unchanged.
		if (dimensionTypeNames != null)
		{
			// The list is sized to the name count. Duplicate names give duplicate entries: for
			// example, ["Customer", "Customer"] becomes two Dimension("Customer") objects.
			dims = new ArrayList<Dimension>(dimensionTypeNames.size());
			for (String name : dimensionTypeNames)
			{
				dims.add(new Dimension(name));
			}
		}
		getDimensionInstancesByTypesAttr(dims, includeDisabled, false, callback);
	}
}

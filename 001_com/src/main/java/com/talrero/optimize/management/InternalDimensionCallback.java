package com.talrero.optimize.management;

import com.talrero.optimize.event.common.Dimension;

/**
 * DimensionSubscriptionClient calls this with the cache path as nodeID and the DimensionKey's
 * identity attribute and attribute flag as value and isAttribute.
 */
public interface InternalDimensionCallback
{
	/**
	 * This method is invoked when a dimension is added.
	 *
	 * @param nodeID
	 *            identifier of the node which is relevant to the given dimension
	 * @param dimension
	 *            the dimension
	 * @param value
	 *            the identity attribute of the dimension
	 * @param isAttribute
	 *            a flag which indicates whether the dimension name is an attribute
	 */
	void onDimensionAdd(final String nodeID, final Dimension dimension, String value, final boolean isAttribute);

	/**
	 * This method is invoked when a dimension is removed.
	 *
	 * @param nodeID
	 *            identifier of the node which is relevant to the given dimension
	 * @param dimension
	 *            the dimension
	 * @param value
	 *            the identity attribute of the dimension
	 * @param isAttribute
	 *            a flag which indicates whether the dimension name is an attribute
	 */
	void onDimensionRemove(final String nodeID, final Dimension dimension, String value, final boolean isAttribute);
}

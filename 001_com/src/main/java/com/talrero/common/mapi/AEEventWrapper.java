package com.talrero.common.mapi;

import com.talrero.optimize.event.common.ICallbackIdentifier;
import com.talrero.optimize.event.common.StructAttribute;

/**
 * Helper wrapper class that implements IMapiData so that ProcessInstance etc can
 * then be placed with an com.talrero.optimize.event.common.Event to create a MapiEvent.
 */

public class AEEventWrapper extends com.talrero.optimize.event.common.Event implements IMapiData
{
	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = -5982045307473762227L;
	
	/**
	 * Adds no state of its own; each constructor passes its arguments straight to the optimize
	 * Event, so the wrapper only adds the IMapiData type.
	 */
	public AEEventWrapper()
	{
		super();
	}
	
	public AEEventWrapper(String eventType,
			StructAttribute rootAttribute, long eventTime,
			ICallbackIdentifier callbackIdentifier)
	{
		super(eventType, rootAttribute, eventTime, callbackIdentifier);
	}

	/**
	 * Same as the constructor above, but without a callback identifier.
	 */
	public AEEventWrapper(String eventType,
			StructAttribute rootAttribute, long eventTime)
	{
		super(eventType, rootAttribute, eventTime);
	}
}

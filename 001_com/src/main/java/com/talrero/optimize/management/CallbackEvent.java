/*
 * An Event subtype that also carries a callback and a timeout. convertToEvent copies the shared
 * event fields into a new plain Event, so the result has neither the callback nor the timeout.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.IMapiData;
import com.talrero.optimize.event.common.Event;
import com.talrero.optimize.management.intf.IEventCallback;

public class CallbackEvent extends Event implements IMapiData
{
	private static final long serialVersionUID = 1L;
	private IEventCallback callback;
	/**
	 * Stays 0 unless the two-argument constructor is used.
	 */
	private long timeout;

	public CallbackEvent()
	{
		// public constructor
	}

	public CallbackEvent(final IEventCallback callback)
	{
		this();
		this.callback = callback;
	}

	public CallbackEvent(final IEventCallback callback, final long timeout)
	{
		this();
		this.callback = callback;
		this.timeout = timeout;
	}

	public IEventCallback getCallback()
	{
		return callback;
	}

	public long getTimeout()
	{
		return timeout;
	}

	public Event convertToEvent()
	{
		// Only the eight fields set below are copied; any other state of this event is not carried
		// over.
		final Event outEvent = new Event();
		outEvent.setCallbackIdentifier(getCallbackIdentifier());
		outEvent.setEventType(getEventType());
		outEvent.setEventTypeKey(getEventTypeKey());
		outEvent.setRootStructure(getRootStructure());
		outEvent.setTagCount(getTagCount());
		outEvent.setTagTime(getTagTime());
		outEvent.setTime(getTime());
		outEvent.setTraceID(getTraceID());
		return outEvent;
	}

}

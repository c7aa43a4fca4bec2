/*
 * Wraps a WSManagementInterface built from the five given mechanisms and exposes a narrower
 * collector. Event adds, dimension adds and disableDimension are forwarded, while every join,
 * capacity, listener and queue-size method throws UnsupportedOperationException. Callers that need
 * those operations must go through getManagementInterface, which returns the wrapped instance.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.DimensionJoinDelete;
import com.talrero.common.mapi.DimensionJoinEvent;
import com.talrero.common.mapi.Event;
import com.talrero.common.mapi.IMonitorDataCollector;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.util.IDropEventListener;

public class WSManagementInterfaceLauncher implements IMonitorDataCollector {

	private final WSManagementInterface interfaceInstance;

	public WSManagementInterfaceLauncher(
			MapiClientMechanism mapiClientMechanism,
			DimensionMechanism dimensionMechanism,
			DimensionJoinMechanism dimensionJoinMechanism,
			DimensionJoinDeleteMechanism dimensionJoinDeleteMechanism,
			DimensionMechanism dimensionInstanceDeleteMechanism) {

		// The mechanisms are passed in the order the wrapped constructor expects; the join-delete
		// mechanism fills its dimensionDeleteMechanism slot.
		this.interfaceInstance = new WSManagementInterface(mapiClientMechanism,
				dimensionMechanism, dimensionJoinMechanism,
				dimensionJoinDeleteMechanism, dimensionInstanceDeleteMechanism);

	}

	public void start() {

	}

	/**
	 * Returns the one instance created in the constructor, so calls made on it and calls made
	 * through this launcher reach the same five mechanisms.
	 */
	public WSManagementInterface getManagementInterface() {

		return this.interfaceInstance;

	}

	public void addEvent(Event event) {
		this.interfaceInstance.addEvent(event);

	}

	public void addEvent(Event event, IEventCallback callback) {
		this.interfaceInstance.addEvent(event, callback);

	}

	
	public void addEvent(Event event, IEventCallback callback, long timeoutInMillis) {
		this.interfaceInstance.addEvent(event, callback, timeoutInMillis);

	}

	/**
	 * A null array is ignored by the wrapped call, and an invalid event stops the loop with a
	 * RuntimeException.
	 */
	public void addEvents(Event[] event) {

		this.interfaceInstance.addEvents(event);

	}

	public void addDimension(Dimension dimension) {
		this.interfaceInstance.addDimension(dimension);

	}

	public void addDimensions(Dimension[] dimension) {

		this.interfaceInstance.addDimensions(dimension);

	}

	/**
	 * Join events are refused here even though the wrapped interface can queue them;
	 * getManagementInterface gives access to that path.
	 */
	public void addDimensionJoinEvent(DimensionJoinEvent dimensionJoinEvent) {
		throw new UnsupportedOperationException();

	}

	public void addDimensionJoinDelete(DimensionJoinDelete dimensionJoinDelete) {
		throw new UnsupportedOperationException();
	}

	public void disableDimension(Dimension dimension) {
		this.interfaceInstance.disableDimension(dimension);
	}

	public void setDimensionJoinQueueCapacity(int newCapacity) {
		throw new UnsupportedOperationException();
	}

	public void setDimensionJoinDeleteQueueCapacity(int newCapacity) {
		throw new UnsupportedOperationException();
	}

	public void setDimensionQueueCapacity(int newCapacity) {
		throw new UnsupportedOperationException();
	}

	public void setDimensionDeleteQueueCapacity(int newCapacity) {
		throw new UnsupportedOperationException();
	}

	public void setEventQueueCapacity(int newCapacity) {
		throw new UnsupportedOperationException();

	}

	public void addEventQueueListener(IDropEventListener listener) {
		throw new UnsupportedOperationException();

	}

	public boolean removeEventQueueListener(IDropEventListener listener) {
		throw new UnsupportedOperationException();

	}

	public void addDimensionQueueListener(IDropEventListener listener) {
		throw new UnsupportedOperationException();
	}

	public boolean removeDimensionQueueListener(IDropEventListener listener) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The same total is available from getManagementInterface().getAllBufferedQueueSizes().
	 */
	public int getAllBufferedQueueSizes() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Converts API-level events, dimensions and dimension joins into internal objects and queues each
 * kind on its own mechanism: events on mapiClientMechanism, new dimensions on dimensionMechanism,
 * joins and join deletes on their own mechanisms, and disabled dimensions on
 * dimensionInstanceDeleteMechanism. All three public addEvent overloads wrap the caller's callback
 * in a CallbackEvent and meet in the private addEvent. That method validates the event and
 * flattens its key-value pairs into a StructAttribute. Capacity setters, drop listeners and the
 * queue-size total pass straight through to the matching mechanism, so the class keeps no state
 * beyond the five references.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.DimensionJoinDelete;
import com.talrero.common.mapi.DimensionJoinEvent;
import com.talrero.common.mapi.Event;
import com.talrero.common.mapi.IMonitorDataCollector;
import com.talrero.common.mapi.KeyValuePair;
import com.talrero.optimize.event.common.DCADimension;
import com.talrero.optimize.event.common.StructAttribute;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.intf.IEventCallback;
import com.talrero.optimize.util.IDropEventListener;

import java.util.HashMap;
import java.util.Map;

public class WSManagementInterface implements IMonitorDataCollector {

	private final MapiClientMechanism mapiClientMechanism;

	private final DimensionMechanism dimensionMechanism;

	private final DimensionJoinMechanism dimensionJoinMechanism;

	private final DimensionJoinDeleteMechanism dimensionDeleteMechanism;

	private final DimensionMechanism dimensionInstanceDeleteMechanism;

	public WSManagementInterface(
			MapiClientMechanism mapiClientMechanism,
			DimensionMechanism dimensionMechanism,
			DimensionJoinMechanism dimensionJoinMechanism,
			DimensionJoinDeleteMechanism dimensionDeleteMechanism,
			DimensionMechanism dimensionInstanceDeleteMechanism) {

		// Event (data) queueing and processing mechanism
		this.mapiClientMechanism = mapiClientMechanism;

		// Dimension (metadata) queueing and processing mechanism
		this.dimensionMechanism = dimensionMechanism;

		// DimensionJoinEvent (metadata) queueing and processing mechanism
		this.dimensionJoinMechanism = dimensionJoinMechanism;

		// DimensionJoinDelete (metadata) queueing and processing mechanism
		this.dimensionDeleteMechanism = dimensionDeleteMechanism;

		// Holds dimensions that disableDimension marks inactive; it has the same type as
		// dimensionMechanism but is a separate instance, so disablements queue apart from
		// additions.
		this.dimensionInstanceDeleteMechanism = dimensionInstanceDeleteMechanism;

	}

	public int getAllBufferedQueueSizes() {
		// Sums the five mechanisms' queue sizes; for example 3 buffered events, 2 dimensions and 1
		// disablement with empty join queues gives 6.
		return this.mapiClientMechanism.getQueueSize()
				+ this.dimensionMechanism.getQueueSize()
				+ this.dimensionJoinMechanism.getQueueSize()
				+ this.dimensionDeleteMechanism.getQueueSize()
				+ this.dimensionInstanceDeleteMechanism.getQueueSize();


	}

	/**
	 * Stops the mechanisms one after another, events first, skipping any reference that is null.
	 */
	public void stopMechanisms() {
		if (this.mapiClientMechanism != null) {
			this.mapiClientMechanism.stop();
		}

		if (this.dimensionMechanism != null) {
			this.dimensionMechanism.stop();
		}

		if(this.dimensionJoinMechanism != null) {
			this.dimensionJoinMechanism.stop();
		}

		if(this.dimensionDeleteMechanism != null) {
			this.dimensionDeleteMechanism.stop();
		}

		if(this.dimensionInstanceDeleteMechanism != null) {
			this.dimensionInstanceDeleteMechanism.stop();
		}

	}


	public void addEvent(Event event) {
		addEvent(event, new CallbackEvent());
	}


	public void addEvent(Event event, IEventCallback callback) {
		addEvent(event, new CallbackEvent(callback));

	}

	
	public void addEvent(Event event, IEventCallback callback, long timeOutInMillis) {
		addEvent(event, new CallbackEvent(callback, timeOutInMillis));
	}

	/**
	 * Every public addEvent overload ends here; the CallbackEvent passed in already carries the
	 * callback and timeout, if any, and this method fills in type, attributes and time before
	 * queueing.
	 */
	private void addEvent(Event event, CallbackEvent eventObj) {

		eventObj.setEventType(event.getEventType());

		Map<Object, Object> attributes = new HashMap<Object, Object>();
		KeyValuePair[] pairs = event.getPairs();

		// An event is rejected when it is null, has no type, or has a null or empty pair array;
		// the warning is logged and then a RuntimeException reaches the caller, so nothing is
		// queued.
		if (!isValidEvent(event)) {
			LoggingUtil.logString(this.getClass(), Level.WARN,
					"Event instance with no (eventType name or  attributes) are Ignored: " + event);
			throw new RuntimeException(
					"Event instance with no (eventType name or  attributes) are rejected: " + event);
		}

		if (pairs != null) {
			for (int i = 0; i < pairs.length; i++) {
				// Pairs go into a HashMap keyed by attribute, so when two pairs share an attribute
				// the later value wins: pairs (a=1) then (a=2) leave {a=2}.
				attributes.put(pairs[i].getAttribute(), pairs[i].getValue());
			}
		}
		eventObj.setRootStructure(new StructAttribute(attributes));
		eventObj.setTime(event.getTime());
		this.mapiClientMechanism.addEvent(eventObj);

	}

	public void addEvents(Event[] events) {
		if (events != null) {
			// Events are queued in array order; an invalid element throws out of the loop, so
			// elements before it stay queued and those after it are never added. A null array is
			// ignored.
			for (int i = 0; i < events.length; i++) {
				addEvent(events[i]);
			}
		}
	}

	public void addDimension(Dimension dimension) {
		// Only name and attributes are copied into the internal dimension; unlike
		// disableDimension, this method does not set the active flag.
		DCADimension dcaDimension = new DCADimension();
		dcaDimension.setName(dimension.getName());
		dcaDimension.setAttributes(dimension.getAttributes());
		this.dimensionMechanism.addDimension(dcaDimension);

	}

	public void addDimensions(Dimension[] dimensions) {
		if (dimensions != null) {
			for (int i = 0; i < dimensions.length; i++) {
				addDimension(dimensions[i]);
			}
		}
	}

	public void addDimensionJoinEvent(DimensionJoinEvent dimensionJoinEvent) {
		// Copies the six source and target fields into the internal join type of the same simple
		// name, which is why that type is written fully qualified.
		com.talrero.optimize.event.common.DimensionJoinEvent dimJoin = new com.talrero.optimize.event.common.DimensionJoinEvent(
				dimensionJoinEvent.getSourceDimension(),
				dimensionJoinEvent.getSourceAttribute(),
				dimensionJoinEvent.getSourceValue(),
				dimensionJoinEvent.getTargetDimension(),
				dimensionJoinEvent.getTargetAttribute(),
				dimensionJoinEvent.getTargetValue());
		this.dimensionJoinMechanism.addDimension(dimJoin);

	}

	public void addDimensionJoinDelete(DimensionJoinDelete dimensionDelete) {
		com.talrero.optimize.event.common.DimensionJoinDelete dimJoin = new com.talrero.optimize.event.common.DimensionJoinDelete(
				dimensionDelete.getSourceDimension(),
				dimensionDelete.getSourceAttribute(),
				dimensionDelete.getSourceValue(),
				dimensionDelete.getTargetDimension(),
				dimensionDelete.getTargetAttribute(),
				dimensionDelete.getTargetValue());
		this.dimensionDeleteMechanism.addDimension(dimJoin);

	}

	public void disableDimension(Dimension dimension) {
		DCADimension dcaDimension = new DCADimension();
		dcaDimension.setName(dimension.getName());
		dcaDimension.setAttributes(dimension.getAttributes());
		dcaDimension.setActive(false);
		// The debug check keeps the message string from being built when debug logging is off.
		if (LoggingUtil.isDebugEnabled(WSManagementInterface.class)) {
			LoggingUtil.logString(WSManagementInterface.class, Level.DEBUG,"Adding for disablement " + dimension);
		}
		this.dimensionInstanceDeleteMechanism.addDimension(dcaDimension);
	}

	/**
	 * Each capacity setter below forwards to exactly one mechanism: join, join delete, dimension,
	 * disablement and event queues in turn.
	 */
	public void setDimensionJoinQueueCapacity(int newCapacity) {
		this.dimensionJoinMechanism.updateQueueSize(newCapacity);

	}

	public void setDimensionJoinDeleteQueueCapacity(int newCapacity) {
		this.dimensionDeleteMechanism.updateQueueSize(newCapacity);

	}

	public void setDimensionQueueCapacity(int newCapacity) {
		this.dimensionMechanism.updateQueueSize(newCapacity);

	}

	public void setDimensionDeleteQueueCapacity(int newCapacity) {
		this.dimensionInstanceDeleteMechanism.updateQueueSize(newCapacity);

	}

	public void setEventQueueCapacity(int newCapacity) {
		this.mapiClientMechanism.updateQueueSize(newCapacity);
	}

	
	/**
	 * Drop listeners can be registered only on the event and dimension queues; the join,
	 * join-delete and disablement mechanisms get none through this class.
	 */
	public void addEventQueueListener(IDropEventListener eventListener){
		this.mapiClientMechanism.addQueueListener(eventListener);
	}

	
	public boolean removeEventQueueListener(IDropEventListener listener){
		return this.mapiClientMechanism.removeQueueListener(listener);
	}


	public void addDimensionQueueListener(IDropEventListener eventListener){
		this.dimensionMechanism.addQueueListener(eventListener);
	}

	
	public boolean removeDimensionQueueListener(IDropEventListener listener){
		return this.dimensionMechanism.removeQueueListener(listener);
	}


	private boolean isValidEvent(Event event) {
		if (event != null && event.getEventType() != null
				&& event.getPairs() != null && event.getPairs().length > 0) {
			return true;
		}
		return false;
	}
}

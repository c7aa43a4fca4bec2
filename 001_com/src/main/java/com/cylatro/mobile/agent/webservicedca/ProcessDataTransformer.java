/*
 * Converts mapi-side process tracking objects into their processtracker and event forms, reached
 * through a lazily created shared instance. Each public overload builds an empty internal object
 * of the matching kind. It hands that object, with the external one, to a private filler that
 * copies field by field and returns the same object. Process instance ids travel as their string
 * form. Business events, both loose and strongly typed, are rebuilt as internal events.
 */
package com.cylatro.mobile.agent.webservicedca;

import com.talrero.bpo.process.processtracker.api.ControlOperation;
import com.talrero.bpo.process.processtracker.api.ExecutionError;
import com.talrero.bpo.process.processtracker.api.IProcessInstanceId;
import com.talrero.optimize.event.common.Event;
import com.talrero.optimize.event.common.StructAttribute;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

/** 
 * Converts process instance and process data objects from their
 * mapi forms to their internal forms.
 */
public class ProcessDataTransformer {

	/**
	 * Shared instance, created on the first call to instance(); null until then.
	 */
	private static ProcessDataTransformer singleton = null;  


	//==========================================================================
	// --- Class Methods ---

	public static ProcessDataTransformer instance() {
		// The check is repeated under the class lock so that a thread which waited on the lock
		// reuses the object the first thread made instead of building another.
		if( singleton == null ) {
			synchronized ( ProcessDataTransformer.class ) {
				if( singleton == null ) {
					singleton = new ProcessDataTransformer();
				}
			}
		}
		return singleton;
    }


	//==========================================================================
	// --- Constructors ---

	/** creates a new ProcessDataTransformer */
	private ProcessDataTransformer() {
	}


	//==========================================================================
	// --- Instance Methods ---

	// Converts a ProcessInstanceId from external (mapi) form to internal form.
	public IProcessInstanceId processInstanceId( com.talrero.common.mapi.ProcessInstanceId external ) {
		// A null external id maps to null, which lets callers pass optional ids such as a missing
		// parent straight through.
		if( external == null ) {
			return null;
		}
		// Only the string form is kept. The new id parses it into key/value pairs the first time
		// its keys or values are read, so a compound string that cannot be parsed fails then
		// rather than here.
		IProcessInstanceId internal = new com.talrero.bpo.process.processtracker.api.ProcessInstanceId( external.toString() );
		return internal;
	}

	// Converts a ControlOperation from external to internal form.
	private ControlOperation internalFromExternal(
			ControlOperation internal,
			com.talrero.common.mapi.ControlOperation external ) {

		// Business data.
		if( (external.getBusinessData() != null) || (external.getStronglyTypedBusinessData() != null) ) {
			// This runs only when at least one source list exists, so an operation with neither
			// keeps null business data rather than an empty collection. Loose events go in first,
			// then strongly typed ones, each in source order.
			Collection<Event> internalBusinessData = new LinkedList<Event>();
			if (external.getBusinessData() != null) {
				for(Iterator i = external.getBusinessData().iterator(); i.hasNext(); ) {
					com.talrero.common.mapi.Event event = (com.talrero.common.mapi.Event) i.next();
					internalBusinessData.add( internalFromExternal(event) );
				}
			}

			if (external.getStronglyTypedBusinessData() != null) {
				for (int i = 0; i < external.getStronglyTypedBusinessData().length; i++) {
					com.talrero.common.mapi.StronglyTypedEvent event = external.getStronglyTypedBusinessData()[i];
					Map<Object, Object> attributes = new HashMap<Object, Object>();
					for (int j = 0; j < event.getPairs().length; j++) {						
						com.talrero.common.mapi.KeyValuePair keyValuePair = event.getPairs()[j];
						// Pairs go into a HashMap, so when two pairs share an attribute the later
						// one wins; e.g. pairs (a,1) then (a,2) leave a=2.
						attributes.put(keyValuePair.getAttribute(), keyValuePair.getValue());
					}

					// Add strongly typed event as a CE event.
					com.talrero.optimize.event.common.Event wsEvent = new com.talrero.optimize.event.common.Event();
					wsEvent.setRootStructure(new StructAttribute(attributes));
					wsEvent.setEventType(event.getEventType());

					// Pass the timestamp through, or use the current time if there is none.
					if(event.getTimeStamp() != null) {
						wsEvent.setTime(event.getTimeStamp().getTime());
					} else {
						wsEvent.setTime(System.currentTimeMillis());
					}

					internalBusinessData.add( wsEvent );
				}
			}
			internal.setBusinessData( internalBusinessData );
		}

		// Data in the base class.
		if( external.getProcessExternalId() != null ) {
			internal.setProcessExternalId( external.getProcessExternalId() );
		}
		if( external.getProcessInstanceDisplayName() != null ) {
			internal.setProcessInstanceDisplayName( external.getProcessInstanceDisplayName() );
		}
		// setProcessName and setParentProcessName throw IllegalArgumentException on null or on
		// more than 768 characters, and setParentProcessExternalId throws on null, hence the
		// guards; absent fields keep the internal object's defaults.
		if( external.getProcessName() != null) {
			internal.setProcessName( external.getProcessName() );
		}
		if( external.getParentProcessName() != null) {
			internal.setParentProcessName( external.getParentProcessName() );
		}
		if( external.getParentProcessExternalId() != null) {
			internal.setParentProcessExternalId( external.getParentProcessExternalId() );
		}
		// Set unconditionally, so a null external id becomes null here, while the parent id is
		// only written when present.
		internal.setProcessInstanceId( processInstanceId( external.getProcessInstanceId() ) );
		if( external.getParentProcessInstanceId() != null ) {
			internal.setParentProcessInstanceId( processInstanceId( external.getParentProcessInstanceId() ) );
		}
		// Iteration and both timestamps are copied as is; the creation time replaces the value
		// stamped when the internal object was constructed.
		internal.setProcessIteration( external.getProcessIteration() );
		internal.setTimestamp( external.getTimestamp() );
		internal.setCreationTimestamp( external.getCreationTimestamp() );

		// The subtype of the external object picks the branch, and the internal object is cast to
		// the same subtype, so callers must pair a step with a step and a process with a process,
		// as the public overloads below do.
		if (external instanceof com.talrero.common.mapi.StepControlOperation) {
			// Step level fields.
			com.talrero.common.mapi.StepControlOperation extStep = (com.talrero.common.mapi.StepControlOperation) external;
			com.talrero.bpo.process.processtracker.api.StepControlOperation intStep = (com.talrero.bpo.process.processtracker.api.StepControlOperation) internal;

			if( extStep.getStepExternalId() != null ) {
				intStep.setStepExternalId( extStep.getStepExternalId() );
			}
			if( extStep.getStepName() != null ) {
				intStep.setStepName( extStep.getStepName() );
			}
			if( extStep.getProcessInstanceDisplayName() != null) {
				intStep.setProcessInstanceDisplayName( extStep.getProcessInstanceDisplayName() );
			}
			// Step iteration and the source step fields are copied even when null, unlike the
			// guarded name fields above.
			intStep.setStepIteration( extStep.getStepIteration() );
			intStep.setSourceStepExternalId( extStep.getSourceStepExternalId() );
			intStep.setSourceStepName( extStep.getSourceStepName() );

			// The operation type is required; a missing one fails here.
			com.talrero.common.mapi.StepControlOperationType scoType = extStep.getOperation();
			Objects.requireNonNull(scoType, "StepOperationType cannot be null. StepControlOperation: " + extStep.toString() );
			com.talrero.bpo.process.processtracker.api.StepControlOperationType controlOp;
			// Operation types map across by ordinal byte, so both sides must agree on the
			// numbering; an ordinal with no internal match throws IllegalArgumentException.
			controlOp = com.talrero.bpo.process.processtracker.api.StepControlOperationType.getTypeByOrdinalValue(
					scoType.getOrdinalValue() );
			intStep.setOperation( controlOp );

			intStep.setGlobalBusinessData(extStep.isGlobalBusinessData());

		} else {
			// Process level fields.
			com.talrero.common.mapi.ProcessControlOperation extProc = (com.talrero.common.mapi.ProcessControlOperation) external;
			// Any external operation that is not a step is treated as a process operation, so any
			// other subtype would fail this cast with ClassCastException.
			com.talrero.bpo.process.processtracker.api.ProcessControlOperation intProc = (com.talrero.bpo.process.processtracker.api.ProcessControlOperation) internal;
			
			com.talrero.common.mapi.ProcessControlOperationType pcoType = extProc.getOperation();
			Objects.requireNonNull(pcoType, "ProcessOperationType cannot be null. ProcessControlOperation: " + extProc.toString());
			com.talrero.bpo.process.processtracker.api.ProcessControlOperationType controlOp;
			// Same ordinal mapping as the step branch; e.g. ordinal 10 resolves to CANCEL, and an
			// unregistered ordinal such as 4 throws IllegalArgumentException.
			controlOp = com.talrero.bpo.process.processtracker.api.ProcessControlOperationType.getTypeByOrdinalValue(
					pcoType.getOrdinalValue() );
			intProc.setOperation( controlOp );			
		}

		// Returns the object it was given, now filled in, so the public wrappers can ignore the
		// result.
		return internal;
	}


	// Converts an Event from external (mapi) to internal form.
	private com.talrero.optimize.event.common.Event internalFromExternal( com.talrero.common.mapi.Event external ) {
		com.talrero.optimize.event.common.Event internal = new com.talrero.optimize.event.common.Event();
		// The external attribute map becomes the event's root structure, and type and time are
		// copied with no fallback, unlike strongly typed events, which default to the current
		// time.
		internal.setRootStructure( new com.talrero.optimize.event.common.StructAttribute( external.getAttributes() ) );
		internal.setEventType( external.getEventType() );
		internal.setTime( external.getTime() );
		return internal;
	}


	// Converts an ExecutionError from external (mapi) to internal form.
	private ExecutionError internalFromExternal(
			ExecutionError internal,
			com.talrero.common.mapi.ExecutionError external ) {
		internal.setMessage( external.getMessage() );
		internal.setMessageDetail( external.getMessageDetail() );
		// A missing external id comes back as null, so the internal error then has no instance id.
		internal.setProcessInstanceId( processInstanceId( external.getProcessInstanceId() ) );
		internal.setProcessName( external.getProcessName() );
		// setStepName throws IllegalArgumentException on null or on more than 768 characters, so a
		// missing step name is skipped and the field stays null.
		if( external.getStepName() != null ) {
			internal.setStepName( external.getStepName() );
		}
		if( external.getProcessInstanceDisplayName() != null) {
			internal.setProcessInstanceDisplayName( external.getProcessInstanceDisplayName() );
		}

		internal.setTimestamp( external.getTimestamp() );
		internal.setType( external.getType() );
		return internal;
	}


	/**
	 * Builds a fresh internal error and fills it through the private overload; the filled object
	 * is the one returned.
	 */
	public ExecutionError internalFromExternal( com.talrero.common.mapi.ExecutionError external ) {
		ExecutionError internal = new ExecutionError();
		internalFromExternal( internal, external );
		return internal;
	}


	/**
	 * Creates the internal step subtype so that the private filler's cast to a step operation
	 * succeeds.
	 */
	public ControlOperation internalFromExternal( com.talrero.common.mapi.StepControlOperation external ) {
		ControlOperation internal = new com.talrero.bpo.process.processtracker.api.StepControlOperation();
		internalFromExternal( internal, external );
		return internal;
	}


	/**
	 * Creates the internal process subtype; the filler takes its non-step branch and casts to this
	 * type.
	 */
	public ControlOperation internalFromExternal( com.talrero.common.mapi.ProcessControlOperation external ) {
		ControlOperation internal = new com.talrero.bpo.process.processtracker.api.ProcessControlOperation();
		internalFromExternal( internal, external );
		return internal;
	}

}

/*
 * Defines a fixed set of process operation constants, each with a lowercase name and a byte
 * ordinal. Every constant registers itself in a static map as it is built, so
 * getTypeByOrdinalValue can turn a received ordinal back into the shared constant.
 */
package com.talrero.bpo.process.processtracker.api;

import java.io.Serializable;
import java.util.HashMap;

public class ProcessControlOperationType implements Serializable {

	static final long serialVersionUID = -6508689865129150487L;

	private static HashMap<Byte ,ProcessControlOperationType> map;
	// The map must exist before the constants below register themselves.
	static {
		map = new HashMap<Byte, ProcessControlOperationType>();
		map = new HashMap<Byte ,ProcessControlOperationType>();
		
	}

	/**
	 * The possible process control operations.
	 */
	public static final ProcessControlOperationType START =
		new ProcessControlOperationType( "start", (byte)0);

	public static final ProcessControlOperationType STOP =
		new ProcessControlOperationType( "stop", (byte)1 );

	public static final ProcessControlOperationType SUSPEND =
		new ProcessControlOperationType( "suspend", (byte)2 );

	public static final ProcessControlOperationType RESUME =
		new ProcessControlOperationType( "resume", (byte)3 );

	public static final ProcessControlOperationType CANCEL =
		new ProcessControlOperationType( "cancel", (byte)10);
	
	private final String value;
	private final Byte ord;
	/**
	 * Registering by ordinal means that two constants with the same ordinal would leave only the
	 * later one reachable by lookup.
	 */
	private ProcessControlOperationType(String value , Byte ord) {
		this.value = value;
		this.ord = ord;
		map.put(ord, this);
	}
	
	@Override
    public String toString() {
		return this.value;
	}
		
	public byte getOrdinalValue() {
		return ord;
	}
	
	/**
	 * The byte is boxed for the lookup; ordinals 0 to 3 and 10 resolve, and anything else, such as
	 * 5, throws IllegalArgumentException.
	 */
	public static ProcessControlOperationType getTypeByOrdinalValue(byte ord) {
		ProcessControlOperationType type = map.get(ord);
		if (type == null) {
			throw new IllegalArgumentException("ordinal value [" + ord + "] out of range.");
		}
		return type;
	}
}

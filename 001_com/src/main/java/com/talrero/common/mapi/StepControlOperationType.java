package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents the different types of control signals (commands) that can be
 * passed to Mapi Subscriber in the {@link com.talrero.common.mapi.StepControlOperation}
 * class for activating or deactivating external steps. The control signal
 * types provided by this class are:
 * <ul>
 * <li>{@link #START} - Activates a previously deactivated external step.</li>
 * <li>{@link #STOP} - Deactivates a step. Once a step is deactivated any
 * business data logged against the step is ignored until the step is
 * re-activated. Note: It is possible to deactivate a step that was previously
 * active.</li>
 * <li>{@link #LOG_BUSINESS_DATA} - Logs business data associated with a step in
 * a business transaction.</li>
 * </ul>
 * 
 * @see com.talrero.common.mapi.StepControlOperation
 */
public class StepControlOperationType implements Serializable {
    /**
     * Ensure that serialized instances of this class can be read by future versions of this class.
     */
	static final long serialVersionUID = -5833139573330585383L;
	
	/**
	 * Declarative control signal for starting a summary.
	 */
	public static final StepControlOperationType START;    
    
    /**
     * Declarative control signal for stopping a summary.
     */
    public static final StepControlOperationType STOP;
	
	/**
	 * Indicates that business data is to be logged against the external step
	 * via a MAPI <i>ADDINFO</i> message.
	 */
	public static final StepControlOperationType LOG_BUSINESS_DATA;

	private String value;
	private Byte ord;
	/**
	 * The static block assigns the map again before any constant is built. Each constructor call
	 * registers itself here, so the map must exist before START is created.
	 */
	private static HashMap map = new HashMap();
	
	static {
		map = new HashMap();
		
		// Ordinals 0, 1 and 2 are the lookup keys for getTypeByOrdinalValue. Reusing an ordinal
		// would make the later constant replace the earlier one in the map.
		START = new StepControlOperationType("start", Byte.valueOf((byte) 0));
        STOP = new StepControlOperationType("stop", Byte.valueOf((byte) 1));
		LOG_BUSINESS_DATA = new StepControlOperationType("addinfo", Byte.valueOf((byte) 2));
	}
	
	/**
     * Helper constructor required for implementation of serialization.
     */
	public StepControlOperationType() {}
	
	/**
	 * Only instances built here are registered. The public no-argument constructor leaves value
	 * and ord null, so getOrdinalValue on such an instance throws NullPointerException when it
	 * unboxes the Byte.
	 */
	private StepControlOperationType(String value, Byte ord) {
		this.value = value;
		this.ord = ord;
		map.put(ord, this);
	}
	
	/**
	 * Returns a String representation of the class instance in the form
	 * of the constant value for START, STOP, etc.
	 * 
	 * @return the string representation of the class
	 */
	@Override
	public String toString() {
		return value;
	}

	/**
	 * @return the String constant value. For example, this will return
	 *          "start" or "stop" for starting or stopping summaries respectively.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the ordinal value.
	 */
	public byte getOrdinalValue() {
		return ord.byteValue();
	}

	/**
	 * Returns the StepControlOperationType from the given ordinal value.
	 * 
	 * @param ord the ordinal value.
	 * @return the StepControlOperationType
	 * @throws IllegalArgumentException if no type has the given ordinal value
	 */
	public static StepControlOperationType getTypeByOrdinalValue(byte ord) {
		// Boxed to Byte so the key matches the stored keys. For example, 2 returns
		// LOG_BUSINESS_DATA and 3 throws IllegalArgumentException.
		StepControlOperationType type = (StepControlOperationType) map.get(Byte.valueOf(ord));
		
		if (type == null) {
			throw new IllegalArgumentException("ordinal value [" + ord + "] out of range.");
		}
			
		return type;
	}
}

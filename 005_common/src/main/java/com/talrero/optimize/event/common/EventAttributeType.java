package com.talrero.optimize.event.common;

/**
 * This enum represents the different attribute types for canonical events.
 *
 */
@SuppressWarnings("WeakerAccess")
public enum EventAttributeType {
    /**
     * Binds to a fact attribute in the fact table.
     */
    FACT("FACT", "FACT"),

    /**
     * Binds to a dimension.
     */
    DIMENSION("DIMENSION", "DIM"),

    /**
     * Binds to a transaction - a measure that is not aggregated.
     */
    TRANSACTION("TRANSACTION", "TXN"),

    /**
     * Binds to a date.
     */
    DATE("DATE", "DATE"),

    /**
     * We continue to use "DIM" as suffix for attributes
     * with this EventAttributeType.
     */
    NEW_DIMENSION("NEW DIMENSION", "DIM");

    /**
     * Serial UID
     */
    private static final long serialVersionUID = 4178393362809365326L;

    /// Member Variables -------------------------------------------------------------------------

    private String id;
    /**
     * NEW_DIMENSION shares the "DIM" suffix with DIMENSION, so a suffix cannot be mapped back to a
     * single type.
     */
    private String suffix;

    /// Constructors -----------------------------------------------------------------------------

    /**
     * Constructor.
     * @param id the internal id
     * @param suffix the column suffix.
     */
    EventAttributeType(String id, String suffix) {
        this.id = id;
        this.suffix = suffix;
    }

    /// Methods ----------------------------------------------------------------------------------

    public int valueOf() {
        // One-based, so FACT is 1 and NEW_DIMENSION is 5. Inserting or reordering constants
        // changes these values; add new ones only at the end.
        return ordinal() + 1;
    }

    /**
     * Gets the EventAttributeType for the specified value.
     *
     * @param value the EventAttributeType value
     * @return the EventAttributeType
     */
    public static EventAttributeType getByValue(int value) {
        // Inverse of valueOf. A value of 0, a negative value, or one above the number of constants
        // throws IllegalArgumentException.
        int index = value - 1;
        if ((index < 0) || (index >= values().length)) {
            throw new IllegalArgumentException("EventAttributeType value [" + value + "] out of range.");
        }

        return values()[index];
    }

    /**
     * Gets the String identifier for the class.
     * @return the id
     */
    @Override
    public String toString() {
        // Returns the id, which for NEW_DIMENSION contains a space and so differs from name();
        // Enum.valueOf will not accept it.
        return id;
    }

    /**
     * Gets the controlled suffixes.
     * @return the column name suffix
     */
    public String getSuffix() {
        return suffix;
    }
}

/*
 * Integer ids for the kinds of domain object, from 1 to 21, together with DOMAIN_NAMES, whose
 * index is the id, so DOMAIN_NAMES[id] yields the display text. Slot 0 matches no id and exists
 * only to line indexes up with ids. getDomainType in DimensionDefinition returns
 * DIMENSION_DEFINITION, and in DimensionJoin it returns DIMENSION_JOIN.
 */
package com.talrero.optimize.event.common;

/**
 * Interface that defines domain type ids and their display names.
 */
public interface DomainTypes {
    /**
     * Ids run consecutively with no gaps; a new type needs the next id and its name appended at
     * that same array position, or every lookup after it shifts.
     */
    public static final int EVENT_MAPPING    = 1;
    public static final int DIMENSION_DEFINITION  = 2;
    public static final int HIERARCHY_DEFINITION   = 3;
    public static final int KPI_DEFINITION  = 4;
    public static final int RULE_DEFINITION = 5;
    public static final int EVENT_DIM_FIELD = 6;
    public static final int EVENT_FACT_FIELD = 7;
    public static final int PROCESS_TREE = 8;
    public static final int DATA_FILTER = 9;
    public static final int RULE_INSTANCES = 10;
    public static final int DIMENSION_JOIN = 11;
    public static final int PROCESS = 12;
    public static final int MONITOR = 13;
    public static final int DIMENSION_SUBSCRIBER = 14;
    public static final int TRANSACTION_JOIN = 15;
    public static final int DATABASE_VIEW = 16;
    public static final int SYSTEM = 17;
    public static final int OTHER = 18;
    /**
     * Display names do not always follow the constant names: EVENT_MAPPING shows as "Event Map"
     * and RULE_INSTANCES as "Rule Instance", so take text from the array.
     */
    public static final int ILINK_DEFINITION = 19;
    public static final int PROCESS_INSTANCE = 20;
    /**
     * This is the last id, and the array has 22 entries, so any id from 0 to 21 indexes safely
     * while 22 or a negative id throws ArrayIndexOutOfBoundsException.
     */
    public static final int TIMEOUT_ANALYSIS = 21;

    // Indexed by domain type id
    public static final String[] DOMAIN_NAMES = {  "",
                                                   "Event Map",
                                                   "Dimension Definition",
                                                   "Hierarchy Definition",
                                                   "KPI Definition",
                                                   "Rule Definition",
                                                   "Event Dimension Field",
                                                   "Event Fact Field",
                                                   "Process Tree",
                                                   "Data Filter",
                                                   "Rule Instance",
                                                   "Dimension Join",
                                                   "Process",
                                                   "Monitor",
                                                   "Dimension Subscriber",
                                                   "Transaction Join",
                                                   "Database View",
                                                   "System",
                                                   "Other",
                                                   "Intelligent Link Definition",
                                                   "Process Instance",
                                                   "Process Tracker Timeout Analysis"
    };
}

package com.talrero.optimize.util;

/**
 * Holds the name of the class that needs to be instantiated in order to access the clock.
 * 
 * <p>This information is stored outside of the clock, so it persists even if the clock itself changes.
 */
public class ClockProperties {
    private static final String CLOCK = "Clock";
    /**
     * Created eagerly when the class loads. All callers share this instance.
     */
    private static ClockProperties singleton = new ClockProperties();
    /**
     * This default stays in use until setClassName replaces it. No check is made that the class
     * exists.
     */
    private String className = "com.cylatro.analysis.AnalysisClock";

    /**
     * Seperate from the AnalysisClock, to scope things.
     */
    ClockProperties() {
        super();

    }

    /**
     * @return the shared ClockProperties instance
     */
    public static ClockProperties instance() {
        return singleton;
    }

    /**
     * Gets the name of the clock class.
     * 
     * @return a String containing a class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * Mutates the className
     * 
     * @param name
     */
    public void setClassName(String name) {
        className = name;
    }
}

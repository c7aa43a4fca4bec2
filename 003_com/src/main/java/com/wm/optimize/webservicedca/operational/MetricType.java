/*
 * Defines a fixed set of metric kinds, each a MetricType object that wraps one lowercase string.
 * Callers use the shared constants, or turn a stored string back into its constant with fromValue
 * or fromString. Equality and hashing both use the wrapped string, so two separate instances with
 * the same string behave as the same metric in comparisons and hash-based collections.
 */
package com.wm.optimize.webservicedca.operational;

import java.io.Serializable;

public final class MetricType implements Serializable {

	private static final long serialVersionUID = 1L;
	
    public static final String _count = "count";
    public static final MetricType COUNT = new MetricType(_count);
    public static final String _delta = "delta";
    public static final MetricType DELTA = new MetricType(_delta);
    public static final String _average = "average";
    public static final MetricType AVERAGE = new MetricType(_average);
    public static final String _last_Value = "last_value";
    public static final MetricType LAST_VALUE = new MetricType(_last_Value);
    public static final String _state = "state";
    public static final MetricType STATE = new MetricType(_state);
    public static final String _sum = "sum";
    public static final MetricType SUM = new MetricType(_sum);
    public static final String _max = "max";
    public static final MetricType MAX = new MetricType(_max);
    public static final String _min = "min";
    public static final MetricType MIN = new MetricType(_min);
    private final String value;


	/**
	 * Because the constructor is protected, subclasses can create further instances, and equals
	 * treats those as equal to any constant that wraps the same string.
	 */
	protected MetricType(String pVal) {
        //-- initialize class val
		value = pVal;
	}

    /**
     * Matching is exact and case-sensitive, so "Max" throws IllegalArgumentException. A null
     * argument throws NullPointerException from the first equals call.
     */
    public static MetricType fromValue(String pVal) {
        if (pVal.equals(_count)) {
           return COUNT;
        }            
        if (pVal.equals(_sum)) {
           return SUM;
        }            
        if (pVal.equals(_delta)) {
           return DELTA;
        }            
        if (pVal.equals(_average)) {
           return AVERAGE;
        }            
        if (pVal.equals(_last_Value)) {
           return LAST_VALUE;
        }            
        if (pVal.equals(_state)) {
           return STATE;
        }            
        if (pVal.equals(_max)) {
           return MAX;
        }            
        if (pVal.equals(_min)) {
           return MIN;
        }            
        throw new IllegalArgumentException(pVal + " is not a valid value");
    }
    
    public static MetricType fromString(String pVal) {
        return fromValue(pVal);
    }
    
    
    public String getValue() {
		return value;
	}

    @Override
    public String toString() { 
       return value;
    }
    
    @Override
    public boolean equals(Object pObj) {
       if (!(pObj instanceof MetricType))
           return false;
       
       // Comparing strings rather than references makes a deserialized copy of COUNT equal to
       // COUNT.
       return ((MetricType) pObj).getValue().equals(this.getValue());
    }
    
    @Override
    public int hashCode() {
       // Hashes the same string that equals compares, so equal instances always get equal hash
       // codes.
       return this.toString().hashCode();
    }

}

package com.talrero.common.mapi;

/**
 * Contained on Aggregate Analytic product messages, this object is used to indicate to 
 * consuming applications the datakeys and datatypes of the analytic data values being
 * transported in the message. 
 * 
 * Specifically, it is used only when the dimension represents analytic or aggregate data
 */
public class StronglyTypedDimension {
    private String name;
    /**
     * The array is stored and returned by reference. Changes made to it by a caller are visible
     * through this dimension.
     */
    private KeyValuePair[] pairs;
    
    /**
     * @return the dimensions name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the dimension name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the pairs
     */
    public KeyValuePair[] getPairs() {
        return pairs;
    }
    /**
     * @param pairs the pairs to set
     */
    public void setPairs(KeyValuePair[] pairs) {
        this.pairs = pairs;
    }
    
    

}

package com.talrero.optimize.util;

/**
 * Very lightweight interface to for object instance producing by factories
 */
public interface Factory {
    /**
     * Produces an instance 
     * @return newly created instance
     */
    public Object instance();
}

/*
 * Adds typed getters on top of Properties that parse the stored text and fall back to the caller's
 * default when the key is missing or the text cannot be parsed; list values are split on
 * whitespace instead.
 */
package com.talrero.optimize.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Base class for properties classes with typed accessors.
 *	
 */

public class BaseProperties extends Properties {

    private static final long	serialVersionUID	= 50L;

    public int intValue(String property, int def) {

        String value = getProperty(property);
        int i = def;
        // A missing key gives null, which the parser rejects by throwing, so both a missing value
        // and a malformed one such as "abc" return def.
        try {
            i = Integer.parseInt(value);
        } catch (Exception exc) {
        }
        return i;
    }

    public long longValue(String property, long def) {

        String value = getProperty(property);
        long l = def;
        try {
            l = Long.parseLong(value);
        } catch (Exception exc) {
        }
        return l;
    }

    public float floatValue(String property, float def) {

        String value = getProperty(property);
        float f = def;
        try {
            f = Float.parseFloat(value);
        } catch (Exception exc) {
        }
        return f;
    }
    
    public double doubleValue(String property, double def) {

        String value = getProperty(property);
        double d = def;
        try {
            d = Double.parseDouble(value);
        } catch (Exception exc) {
        }
        return d;
    }
    
    public List<String> listValue(String property) {
       ArrayList<String> list = new ArrayList<String>();
       
       String value = getProperty(property, null);
       
       if (value == null)
          return list;
       
       // Splits on each single whitespace character, so "a  b" yields "a", "", "b", and an empty
       // value yields one empty string.
       String[] items = value.split("\\s");
       
       for (int i = 0; i < items.length; i++)
          list.add(items[i]);
       
       return list;
    }

    public boolean booleanValue(String property, boolean def) {

        String value = getProperty(property);
        boolean b = def;
        try {
            // Only a missing key keeps the default; any other text except "true" in any case, such
            // as "yes", gives false.
            if (value != null) {
                b = Boolean.parseBoolean(value);
            }
        } catch (Exception exc) {
        }
        return b;
    }
}

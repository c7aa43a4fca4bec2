/*
 * Set arithmetic on any collections: each method copies c1 into a new HashSet, then adds, keeps or
 * removes the elements of c2, so duplicates collapse, order is lost and neither argument is
 * changed.
 */
package com.talrero.optimize.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Set Arithmetic  
 */

public class Sets
{
    private Sets()
    {
    }

    public static Set union(Collection c1, Collection c2)
    {
        Set out = new HashSet(c1);
        out.addAll(c2);
        return out;
    }

    public static Set intersection(Collection c1, Collection c2)
    {
        Set out = new HashSet(c1);
        out.retainAll(c2);
        return out;
    }

    public static Set minus(Collection c1, Collection c2)
    {
        Set out = new HashSet(c1);
        out.removeAll(c2);
        return out;
    }
}

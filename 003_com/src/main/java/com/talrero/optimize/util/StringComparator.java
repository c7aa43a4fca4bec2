/*
 * Locale-aware string ordering. instance() hands out one shared comparator per locale, kept in a
 * static map. Each comparator wraps a Collator, and compare(Object, Object) turns both sides into
 * strings with toString before the null-aware comparison.
 */
package com.talrero.optimize.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * String comparator class
 *
 */
public class StringComparator implements Comparator<Object>
{
    private Collator collator;
    private static Map<Locale,StringComparator> comparators = new ConcurrentHashMap<Locale,StringComparator>();

    public static StringComparator instance()
    {
        return instance(Locale.getDefault());
    }

    public static StringComparator instance(Locale desiredLocale)
    {
        StringComparator comparator = comparators.get(desiredLocale);

        if (comparator == null)
        {
            // The second lookup under the class lock stops two threads that both passed the first
            // check from each creating and storing a comparator for the same locale.
            synchronized (StringComparator.class)
            {
                comparator = comparators.get(desiredLocale);

                if (comparator == null)
                {
                    comparator = new StringComparator(desiredLocale);
                    comparators.put(desiredLocale, comparator);
                }
            }
        }

        return comparator;
    }

    private StringComparator(Locale desiredLocale)
    {
        collator = Collator.getInstance(desiredLocale);
        // TERTIARY strength keeps case and accent differences significant, and canonical
        // decomposition lets composed and decomposed forms of the same accent compare equal.
        collator.setStrength(Collator.TERTIARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }

    public int compare(Object o1, Object o2)
    {
        return compare(o1 == null ? null : o1.toString(), 
        				o2 == null ? null : o2.toString());
    }

    public int compare(String s1, String s2)
    {
        // Nulls sort before every string, and two nulls are equal.
        if (s1 == null && s2 == null)
        {
            return 0;
        }
        else if (s1 == null)
        {
            return -1;
        }
        else if (s2 == null)
        {
            return 1;
        }
        else
        {
            return collator.compare(s1, s2);
        }
    }
}

package com.talrero.optimize.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * {@link Map} implementation backed by a WeakHashMap which guarantees that
 * the most recently used keys are kept strongly referenced, so their values
 * are not dropped from the Map by garbage collection.
 * <br><br>
 * At any given time, this cache maintains a heap of recently touched keys
 * and removes the least recently used ones from that heap as needed.
 * <br><br>
 * The size of this guaranteed heap is set through the constructor.
 */
public class Cache implements Map {
    /**
     * Guaranteed heap of Cache keys and their Time stamps
     */
    private PrioritySet keepForSure;

    /** Maximum size of {@link #keepForSure} */
    private int guaranteedSize;

    /** Counter to guarantee uniqueness */
    private int touchCount = 0;

    /** Weak map */
    private WeakHashMap weakMap;

    /**
     * Creates a new Cache, initialized to a particular size
     * @param guaranteedSize Size of the heap for which this cache gaurantees
     * that no objects are dropped
     */
    public Cache(int guaranteedSize) {
        this.guaranteedSize = guaranteedSize;
        this.keepForSure = new PrioritySet(false, this.guaranteedSize);

        weakMap = new WeakHashMap(7);
    }

    /**
     * Creates a new Cache, initialized to the default size
     */
    public Cache() {
        this(16);
    }

    /**
     * Stores the fact that a particular object was touched at the time called
     * @param key Object to touch; can NOT be NULL
     */
    private synchronized void touch(final Object key) {
        // Time plus an ever-increasing counter gives each later touch a strictly larger value, as
        // long as the clock does not go back. Two touches in the same tick therefore never tie.
        keepForSure.push(key, Time.now().getSize() + touchCount++);

        // Are we keeping too many elements?
        while (keepForSure.size() > guaranteedSize) {
            keepForSure.pop();
        }
    }

    /**
     * Maps the specified key to the specified value in this cache. A
     * <code>null</code> key is ignored, and a <code>null</code> value removes
     * the mapping for the key.
     * <br><br>
     * The value can be retrieved by calling the <tt>get</tt> method with a key
     * that is equal to the original key.
     * <br><br>
     * Also, subsequently calling this method with a key which maps to an
     * existing object will cause that objects time stamp to be updated
     * @param key Key of the object to add to this cache
     * @param value Object to add
     * @return previous value associated with specified key, or <tt>null</tt>
     * if there was no mapping for key.
     * @see #get(Object)
     * @see #remove(Object)
     */
    public Object put(final Object key, final Object value) {
        // A null key is ignored and nothing is stored. A null value behaves as remove.
        if (key == null) {
            return null;
        } else if (value == null) {
            return remove(key);
        } else {
            this.touch(key);
            Object out = null;
            synchronized (weakMap) {
               // Removing first makes the map hold this key instance rather than an earlier equal
               // one. This matters because weak reachability is per key instance.
               out = weakMap.remove(key);
               weakMap.put(key, value);
            }
            return out;
        }
    }
    
    /**
     * Gets a value from the cache
     * <br><br>
     * Also, this causes the object being retrieved to be touched in order for
     * it to be retained.
     * @param key Key of the object to retrieve
     * @return Object that is cached at the specified key, or <tt>null</tt>
     * if there was no matching mapping.
     * @see #put(Object, Object)
     */
    public Object get(final Object key) {
      // Only hits are touched, so lookups of absent keys never take slots in the guaranteed set.
      Object val;
      synchronized (weakMap) {
        val = weakMap.get(key);
      }
      if (val != null) {
        this.touch(key);
        // move key to top.
        synchronized(weakMap) {
          weakMap.remove(key);
          weakMap.put(key,val);
        }
      }
      return val;
    }

    /**
     * @param key Mapping to remove
     * @return value previously associated with key, or <tt>null</tt>
     * if there was no matching mapping.
    * @see #put(Object, Object)
     */
    public Object remove(final Object key) {
        // Dropping the key from the guaranteed set releases its strong reference before the weak
        // entry is removed.
        synchronized (this) {
            this.keepForSure.remove(key);
        }

        synchronized (weakMap) {
            return weakMap.remove(key);
        }
    }

    /**
     * Removes ALL elements from this cache
     */
    public void clear() {
        // Clear each layer
        this.keepForSure.clear();
        weakMap.clear();
    }
    
    /**
     * @return the number of elements given only a warning
     * about being dropped.
     * @see #getGuaranteedSize()
     */
    public int size() {
      // Counts entries not yet cleared by garbage collection. It can shrink between calls with no
      // remove.
      return weakMap.size();
    }

    /** 
     * @return the maximum number of elements kept around for
     * sure, less than or equal to the size of this cache.
     * @see #size()
     */
    public int getGuaranteedSize() {
      return this.guaranteedSize;
    }

   /** Sets the cache's guaranteed size.
    * @param guaranteedSize
    */
   public void setGuaranteedSize (int guaranteedSize)
   {
      // Takes effect on the next touch. The guaranteed set is not resized here.
      this.guaranteedSize = guaranteedSize;
   }

    /**
     * @return <tt>true</tt> if this map contains no key-value mappings.
     */
    public boolean isEmpty() {
        return weakMap.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this cache contains a mapping for the specified
     * key.
     *
     * @param key key whose presence in this map is to be tested.
     * @return <tt>true</tt> if this cache contains a mapping for the specified
     * key.
     */
    public boolean containsKey(final Object key) {
      return weakMap.containsKey(key);
    }

    /**
     * Returns <tt>true</tt> if this cache maps one or more keys to the 
     * specified value.
     *
     * @param value value whose presence in this map is to be tested.
     * @return <tt>true</tt> if this cache maps one or more keys to the 
     * specified value.
     */
    public boolean containsValue(final Object value) {
      return weakMap.containsValue(value);
    }

    /**
     * @return a collection view of the values contained in this map. <b>Note that
     * the returned collection is not synchronized</b>.
     */
    public Collection values() {
      // This is the live weak-map view, and reading through it never touches keys.
      return weakMap.values();
    }

    /**
     * Copies all of the mappings from the specified map to this cache.  These 
     * mappings will replace any mappings that this cache had for any of the 
     * keys currently in the specified cache.
     *
     * @param t Mappings to store in this cache
     */
    @SuppressWarnings("unchecked")
    public void putAll(Map t) {
      Iterator i = t.entrySet().iterator();

      while (i.hasNext()) {
        Map.Entry e = (Map.Entry) i.next();
        this.put(e.getKey(), e.getValue());
      }
    }

    /**
     * @return a collection view of the mappings contained in this map. Each
     * element in the returned collection is a <tt>Map.Entry</tt>. <b>Note that
     * the returned collection is not synchronized</b>.
     */
    public Set entrySet() {
        return weakMap.entrySet();
    }

    /**
     * @return a set view of the keys contained in this map. <b>Note that
     * the returned collection is not synchronized</b>.
     */
    public Set keySet() {
        return weakMap.keySet();
    }

   /**
    * Gets the hash code.
    * @return cache's hashcode.
    */
    public int hashCode() {
      return weakMap.hashCode();
    }
      
   /**
    * Checks if this Map contains the same key mappings as another Map.
    * @param obj Object which has the optional key mappings.
    * @return whether the key mappings are equal.
    */
   public boolean equals(Object obj) {
     // Delegates to the weak map, so a Cache equals any Map with the same mappings, consistent
     // with hashCode.
     return weakMap.equals(obj);
   }

    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("cached: ");
      sb.append(weakMap.toString());
      sb.append("\nkeep: ");
      sb.append(this.keepForSure.toString());
      return sb.toString();
    }
}

/*
 * Keeps objects sorted by accumulated priority in a LinkedList of Item wrappers, with a HashMap
 * from each object to its Item for direct lookup. Pushing an object that is already present
 * removes its Item, adds the new priority to the old one and reinserts it, so repeated pushes sum
 * up; for example, 2.0 then 3.0 gives 5.0. The list is ascending, so pop and peek take the last,
 * highest entry when maximize is true (the no-argument default) and the first, lowest entry
 * otherwise. Every change updates both the list and the map.
 */
package com.talrero.optimize.util;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PrioritySet {
	public final static  boolean MAXIMIZE = true;
	public final static  boolean MINIMIZE = false;
   
	public final static int DEFAULT_INITIAL_CAPACITY = 16;
	private List orderedList;
	private HashMap itemLookup;
	
	private boolean maximize = false;

	public PrioritySet(boolean maximize, int initialCapacity) {
	   orderedList = new LinkedList();
	   itemLookup = new HashMap(7);

	   this.maximize = maximize;
	}

	public PrioritySet(boolean maximize) {
	   this(maximize, 16);
	}

	public PrioritySet(int initialCapacity) {
	   this(true, initialCapacity);
	}

	public PrioritySet() {
	   this(true);
	}

	public synchronized void push(Object o, double priority) {
	   // The Item must be located while it still holds its old priority, because find depends on
	   // the list order; incrementing first would make the binary search miss it.
	   Item it = (Item)itemLookup.remove(o);

	   if (it != null) {
	      int i = find(it);

	      if (i >= 0) {
	        orderedList.remove(i);
	      }

	      it.incrementPriority(priority);
	   } else {
	      it = new Item(o, priority);
	   }

	   // Insertion goes through a binary search, so the list stays sorted by Item.compareTo.
	   int i = findInsertionPoint(it);

	   orderedList.add(i, it);
	   itemLookup.put(o, it);
	}

	public synchronized Object pop() {
	   if (maximize) {
	      return popLast();
	   } else {
	      return popFirst();
	   }     
	}

	public synchronized Object peek() {
	   if (maximize) {
	      return peekLast();
	   } else {
	      return peekFirst();
	   }     
	}

	public synchronized Object remove(Object o) {
	   Item it = popItem(o);

	   return it == null ? null : it.thing;
	}

	/**
	 * If the map held the object but the list search fails, the map's Item is still returned.
	 */
	private synchronized Item popItem(Object o) {
	   Item it = (Item)itemLookup.remove(o);

	   if (it != null) {
	      int i = find(it);

	      if (i >= 0) {
	          it = (Item)orderedList.remove(i);
	      }
	   }

	   return it;
	}

	private int findInsertionPoint(Object o) {
	   // For an absent item binarySearch returns -(point)-1, and adding one and negating yields
	   // the point: with priorities [1, 4] and a new 3, the search returns -2, which becomes -1
	   // and then 1.
	   int index = find(o) + 1;

	   return index < 0 ? -index : index;
	}

	private synchronized int find(Object o) {
	   return Collections.binarySearch(orderedList, o);
	}

	public int size() {
	   return orderedList.size();
	}

	public synchronized void clear() {
	   orderedList.clear();
	   itemLookup.clear();
	}

	private Object peekFirst() {
	   int sz = orderedList.size();

	   if (sz < 1) {
	      return null;
	   }

	   return ((Item)orderedList.get(0)).thing;
	}

	private Object peekLast() {
	   int sz = orderedList.size();

	   if (sz < 1) {
	      return null; 
	   }

	   return ((Item)orderedList.get(sz - 1)).thing;
	}

	private synchronized Object popFirst() {
	   int sz = orderedList.size();

	   if (sz < 1) {
	      return null; 
	   }

	   Item it = (Item)orderedList.remove(0);

	   itemLookup.remove(it.thing);
	   
	   return it.thing;
	}

	private synchronized Object popLast() {
	   int sz = orderedList.size();
	   
	   if (sz < 1) {
	      return null;
	   }
	   
	   Item it = (Item)orderedList.remove(sz - 1);

	   itemLookup.remove(it.thing);
	   
	   return it.thing;
	}

	public String toString() {
	   return orderedList.toString();
	}

	/**
	 * Orders by priority first. On equal priority it compares 0 only when the wrapped things are
	 * equal, and otherwise falls back to hash codes and then toString.
	 */
	private class Item implements Comparable {
	   private Object thing;
	   private double priority;

	   public Item(Object thing, double priority) {
	      this.thing = thing;
	      this.priority = priority;
	   }

	   public void incrementPriority(double priority) {
	      this.priority += priority;
	   }

	   public int compareTo(Object o) {
	      double diff = priority - ((Item)o).priority;

	      if (diff == 0.0) {
	         if (equals(o)) {
	            diff = 0.0;
	         } else {
	            // The hash codes are subtracted as long values so a large positive minus a
	            // negative code cannot overflow int.
	            long hc = (long)hashCode() - o.hashCode();

	            if (hc == 0) {
	               hc = toString().compareTo(o.toString());
	            }

	            diff = hc > 0 ? 1.0 : -1.0;
	         }
	      }

	      return diff == 0.0 ? 0 : (diff > 0.0 ? 1 : -1);
	   }

	   public String toString() {
	      return thing + "-->" + NumberFormat.getNumberInstance().format(priority);
	   }

	   /**
	    * Matches either another Item or a bare object, comparing the wrapped thing.
	    */
	   public boolean equals(Object o) {
	      if (o instanceof Item) {
	         return thing.equals(((Item)o).thing);
	      }

	      return thing.equals(o);
	   }

	   public int hashCode() {
	      return thing.hashCode();
	   }
	}
}

/*
 * Keeps prioritized objects in a `LinkedList` sorted by the queue's own `compare`, so the element
 * to pop is always at the end of the list. In maximize mode the list is ascending by priority and
 * `pop` returns the highest priority. In minimize mode the list is descending and `pop` returns
 * the lowest. Switching mode reverses the list to keep that order. `toList` drains a clone, so the
 * queue itself is left unchanged.
 */
package com.talrero.optimize.util;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of a Priority Queue using a List. All
 * elements are kept sorted internally. If you call toList on
 * ListPriorityQueue, the elements will be sorted for you.
 */
class ListPriorityQueue implements PriorityQueue, Comparator {

	List elements;
	/**
	 * `false` means maximize. Any change of this field must reverse `elements` to keep the sorted
	 * order.
	 */
	boolean minimize = false;

	// elements in list are Elements
	private class Element {

		Object o;
		double priority;

		Element(Object o, double priority) {
			this.o = o;
			this.priority = priority;
		}

		public String toString() {
			return toFormattedString();
		}

		public String toFormattedString() {
			NumberFormat f = NumberFormat.getNumberInstance();
			return "(" + f.format(priority) + "):" + o;
		}

		public String toUnformattedString() {
			return "(" + priority + "):" + o;
		}

	}

	public ListPriorityQueue() {
		elements = new LinkedList();
	}

	public boolean isMinimize() {
		return minimize;
	}

	public synchronized void setMinimize() {
		boolean previous = minimize;
		minimize = true;
		// Reverses only on a real mode change; for example, [b:2, a:5, c:9] becomes [c:9, a:5,
		// b:2], so `pop` then returns b.
		if (previous != minimize)
			Collections.reverse(elements);
	}

	public boolean isMaximize() {
		return !minimize;
	}

	public synchronized void setMaximize() {
		boolean previous = minimize;
		minimize = false;
		if (previous != minimize)
			Collections.reverse(elements);
	}

	public void clear() {
		elements.clear();
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public synchronized void push(Object o, double priority) {
		Element el = new Element(o, priority);
		// `binarySearch` returns a negative value when no element has an equal priority. `-index -
		// 1` turns that into the insertion point, which keeps the list sorted.
		int index = Collections.binarySearch(elements, el, this);
		if (index < 0)
			index = -index - 1;
		elements.add(index, el);
	}

	public synchronized Object pop() {
		// Removes the last element, which is the highest priority in maximize mode and the lowest
		// in minimize mode. An empty queue throws here instead of returning null.
		return ((Element) elements.remove(elements.size() - 1)).o;
	}

	public Object peek() {
		return peekElement().o;
	}

	public double priority() {
		return peekElement().priority;
	}

	private Element peekElement() {
		return (Element) elements.get(elements.size() - 1);
	}

	public List toList() {
		List out = new LinkedList();
		PriorityQueue pq = (PriorityQueue) clone();
		while (!pq.isEmpty())
			out.add(pq.pop());
		return out;
	}

	public String toString() {
		if (isMinimize())
			return elements.toString();
		// Reversing a copy here makes both modes print the highest priority first.
		LinkedList out = new LinkedList(elements);
		Collections.reverse(out);
		return out.toString();

	}

	public Object clone() {
		try {
			ListPriorityQueue pq = (ListPriorityQueue) super.clone();
			// Copies the list itself but shares the `Element` objects, so popping from the clone
			// leaves this queue's list unchanged.
			pq.elements = (LinkedList) ((LinkedList) elements).clone();
			return pq;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int compare(Object o1, Object o2) {
		// In minimize mode the arguments are swapped, so the same ascending search yields a
		// descending list.
		if (isMaximize())
			return compareElements((Element) o1, (Element) o2);
		else
			return compareElements((Element) o2, (Element) o1);
	}

	private int compareElements(Element e1, Element e2) {
		return e1.priority > e2.priority ? 1
				: (e1.priority < e2.priority ? -1 : 0);
	}
}

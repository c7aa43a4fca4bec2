package com.talrero.optimize.util;

import java.util.List;

public interface PriorityQueue extends Cloneable {

	public static final Factory factory = new Factory() {
		public Object instance () {
			return new ListPriorityQueue();
		}
	};
	
	public boolean isMinimize();
	public void setMinimize();
	public boolean isMaximize();
	public void setMaximize();
	public int size();
	public boolean isEmpty();
	public void clear();
	
	/**
	 * Add the element <CODE>element</CODE> to the queue.  
	 * Based on the priority of <CODE>element</CODE>, we insert 
	 * element between existing elements - i.e., the queue must
	 * stay in order.
	 *
	 */
	public void push ( Object element , double priority );
	
	/**
	 * Remove the last element (last element considering priority) of the queue
	 *
	 */
	public Object pop ();
	
	public Object peek ();
	
	public double priority ();
	
	public List toList ();
	
}

package com.talrero.objectuniverse.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Producer Consumer Queue.
 * </p>
 */

public class ProdConQueue implements Serializable {

    /**
     *  List of objects which are sorted or inserted based on the comparator
     */
    protected List _queue;

    /**
    * optional Comparator used for sorting and retrieving jobs off the list
    * from the queue with greater priority are
    * returned first. FIFO if no comparator used
    */
    protected Comparator _comparator;

    public ProdConQueue() {
        _queue = new LinkedList();
        _comparator = null;
    }

    /**
     * Creates the queue and sorts it with the given comparator.
     * Jobs of greater priority are returned first.  Otherwise
     * will follow First Come First Serve model
     *
     * @param comp used to order the events on the queue
     */
    public ProdConQueue(Comparator comp) {
        this();
        _comparator = comp;
    }

    /**
     * Adds an object to this queue.  Notifies a thread that was blocked, if any
     * This method will not block when the queue is full and will expand the 
     * queue accordingly
     *
     * @param o_ the object to put on the queue.
     */
    public synchronized void push(Object o_) {

        if (_comparator != null) {
            // The list stays in ascending comparator order, and pop takes index 0, so whatever the
            // comparator ranks lowest comes out first.
            int pos = Collections.binarySearch(_queue, o_, _comparator);

            if (pos < 0) {
                // A negative result encodes the insertion point as -(i)-1; -3 becomes index 2.
                _queue.add(-pos - 1, o_);
            } else {
                // An item equal to the one found is placed after it.
                _queue.add(pos + 1, o_);
            }

        } else {
            _queue.add(o_);
        }

        // notifyAll rather than notify, because waiters can be consumers with different queries in
        // ProdConQueryQueue.
        notifyAll();
    }

    public boolean willBlock() {
        // True when empty, meaning a pop would wait.
        return _queue.size() == 0;
    }

    /**
     * Returns the top object on the queue without removing it from the queue
     * Returns null if the queue is empty
     * @return the object at the top of the queue, null if there is no object on
     * the queue
     */
    public synchronized Object peek() {
        Object first=null;
        if(!_queue.isEmpty()) {
            first = _queue.get(0);
        }
        return first;
    }

    /**
     * Returns the top object on the queue and removes it.  Blocks if there is no
     * object currently in the queue
     *
     * @return the object at the top of the queue
     */
    public synchronized Object pop() {
        Object retObject = null;
        
        try {
            // A loop rather than an if, so a wakeup that finds the queue empty again waits again.
            while (_queue.size() == 0) {
        
                // wait while the list is empty
                
                wait();
                
            }
        } catch (InterruptedException e) {

        }
        
        // The queue can only be empty here after an interrupt, and then null is returned.
        if (!_queue.isEmpty()) {
            retObject = _queue.remove(0);
        }
        
        // Wakes producers blocked on a full FiniteProdConQueue.
        notifyAll();

        return retObject;
    }

    /** Returns the size of the queue
     */
    public int size() {
        return _queue.size();
    }
}

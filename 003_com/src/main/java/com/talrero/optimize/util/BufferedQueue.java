package com.talrero.optimize.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a queue that can be configured to release items in batches of a requested size or if a maximum amount of time has elapsed.
 */
public class BufferedQueue<E> implements IBufferedQueue<E> {
    /** Fraction of the maximum capacity that must be pushed without dropping items before an overloaded queue recovers. */
    public static final double RECOVERY_THRESHOLD = 0.20;

    private long maxWaitTime;
    private int flushSize;

    private int maxElements = 10000;
    private boolean overloaded;
    private int recoveryItems;
    private int lostItems;
    /**
     * Computed once in the constructor. setMaxCapacity does not recompute it. With the default
     * capacity it is 10000 * 0.20 = 2000.
     */
    private final int recoveryThreshold;

    private String name;
    private int itemsProcessed;

    // because interrupt() may be called before popAll(),
    // we need to implement an interrupted flag, otherwise
    // the interrupt would never be seen by popAll()
    private boolean interrupted = false;

    @SuppressWarnings("unchecked")
    public BufferedQueue(int size, long ms) {
        super();
        recoveryThreshold = (int) (this.maxElements * BufferedQueue.RECOVERY_THRESHOLD);
        queue = new LinkedList<E>();
        flushSize = size;
        maxWaitTime = ms;
    }

    @SuppressWarnings("unchecked")
    public BufferedQueue(int minPopSize, long ms, int maxCapacity) {
        super();
        queue = new LinkedList<E>();
        flushSize = minPopSize;
        maxWaitTime = ms;
        maxElements = maxCapacity;
        // Must follow the maxElements assignment so the threshold reflects the given capacity.
        recoveryThreshold = (int) (this.maxElements * BufferedQueue.RECOVERY_THRESHOLD);
    }

    public String getName() {
        return name;
    }
    
    public int getSize() {
        return queue.size();
    }
    
    public synchronized int getAndResetItemsProcessed() {
        int items = itemsProcessed;
        itemsProcessed = 0;
        
        return items;
    }

    private List<E> queue;

    private List<IDropEventListener> listeners;

    /** See {@link IBufferedQueue#addDropEventListener(IDropEventListener)} */
    public void addDropEventListener(IDropEventListener listener) {
        LoggingUtil.log(this.getClass(), Level.INFO, "bufferedQueueAddListener", listener);
        if (this.listeners == null) {
            this.listeners = new ArrayList<IDropEventListener>();
        }
        this.listeners.add(listener);
    }

    /** See {@link IBufferedQueue#removeDropEventListener(IDropEventListener)} */
    public boolean removeDropEventListener(IDropEventListener listener) {
        if (this.listeners == null) {
            return false;
        } else {
            return this.listeners.remove(listener);
        }
    }

    /**
     * This method appends a value to the queue. If the queue has reached its maximum capacity,
     * the oldest items are dropped, logged and reported to the drop event listeners, and the
     * queue is marked as overloaded.
     * 
     * @param value
     *            contains the value to be appended to the queue
     */
    public synchronized void push(E value) {
        boolean droppedItem = false;
        ArrayList<E> removedItems = null;
        // This is a loop rather than a single check because setMaxCapacity may have lowered the
        // limit below the current size. Example: capacity 3 with 5 queued drops the 3 oldest, then
        // the push brings the size back to 3. A capacity of 0 or less means unbounded.
        while (this.maxElements > 0 && this.maxElements <= this.queue.size()) {
            droppedItem = true;
            if (removedItems == null) {
                removedItems = new ArrayList<E>();
            }
            removedItems.add(this.queue.remove(0));
        }
        if (droppedItem) {
            logRemovedItems(removedItems);
            // Listeners run before the new value is added, so a listener that throws aborts push
            // with the dropped items already gone.
            notifyListeners(removedItems);
            // lostItems grows by one per push that dropped anything, not by the number of items
            // dropped.
            this.goOverloaded();
            LoggingUtil.log(this.getClass(), Level.INFO, "bufferedQueueOverloaded", this.name);
        } else if (this.overloaded) {
            // While overloaded, every push that drops nothing counts toward recovery. Only
            // recovery clears this counter; a later drop does not.
            this.recoveryItems++;
            if (this.recoveryItems >= this.recoveryThreshold) {
                this.overloaded = false;
                this.recoveryItems = 0;
            }
        }
        this.queue.add(value);
        // Wakes popAll so it re-checks size against flushSize.
        this.notifyAll();
    }

    public synchronized void setReleaseCriteria(int size, long ms) {
        this.flushSize = size;
        this.maxWaitTime = ms;
    }

    public synchronized void setMaxCapacity(int maxCapacity) {
        this.maxElements = maxCapacity;
    }

    public void setName(String name) {
        this.name = name;
    }

    private void goOverloaded() {
        this.lostItems++;
        if (!this.overloaded) {
            this.overloaded = true;
        }
    }

    public int getLostItems() {
        return this.lostItems;
    }

    /**
     * This method blocks and pops the queue until it is ready to release based on the configured criteria.
     * 
     * @return a List containing the released items of the queue.
     */
    public synchronized List<E> popAll() {
        long startTime = System.currentTimeMillis();
        long timeElapsed = 0;

        // The loop re-checks after every wake-up because a notify may not bring the size up to
        // flushSize. The remaining wait shrinks by the time already elapsed and stays positive, so
        // wait(0), which would block forever, is never called. A flushSize or maxWaitTime of 0 or
        // less returns at once.
        while (!this.interrupted && this.queue.size() < this.flushSize && timeElapsed < this.maxWaitTime) {
            try {
                wait(this.maxWaitTime - timeElapsed);
            } catch (InterruptedException e) {
                // A thread interrupt does not release the queue. The loop keeps waiting until
                // size, time or interrupt() ends it.
                LoggingUtil.log(this.getClass(), Level.ERROR, "bufferedQueuePopError", e);
            }
            timeElapsed = System.currentTimeMillis() - startTime;
        }

        // after this method exits, reset interrupted
        this.interrupted = false;

        List<E> retCollection;
        if (!this.queue.isEmpty()) {
            itemsProcessed += this.queue.size();
            // The live list is handed over and replaced, so the caller owns the returned items
            // without a copy. The result may hold fewer than flushSize items, or none, but is
            // never null.
            retCollection = this.queue;
            this.queue = new LinkedList<E>();
        } else {
            retCollection = new LinkedList<E>();
        }

        return retCollection;

    }

    /** Used to release this queue when it would not otherwise release (via hitting the flushSize or maxWaitTime). */
    public synchronized void interrupt() {
        // Set the interrupted flag, then notify() waiting objects for this semaphore. This will
        // cause the queue to release.
        this.interrupted = true;
        notifyAll();
    }

    public synchronized Iterator<E> iterator() {
        return new ArrayList<E>(this.queue).iterator();
    }

    /**
     * Every dropped item goes to every listener, in drop order.
     */
    private void notifyListeners(ArrayList<? extends E> removedItems) {
        if (this.listeners == null) {
            return;
        }
        Iterator<? extends E> i = removedItems.iterator();
        while (i.hasNext()) {
            E removedItem = i.next();

            Iterator<IDropEventListener> listenersIterator = this.listeners.iterator();
            while (listenersIterator.hasNext()) {
                IDropEventListener listener = listenersIterator.next();
                listener.itemDropped(removedItem);
                LoggingUtil.log(this.getClass(), Level.INFO, "bufferedQueueNotifyListener", listener, removedItem);
            }
        }
    }

    private void logRemovedItems(ArrayList<E> removedItems) {
        Iterator<E> i = removedItems.iterator();
        while (i.hasNext()) {
            E removedItem = i.next();
            LoggingUtil.log(this.getClass(), Level.ERROR, "bufferedQueueItemDropped", removedItem);
        }
    }

}

package com.talrero.optimize.util;

import java.util.Iterator;
import java.util.List;

/**
 * Queue of pending items released in batches; setReleaseCriteria sets when a batch is due, by
 * count or by time held.
 */
public interface IBufferedQueue<E> {

    /** Force the queue to check its size and release events. **/
    public void push(E e);

    public List<E> popAll();

    /**
     * Set the size of the queue when the events will be released& the queue
     * time that the queue keep the events. After any releasing KQueue set the
     * queue time to starting time, and wait to collect queueSize events or
     * queueTime to store events.
     **/
    public void setReleaseCriteria(int queueSize, long queueTime);

    public void setMaxCapacity(int queueSize);

    public void setName(String name);

    public int getSize();

    /**
     * Returns the number of items that were successfully processed and removes
     * from the counter
     */
    public int getAndResetItemsProcessed();

    public String getName();

    public void interrupt();

    /**
     * Returns an Iterator for the elements in this object.
     *
     */
    public Iterator<E> iterator();

    /**
     * Listeners are told about items the queue gives up on, so work tied to them can be rolled
     * back.
     */
    public void addDropEventListener(IDropEventListener listener);

    public boolean removeDropEventListener(IDropEventListener listener);
}

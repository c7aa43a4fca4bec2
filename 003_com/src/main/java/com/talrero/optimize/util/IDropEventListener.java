package com.talrero.optimize.util;

/**
 * Receives items a queue gives up on, so their side effects, such as a pending database insert,
 * can be undone.
 */
public interface IDropEventListener {
    /**
     * Notifies a listener that an event is dropped.
     * Should be called when an event in a queue is no more
     * processed due to some problem. In this case rollback mechanism
     * for a database inserting event becomes possible.
     * @param entity entity that has been dropped
     */
    public void itemDropped(Object entity);
}

package com.talrero.objectuniverse.util;

public class FiniteProdConQueue extends ProdConQueue {
    
    protected int _maxElements;
    
    /** Creates a new instance of FiniteProdConQueue with the specific
     *  number of queue elements
     * @param max number of queue elements
     */
    public FiniteProdConQueue(int max) {
        super();
        
        _maxElements=max;

    }
    
    /**
     *  Add an element to the end of the queue
     * 
     * @param o 
     */
    @Override
    public synchronized void push(Object o) {
        // A loop rather than a single check, because notifyAll after a pop wakes every waiter and
        // space may already be taken again.
        while (_maxElements==_queue.size()) {
            try {
                // An interrupt is ignored and the loop keeps waiting for space.
                wait();
            } catch ( InterruptedException e) { }
        }
        super.push(o);
    }
    
}

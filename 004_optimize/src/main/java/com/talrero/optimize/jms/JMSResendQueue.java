/*
 * Bounded queue that makes room rather than refusing new elements: a push onto a full queue first
 * pops and logs an element. peek waits until an element exists, and setMaxCapacity pops and logs
 * elements until the contents fit the new limit. All public methods synchronize on the queue
 * itself.
 */
package com.talrero.optimize.jms;

import com.talrero.objectuniverse.util.FiniteProdConQueue;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

public class JMSResendQueue extends FiniteProdConQueue {
    private static final long serialVersionUID = 1L;

    public JMSResendQueue(int max) {
        super(max);
    }

    @Override
    public synchronized void push(Object o) {
        // With max 3 and three elements held, one element is popped and logged first, so
        // super.push sees room for one more.
        if(_queue.size() >= super._maxElements) {
            logPop();
        }

        super.push(o);
    }

    @Override
    public synchronized Object peek() {
        try {
            // wait releases this object's monitor. On interrupt, the interrupt flag is restored
            // and super.peek runs on whatever the queue holds at that point.
            while(_queue.size() == 0)
                wait();
         } catch(InterruptedException e) {
             LoggingUtil.log(this.getClass(), Level.ERROR, e.getMessage(), e);
             Thread.currentThread().interrupt();
         }
        return super.peek();
    }

    public synchronized void setMaxCapacity(int newCapacity) {
            // Shrinking from five held elements to a capacity of three pops and logs two elements
            // before the new limit is stored.
            while( newCapacity < _queue.size()) {
                logPop();
            }
        _maxElements = newCapacity;
    }

    public synchronized int size() {
        return _queue.size();
    }

    private void logPop() {
        Object obj = pop();
        // For resend entries only the payload object is logged, not the whole entry.
        if(obj instanceof JMSResendObject) {
            JMSResendObject logObj = (JMSResendObject) obj;
            LoggingUtil.log(this.getClass(), Level.INFO, "jmsResendQueueRemove", new Object[]{logObj.getObject()});
        }
        else {
            LoggingUtil.log(this.getClass(), Level.INFO, "jmsResendQueueRemove", new Object[]{obj});
        }
    }
}

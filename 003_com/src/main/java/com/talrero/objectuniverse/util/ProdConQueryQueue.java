package com.talrero.objectuniverse.util;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Lets a consumer take the first queued item matching a query, waiting until one arrives.
 */
public class ProdConQueryQueue extends ProdConQueue implements Serializable {

    public ProdConQueryQueue() {
    }   
   
    /**
     *  Pops off only the first item in the queue that matches query_
     * @param query_
     * @return the next item on the queue that matches query_
     */
    public synchronized Object pop(QueryableIF query_) {
        Object retObject=null; // return value
        int queuePos=0; // position in the queue
        // An interrupt ends the wait, and null is returned.
        try {
            // The whole queue is rescanned after each wakeup, since any push may have added a
            // match.
            while (retObject==null) {

                if (!_queue.isEmpty()) {
                    // This little piece of code looks for the first value
                    // that matches the query and removes it from the queue
                    Iterator iter = this._queue.iterator();
                    Object matchObject = null;
                    while(iter.hasNext()) {
                      matchObject = iter.next();
                      // The earliest matching item wins; items ahead of it keep their places.
                      if (query_.matches(matchObject)) {                       
                        retObject = matchObject;
                        iter.remove();
                        break;
                      }
                    }
                }
                if (retObject==null) {
                    // wait until a matching item is pushed
                    wait();
                }
            }
        } catch (InterruptedException e) {
        }
      // Wakes other waiting threads, since an item was removed.
      notifyAll();
      return retObject;
    }
    
  
    
}

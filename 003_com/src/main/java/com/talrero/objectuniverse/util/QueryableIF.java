package com.talrero.objectuniverse.util;

/*
 * Interface to say whether or not an object matches a query.
 * 
 */
public interface QueryableIF {
  /**
   * ProdConQueryQueue.pop calls this while holding the queue's lock.
   */
  public boolean matches(Object o);
}

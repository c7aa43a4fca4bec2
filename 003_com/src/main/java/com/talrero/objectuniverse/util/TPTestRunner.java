/*
 * Each runner sleeps one second per its construction order (the third one built sleeps three
 * seconds), giving the pool test work of varying length.
 */
package com.talrero.objectuniverse.util;

class TPTestRunner implements Runnable {

    private static int _refcount = 0;
    private int _id;

    public TPTestRunner() {
        super();
        _id = ++_refcount;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            Thread.sleep(_id * 1000);
        } catch (InterruptedException e) {
        }
    }

}

package com.talrero.objectuniverse.util;

import com.talrero.optimize.logging.LoggingUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An object thread pool is a basic wrapper for the top level of thread classes. I.e., a thread pool
 * may take in an object's run() method and if an empty thread is available, it creates a new
 * thread to run that code.
 *
 */
public class ThreadPool implements Runnable {
    private String _name;
    private int _poolsize;
    /**
     * Running workers keyed by the worker thread itself; its size is what startRunnable() compares with
     * the pool size.
     */
    private Hashtable _threadgroup = new Hashtable();
    private ProdConQueue _runnables = new ProdConQueue();
    private Thread _mgrThread;
    /**
     * Runnables added but not yet registered as workers; updated under the _threadgroup monitor.
     */
    private volatile int _pending = 0;

    /**
     * @param poolsize_ number of threads in the pool, must be greater than zero.
     * @param name_ the name of this thread pool (each thread created will be based on this name)
     **/
    public ThreadPool(int poolsize_, String name_) {
	super();
	_name = name_;
	setPoolSize(poolsize_);
	// A daemon manager thread does not keep the JVM alive; it runs run() and starts queued work.
	_mgrThread = new Thread(this, "ThreadPool");
	_mgrThread.setDaemon(true);
	_mgrThread.start();
    }

    /**
     * Set the maximum allowable pool size. If the pool size is reduced, it doesn't take
     * effect immediately. Rather, the next time _poolsize - threadgroup.size() > 0
     * a new thread will be created.
     * @param size_ maximum pool size
     **/
    public final synchronized void setPoolSize(int size_) {
	// A smaller size never stops running threads; new starts wait until the count falls below it.
	_poolsize = size_;
    }

    /**
     * @return the maximum pool size
     **/
    public final int getPoolSize() {
	return _poolsize;
    }

    /**
     * Queue up a Runnable for running as a thread.
     **/
    public final void add(Runnable r_) {
	// This only queues the work; the manager thread takes it in run() and starts it when a slot is
	// free.
	synchronized(_threadgroup) {
	    _pending++;
	}
	_runnables.push(r_);
    }

    /**
     * This is necessary only if you've got to know when all threads in the pool have completed.
     * This thread will block until that occurs.
     **/
    public synchronized void join() {
	// Loops until no workers are running and nothing is queued, joining every worker seen on each
	// pass. Each pass walks a copy, because a finishing worker clears its entry's value.
	Thread t = null;
	while(_pending > 0 || _threadgroup.size() > 0 || _runnables.size() > 0) {
	    Enumeration iter = ((Hashtable)_threadgroup.clone()).elements();
	    while(iter.hasMoreElements()) {
		t = (Thread)iter.nextElement();
		try {
		    t.join();
		} catch(InterruptedException ie) {
		}
	    }
	}
    }

    /**
     * @return the current number of active threads in this pool
     **/
    public final int getActiveCount() {
	return _threadgroup.size();
    }

    /**
     * @return the name of this thread pool
     **/
    public final String getName() {
	return _name;
    }

    /**
     * @return the worker threads in this pool (format defined by the contained Hashtable)
     **/
    public final String toString() {
	return _threadgroup.toString();
    }

    /**
     * Main for testing
     **/
    public static void main(String [] args) {
        ThreadPool pool = new ThreadPool(10, "Tester");
        for(int i = 0; i < 20; i++)  {
            pool.add(new TPTestRunner());
        }
        pool.join();
    }

    /**
     * A thread is cleaning up.
     **/
    final void remove(ThreadPool.ThreadWrap tw) {
	if(tw != null) {
	    // This uses the same monitor that startRunnable() waits on, so freeing a slot wakes the
	    // manager.
	    synchronized(_threadgroup) {
		_threadgroup.remove(tw);
		_threadgroup.notifyAll();
	    }
	}
    }

    /**
     * Create new threads up to the maximum thread count whenever there are Runnable's to
     * be executed as threads.
     **/
    public void run() {

	try {
	    for(;;) {
		// Runnables are started one at a time. Any Throwable ends the manager, after which queued
		// work is never started.
		startRunnable((Runnable)_runnables.pop());
	    }
	} catch(Throwable x) {
		x.printStackTrace();
	        LoggingUtil.logException(getClass(), "com.objectuniverse.util.ThreadPool: Unexpected Thread Death.", x);
	}
    }

    /**
     * Start the next Runnable in the queue.
     **/
    private final void startRunnable(Runnable r_) {
	synchronized(_threadgroup) {
	    // Waiting releases the _threadgroup monitor so finishing workers can call remove().
	    while(_threadgroup.size() >= _poolsize) {
		try {
		    _threadgroup.wait();
		} catch(InterruptedException ie) {
		}
	    }
	    Thread t = new ThreadPool.ThreadWrap(this, r_);
	    // The worker is registered before start() so its remove() always finds the entry, even if
	    // it finishes at once.
	    _threadgroup.put(t, t);
	    _pending--;
	    t.start();
	}
    }

    /**
     * This is the wrapper that maintains the reference count so that we know
     * when new threads can be created.
     **/
    final class ThreadWrap extends Thread {
	ThreadPool _pool;
	ThreadWrap(ThreadPool tp, Runnable r) {
	    super(r, tp.getName());
	    _pool = tp;
	    setDaemon(true);
	}

	// release this thread's slot in the pool once its Runnable has finished
	public void run() {
	    try {
		super.run();
	    } finally {
		// This runs in finally so the slot is released even when the Runnable throws.
		exit();
	    }
	}

	private void exit() {
	    _pool.remove(this);
	}
    }
}

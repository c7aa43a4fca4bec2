/*
 * Waits a set number of seconds and then triggers one chosen failure inside the running JVM, to
 * test how the program handles it. The constructor reads the delay and the error constant and
 * starts the thread at once, so creating the object is enough to schedule the failure. `run`
 * sleeps and then switches on `error` to one simulation. The memory simulations allocate until an
 * `OutOfMemoryError` is thrown, then log its stack trace through `stripStackTrace`. The deadlock
 * simulations start two threads that take two locks in opposite order, and the shutdown-hook
 * simulation registers a hook that waits forever. All output goes through `log` at INFO level.
 */
package com.talrero.optimize.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Simulates certain errors for error handling testing
 */
public class ErrorSimulator extends Thread {
    /**
     * Errors enumeration
     */
    public enum Error {
        BLOCKING_SHUTDOWN_HOOK,
        HEAP_OUT_OF_MEMORY,
        PERM_OUT_OF_MEMORY,
        DIRECT_OUT_OF_MEMORY,
        NATIVE_OUT_OF_MEMORY,
        DEAD_LOCK,
        TEMPORARY_DEADLOCK
    }
    private final int timeoutMilliseconds;
    /**
     * Number of seconds the second TEMPORARY_DEADLOCK thread waits for its missing lock; the other
     * errors never read it.
     */
    private final int temporaryTimeout;
    private final Error error;

    /**
     * Schedules error throwing
     * @param timeout timeout to generate error, in seconds
     * @param errorName name of the Error constant to generate
     * @param temporaryTimeout timeout for TEMPORARY_DEADLOCK
     */
    public ErrorSimulator(int timeout, String errorName, int temporaryTimeout) {
        this.temporaryTimeout = temporaryTimeout;
        // Converts seconds to the milliseconds `sleep` expects; for example, a timeout of 30
        // becomes 30000.
        this.timeoutMilliseconds = timeout * 1000;
        // `valueOf` needs the exact constant name, such as "DEAD_LOCK". Any other name throws
        // `IllegalArgumentException`, and a null name throws `NullPointerException`. In both cases
        // the constructor fails and the thread is never started.
        this.error = Error.valueOf(errorName);
        setName(getClass().getName());
        log("Initialized: timeout = " + timeout + " sec, error = " + error);
        // Every field is assigned before `start`, so the new thread sees the final delay, error
        // and temporary timeout.
        start();
    }

    public void run() {
        log("Sleeping: " + timeoutMilliseconds + " ms.");
        try {
            sleep(timeoutMilliseconds);
        } catch (InterruptedException e) {
            // An interrupt only cuts the delay short; the interrupt is logged and the chosen error
            // is still triggered below.
            log(stripStackTrace(e));
        }
        log("Woke up.");
        switch (error) {
        case BLOCKING_SHUTDOWN_HOOK:
            addBlockingShutdownHook();
            break;
        case HEAP_OUT_OF_MEMORY:
            simulateHeapOutOfMemory();
            break;
        case PERM_OUT_OF_MEMORY:
            simulatePermOutOfMemory();
            break;
        case DIRECT_OUT_OF_MEMORY:
            simulateDirectOutOfMemory();
            break;
        case NATIVE_OUT_OF_MEMORY:
            simulateNativeOutOfMemory();
            break;
        case DEAD_LOCK:
            simulateThreadDeadlock();
            break;
        case TEMPORARY_DEADLOCK:
            simulateThreadDeadlock(temporaryTimeout, TimeUnit.SECONDS);
            break;
        // Every constant has its own case, so this branch is never taken.
        default:
            break;
        }

    }

    /**
     * Constantly allocates 2G of heap memory
     */
    private void simulateHeapOutOfMemory() {
        log("Simulating heap out of memory...");
        final int TWO_BILL = 2000000000;
        // The list keeps a reference to every array, so none can be collected and the heap fills.
        // The list becomes unreachable once the error leaves the loop.
        List list = new LinkedList();
        try {
            do {
                log("Allocating " + TWO_BILL + " heap bytes...");
                // Each pass asks for 2,000,000,000 bytes. The loop has no other exit, so it ends
                // only when an `OutOfMemoryError` reaches the catch below.
                list.add(new byte[TWO_BILL]);
            } while (true);
        } catch (OutOfMemoryError e) {
            log(stripStackTrace(e));
        }
    }

    /**
     * Renders the error with its stack trace, spelling out the out of memory error name
     * @param e error to render
     * @return error stack trace text
     */
    private String stripStackTrace(Throwable e) {
        final String OUT_OF_MEMORY_ERROR = "java.lang.OutOfMemoryError";
        final String OUT_OF_MEMORY_ERROR_SPACED = "Out Of Memory Error";
        CharArrayWriter buffer = new CharArrayWriter();
        PrintWriter writer = new PrintWriter(buffer);
        e.printStackTrace(writer);
        // Prints the full stack trace into an in-memory buffer, then replaces each occurrence of
        // the fully qualified OutOfMemoryError class name with the spaced words.
        return buffer.toString().replace(OUT_OF_MEMORY_ERROR, OUT_OF_MEMORY_ERROR_SPACED);
    }

    /**
     * Logs the message at INFO level
     * @param message message to log
     */
    private void log(String message) {
        LoggingUtil.logString(ErrorSimulator.class, Level.INFO, message);
    }

    /**
     * Constantly allocates large strings in the permanent pool not letting PermGen to be garbage collected
     */
    private void simulatePermOutOfMemory() {
        final int ONE_MILLION = 10000000;
        log("Simulating perm out of memory...");
        try {
            int count = 1;
            do {
                // The char array grows by `ONE_MILLION` chars on every pass, because `count` rises
                // by one each time.
                char[] template = new char[ONE_MILLION * count];
                // Byte size of the array (two bytes per char), written as decimal digits.
                String currentSize = Integer.toString(template.length * 2);
                int len = currentSize.length();
                for (int i = 0; i < len; i++) {
                    // Copies those digits into the start of the array, so each interned string is
                    // distinct; the remaining chars stay zero.
                    template[i] = currentSize.charAt(i);
                }
                log("Adding " + currentSize + " bytes to permanent string pool...");
                // `intern` adds the string to the JVM's string pool, which keeps it alive after
                // this local reference is gone.
                new String(template).intern();
                count++;
            } while (true);
        } catch (OutOfMemoryError e) {
            log(stripStackTrace(e));
        }
    }

    /**
     * Constantly allocates new threads
     */
    private void simulateNativeOutOfMemory() {
        log("Simulating native out of memory...");
        int c = 0;
        try {
            do {
                // Each anonymous thread locks its own monitor and waits on it in an endless loop,
                // so it stays alive and keeps its native stack. An interrupt is only logged before
                // it waits again.
                new Thread() {
                    public void run() {
                        do {
                            synchronized (this) {
                                try {
                                    wait();
                                } catch (InterruptedException e) {
                                    log(stripStackTrace(e));
                                }
                            }
                        } while (true);

                    }
                }.start();
                // Counts threads that started successfully; the value is reported when thread
                // creation finally throws `OutOfMemoryError`.
                c++;
            } while (true);
        } catch (OutOfMemoryError e) {
            log("Allocated " + c + " threads");
            log(stripStackTrace(e));
        }
    }

    /**
     * Constantly allocates direct bytebuffers
     */
    private void simulateDirectOutOfMemory() {
        log("Simulating direct out of memory...");
        final int TWO_BILL = 2000000000;
        List list = new LinkedList();
        try {
            do {
                log("Allocating " + TWO_BILL + " direct memory bytes...");
                // Direct buffers are allocated outside the Java heap, so this loop exhausts the
                // direct-memory limit rather than the heap. The list keeps every buffer reachable.
                list.add(ByteBuffer.allocateDirect(TWO_BILL));
            } while (true);
        } catch (OutOfMemoryError e) {
            log(stripStackTrace(e));
        }
    }

    /**
     * Simulates a deadlock
     */
    private void simulateThreadDeadlock() {
        log("Simulating dead lock...");
        final Object lock1 = new Object();
        final Object lock2 = new Object();
        // Shared counter that makes each thread hold its first lock before asking for the second.
        // Without it, one thread could take both locks before the other starts, and no deadlock
        // would form.
        final AtomicInteger locks = new AtomicInteger();
        new Thread("Deadlock 1") {
            public void run() {
                synchronized (lock1) {
                    log(getName() + " locked: lock1");
                    locks.incrementAndGet();
                    while (locks.get() < 2) {
                        yield();
                    }
                    log(getName() + " waiting for: lock2");
                    // Blocks forever, because "Deadlock 2" holds `lock2` and is itself waiting for
                    // `lock1`.
                    synchronized (lock2) {
                        log(getName() + " locked: lock2");
                    }
                }

            }
        }.start();
        new Thread("Deadlock 2") {
            public void run() {
                synchronized (lock2) {
                    log(getName() + " locked: lock2");
                    locks.incrementAndGet();
                    while (locks.get() < 2) {
                        yield();
                    }
                    log(getName() + " waiting for: lock1");
                    // Mirror of the first thread: holds `lock2` and blocks forever on `lock1`.
                    // Neither thread is ever stopped.
                    synchronized (lock1) {
                        log(getName() + " locked: lock1");
                    }
                }

            }
        }.start();
    }

    /**
     * Simulates a temporary deadlock
     * @param timeout timeout to wait for a lock 
     * @param unit time unit for timeout
     */
    private void simulateThreadDeadlock(final long timeout, final TimeUnit unit) {
        log("Simulating temporary dead lock...");
        final ReentrantLock lock1 = new ReentrantLock();
        // `ReentrantLock` supports the timed `tryLock` below, which a `synchronized` block cannot
        // do.
        final ReentrantLock lock2 = new ReentrantLock();
        final AtomicInteger locks = new AtomicInteger();
        new Thread("Deadlock 1") {
            public void run() {
                lock1.lock();
                log(getName() + " lock1 locked: " + lock1.isLocked());
                locks.incrementAndGet();
                while (locks.get() < 2) {
                    yield();
                }
                log(getName() + " waiting for: lock2");
                lock2.lock();
                log(getName() + " lock2 locked: " + lock1.isLocked());
            }
        }.start();
        new Thread("Deadlock 2") {
            public void run() {
                lock2.lock();
                log(getName() + " lock2 locked: " + lock2.isLocked());
                locks.incrementAndGet();
                while (locks.get() < 2) {
                    yield();
                }
                log(getName() + " waiting for: lock1 " + timeout + " " + unit);
                try {
                    // Waits at most `timeout` units and then gives up. The boolean result is not
                    // kept, so the next line checks `isHeldByCurrentThread` instead.
                    lock1.tryLock(timeout, unit);
                } catch (InterruptedException e) {
                    log(stripStackTrace(e));
                }
                log(getName() + " deadlock recovered: lock1 locked by me: " + lock1.isHeldByCurrentThread());
            }
        }.start();
    }

    /**
     * Adds a shutdown hook that blocks until it is interrupted
     */
    private void addBlockingShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread("Blocking Shutdown Hook") {
            // `run` is synchronized because `wait` requires the caller to hold the object's
            // monitor; otherwise it throws `IllegalMonitorStateException`.
            public synchronized void run() {
                log("Shutdown hook blocked.");
                try {
                    do {
                        // Loops on `wait` so a spurious wakeup cannot end the hook; only an
                        // interrupt leaves the loop. Until then, JVM shutdown cannot finish.
                        wait();
                    } while (true);
                } catch (InterruptedException e) {
                    log(stripStackTrace(e));
                }
                log("Shutdown hook finished.");
            }

            // Logs when the JVM launches the hook at shutdown, before `run` begins.
            public void start() {
                log("Shutdown hook started.");
                super.start();
            }
        });
        log("Blocking shutdown hook added.");
    }

}

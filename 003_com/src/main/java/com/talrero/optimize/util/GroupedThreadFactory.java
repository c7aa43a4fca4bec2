package com.talrero.optimize.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class defines the Grouped thread factory. This can be helpful
 * when you want to have identify group of threads
 */
public class GroupedThreadFactory implements ThreadFactory {

    private String name;

    private int priority;

    private ThreadGroup group;

    private final AtomicLong counter = new AtomicLong(0);

    /**
     * Instantiates grouped thread factory
     * @param name name of the given thread group
     * @param priority priority of the threads
     */
    public GroupedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
        group = new ThreadGroup(name);
        // Caps the priority of threads in this group; setPriority above the cap is lowered to it.
        group.setMaxPriority(priority);
    }

    /**
     * Creates new thread with given thread name
     * @param runnable the task to associate a newly created thread
     * @return newly generated thread associated with the given task
     */
    public Thread newThread(Runnable runnable) {
        long id;
        Thread thread;
        // The lock makes increment and wraparound one step, so two callers cannot both reset at
        // MAX_VALUE or get the same id; ids then restart at 1.
        synchronized (counter) {
            id = this.counter.incrementAndGet();
            if (id == Long.MAX_VALUE) {
                counter.set(0);
                id = counter.incrementAndGet();
            }
            // Names follow the pattern "<name>-Thread-<id>", e.g. "Worker-Thread-1".
            thread = new Thread(this.group, runnable, this.name + "-Thread-" + id);
            thread.setPriority(priority);

        }
        return thread;
    }

}

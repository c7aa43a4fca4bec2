/*
 * Blocks a thread until a pools directory has content, then awaits a shared CyclicBarrier. If the
 * directory already has any entry, it goes straight to the barrier. Otherwise it watches for entry
 * creation and stops at the first created name ending in ".xml". An interrupt during the wait is
 * remembered and re-applied only after await, so this thread still meets the barrier normally.
 */
package com.zallador.configuration.watcher;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Objects;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Watches "pools" folder content.
 */
public class PoolsWatcher extends ConfigurationDirectoryWatcher {
    private CyclicBarrier barrier;
    private Path directory;

    public PoolsWatcher(CyclicBarrier barrier, Path directory) {
        this.barrier = barrier;
        this.directory = directory.toAbsolutePath().normalize();
    }

    @Override
    protected void watchForDirectoryChange() {
        // No need to wait if the folder already has content
        boolean eventReceived = false;
        // list() returns null when the path is not a readable directory, and that case is treated
        // as empty. Any entry, not only an .xml file, counts as content.
        String[] entries = directory.toFile().list();
        if(entries != null && entries.length > 0) {
            eventReceived = true;
        }
        WatchService watchService = null;
        boolean interrupted = false;
        if (!eventReceived) {
            try {
                WatchEvent.Kind<?> kind = StandardWatchEventKinds.ENTRY_CREATE;
                watchService = directory.getFileSystem().newWatchService();
                directory.register(watchService, kind);
                // blocks until event is received
                while (!eventReceived) {
                    WatchKey key =  null;
                    try {
                        key = watchService.take();
                    } catch (InterruptedException ie) {
                        LoggingUtil.logException(getClass(), ie);
                        // take() clears the interrupt status when it throws, so the flag is kept
                        // in this local variable. Restoring it before await would make await throw
                        // at once and break the barrier.
                        interrupted = true;
                        break;
                    }
                    Objects.requireNonNull(key, "Cannot obtain a WatchKey.");
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // Example: creating "notes.txt" keeps the loop waiting, while "pool1.xml"
                        // ends it. The suffix test is case-sensitive, so "POOL.XML" does not
                        // count.
                        if (event.kind().equals(StandardWatchEventKinds.ENTRY_CREATE) && ((Path) event.context()).getFileName().toString().endsWith(".xml")) {
                            eventReceived = true;
                            if (LoggingUtil.isDebugEnabled(getClass())) {
                                LoggingUtil.logString(getClass(), Level.DEBUG, directory.resolve((Path) event.context()) + " " + kind.name());
                            }
                        }
                    }
                    key.reset();
                }
            } catch (IOException ioe) {
                // If the directory does not exist, register fails with an IOException, which is
                // logged, and the method goes on to the barrier.
                LoggingUtil.logException(getClass(), "Cannot register watch service for: " + directory, ioe);
            } finally {
                if (watchService != null) {
                    try {
                        watchService.close();
                    } catch (IOException ioe) {
                        LoggingUtil.logException(getClass(), ioe);
                    }
                }
            }
        }
        // await the barrier
        try {
            barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            LoggingUtil.logException(getClass(), e);
        }
        // Re-applied only after the barrier, so the caller can still see the interrupt.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

    }
}

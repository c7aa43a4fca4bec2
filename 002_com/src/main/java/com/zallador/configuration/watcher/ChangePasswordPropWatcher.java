/*
 * Blocks a thread until a properties file in a given directory no longer sets
 * changePasswordOnFirstStartup to true, then meets the other parties at a shared CyclicBarrier.
 * run() in the base class calls watchForDirectoryChange, which reads the file through
 * passwordChangeDone. Only if the flag is still set does it register a WatchService for modify
 * events on the directory, re-reading the file each time that file is reported modified. Whether
 * the wait ends by success, a registration error or an interrupt, control falls through to
 * barrier.await.
 */
package com.zallador.configuration.watcher;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Watches changePasswordProp.properties and waits until changePasswordOnFirstStartup is no longer true.
 */
public class ChangePasswordPropWatcher extends ConfigurationDirectoryWatcher {
    private CyclicBarrier barrier;
    private Path directory;
    public static final String CHANGE_PASSWORD_PROP_FILE = "changePasswordProp.properties";
    public static final String CANGE_PASSWORD_ON_FIRST_STARTUP_PROP = "changePasswordOnFirstStartup";

    public ChangePasswordPropWatcher(CyclicBarrier barrier, Path directory) {
        this.barrier = barrier;
        // Made absolute and normalized so the resolved file path and the path in the debug message
        // are full paths.
        this.directory = directory.toAbsolutePath().normalize();
    }

    private boolean passwordChangeDone() {
        Properties changePasswordProp = new Properties();
        Path changePasswordPropPath = directory.resolve(CHANGE_PASSWORD_PROP_FILE);
        try (InputStream in = new FileInputStream(changePasswordPropPath.toFile())) {
            changePasswordProp.load(in);
            // A missing key defaults to "false", so an absent flag counts as done. Boolean.valueOf
            // ignores case, so "TRUE" still blocks, while any other text, such as "yes", counts as
            // done.
            String value = changePasswordProp.getProperty(CANGE_PASSWORD_ON_FIRST_STARTUP_PROP, String.valueOf(false));
            return !Boolean.valueOf(value);
        } catch (FileNotFoundException e) {
            // Both logged errors fall through to the final return, so a missing or unreadable file
            // never keeps the thread waiting.
            LoggingUtil.logString(getClass(), Level.ERROR, CHANGE_PASSWORD_PROP_FILE + " not found.", e);
        } catch (IOException e) {
            LoggingUtil.logException(getClass(), Level.ERROR, e, "Error reading " + CHANGE_PASSWORD_PROP_FILE);
        }

        // In case of errors, assume the password change is done
        return true;
    }

    @Override
    protected void watchForDirectoryChange() {
        if (!passwordChangeDone()) {
            WatchService watchService = null;
            try {
                WatchEvent.Kind<?> kind = StandardWatchEventKinds.ENTRY_MODIFY;
                watchService = directory.getFileSystem().newWatchService();
                directory.register(watchService, kind);
                // Re-read after registration, so a change made before the watch was in place is
                // not missed.
                boolean eventReceived = passwordChangeDone();
                // blocks until event is received
                while (!eventReceived) {
                    WatchKey key =  null;
                    try {
                        key = watchService.take();
                    } catch (InterruptedException ie) {
                        LoggingUtil.logException(getClass(), ie);
                        // With the interrupt status restored, the later barrier.await throws
                        // InterruptedException at once, which breaks the barrier for the other
                        // waiting parties.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    Objects.requireNonNull(key, "Cannot obtain a WatchKey.");
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // The kind test comes first so the cast is reached only for modify events,
                        // whose context is a name relative to the watched directory; changes to
                        // other files in the same directory do not trigger a re-read.
                        if (event.kind().equals(StandardWatchEventKinds.ENTRY_MODIFY)
                                && ((Path) event.context()).getFileName().toString().equals(CHANGE_PASSWORD_PROP_FILE)
                                && passwordChangeDone()) {
                            eventReceived = true;
                            if (LoggingUtil.isDebugEnabled(getClass())) {
                                LoggingUtil.logString(
                                    getClass(),
                                    Level.DEBUG,
                                    directory.resolve((Path) event.context()) + " " + kind.name());
                            }
                        }
                    }
                    // A key that is not reset is not queued again, so without this no further
                    // modifications of the directory would be delivered.
                    key.reset();
                }
            } catch (IOException ioe) {
                // A failure to create the service or register the directory is logged, and the
                // method still goes on to the barrier without waiting for the password change.
                LoggingUtil.logException(
                    getClass(), "Cannot register watch service for: " + directory, ioe);
            } finally {
                if (watchService != null) {
                    try {
                        watchService.close();
                    } catch (IOException e) {
                        LoggingUtil.logException(getClass(), e);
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
    }
}

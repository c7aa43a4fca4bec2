/*
 * Stand-in for the configuration library's agent: a store of files under the folder named by the
 * system property com.talrero.sc.config.configRoot. Paths such as "./system/Identity.xml" are
 * relative to that root and may not leave it. One daemon thread of the agent's own tells the
 * listeners of a path of every write or delete through the agent, and, polling every half second,
 * of the file being created or changed on disk by anyone; never inside the caller's thread.
 */
package com.talrero.sc.config.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConfigurationAgent {

    private static ConfigurationAgent instance;

    /** Listeners and the content last told to them, by resolved path; guarded by this agent. */
    private final Map<Path, List<Registration>> registrations = new HashMap<Path, List<Registration>>();
    private final Map<Path, byte[]> known = new HashMap<Path, byte[]>();

    private final ScheduledExecutorService notifier = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "ConfigurationAgent");
        thread.setDaemon(true);
        return thread;
    });

    private ConfigurationAgent() {
        notifier.scheduleWithFixedDelay(this::poll, 500, 500, TimeUnit.MILLISECONDS);
    }

    public static synchronized ConfigurationAgent getInstance() {
        if (instance == null) {
            instance = new ConfigurationAgent();
        }
        return instance;
    }

    /** Gives null when the file does not exist. */
    public byte[] read(String path) throws IOException {
        Path file = resolve(path);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    public synchronized void write(String path, byte[] data) throws IOException {
        Path file = resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, data);
        changed(file, data);
    }

    public synchronized void delete(String path) throws IOException {
        Path file = resolve(path);
        Files.deleteIfExists(file);
        changed(file, null);
    }

    public synchronized void startListening(String path, ConfigurationListener listener) {
        Path file;
        try {
            file = resolve(path);
            if (!registrations.containsKey(file)) {
                known.put(file, read(path));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
        registrations.computeIfAbsent(file, key -> new ArrayList<Registration>()).add(new Registration(path, listener));
    }

    public synchronized void stopListening(ConfigurationListener listener) {
        registrations.values().forEach(list -> list.removeIf(registration -> registration.listener == listener));
        registrations.values().removeIf(List::isEmpty);
        known.keySet().retainAll(registrations.keySet());
    }

    private Path resolve(String path) throws IOException {
        Path root = Paths.get(System.getProperty("com.talrero.sc.config.configRoot", ".")).toAbsolutePath().normalize();
        Path file = root.resolve(path).normalize();
        if (!file.startsWith(root)) {
            throw new IOException(path + " is outside the configuration root " + root);
        }
        return file;
    }

    /** Records the new content and hands it to the listeners of the file on the agent's thread. */
    private void changed(Path file, byte[] data) {
        List<Registration> listeners = registrations.get(file);
        if (listeners == null) {
            return;
        }
        known.put(file, data);
        for (Registration registration : new ArrayList<Registration>(listeners)) {
            notifier.execute(() -> registration.tell(data));
        }
    }

    private synchronized void poll() {
        for (Path file : new ArrayList<Path>(registrations.keySet())) {
            try {
                byte[] data = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                if (data != null && !Arrays.equals(data, known.get(file))) {
                    changed(file, data);
                }
            } catch (IOException e) {
                // The file is being written; the next poll reads it.
            }
        }
    }

    private static class Registration {
        private final String path;
        private final ConfigurationListener listener;

        Registration(String path, ConfigurationListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void tell(byte[] data) {
            try {
                listener.handleConfigurationEvent(new ConfigurationEvent(path, data));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}

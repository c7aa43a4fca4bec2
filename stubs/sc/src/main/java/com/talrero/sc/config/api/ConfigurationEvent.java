/*
 * Stand-in for the configuration library's event: the path as the listener registered it and the
 * file's new content (null when it was deleted).
 */
package com.talrero.sc.config.api;

public class ConfigurationEvent {

    private final String path;
    private final byte[] data;

    public ConfigurationEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}

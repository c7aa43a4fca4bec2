/*
 * Hash key built from a destination name, a message selector and the ID of the thread that ran the
 * constructor. The same name and selector built on two different threads therefore give two
 * distinct keys.
 */
package com.talrero.common.mapi.jms;

import java.util.Objects;

class DestinationKey {
    private final String destinationName;
    private final String messageSelector;
    private final long threadId;

    DestinationKey(String destinationName, String messageSelector) {
        this.destinationName = destinationName;
        this.messageSelector = messageSelector;
        threadId = Thread.currentThread().getId(); // Include the thread ID so that there will be approximately one unique pairDestinationKey per thread.
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DestinationKey that = (DestinationKey) o;

        if (threadId != that.threadId) return false;
        if (!destinationName.equals(that.destinationName)) return false;
        return messageSelector != null ? messageSelector.equals(that.messageSelector) : that.messageSelector == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, and a null selector is allowed.
        return Objects.hash(destinationName, messageSelector, threadId);
    }
}

package com.talrero.common.mapi.jms;

import java.util.Objects;

/**
 * Key of a destination publisher. Like DestinationKey it includes the id of the thread that built
 * it, so each sending thread gets a publisher, and a transacted session, of its own.
 */
class ProducerKey {
    private final String destinationName;
    private final long threadId;

    ProducerKey(String destinationName) {
        this.destinationName = destinationName;
        threadId = Thread.currentThread().getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProducerKey that = (ProducerKey) o;
        return threadId == that.threadId && destinationName.equals(that.destinationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(destinationName, threadId);
    }
}

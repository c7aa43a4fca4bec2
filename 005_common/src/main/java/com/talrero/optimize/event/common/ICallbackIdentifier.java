package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Implementations are compared and hashed as values. Redeclaring equals and hashCode here does not
 * force implementors to override them.
 */
public interface ICallbackIdentifier extends Serializable {

    /**
     * Return the parent identifier or null if this is a top level identifier
     * @return the parent identifier which may be null
     */
    ICallbackIdentifier getParent();

    /**
     * Return the root identifier or this identifier if there isn't a root identifier
     * @return the root identifier
     */
    ICallbackIdentifier getRoot();

    /**
     * The component that originated this identifier.
     * @return The originator of this identifier.
     */
    String getComponent();

    /**
     * The ID of this identifier, which
     * should uniquely identify a task within the component
     * @return The ID.
     */
    String getId();

    /**
     * The component that the callback that originated this identifier wants tasks reported to.
     * @return The task destination.
     */
    String getDestination();

    /**
     * The running time before the task is considered to be a failure
     */
    long getTimeout();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}

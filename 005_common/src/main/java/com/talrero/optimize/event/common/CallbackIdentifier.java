/*
 * Immutable identifier of a task, optionally linked to a parent to form a chain. The root
 * constructor sets every field, while the child constructor reads component, destination and
 * timeout from its parent once, at construction. getRoot follows parent links up to the identifier
 * with no parent. equals and hashCode include the parent, so two identifiers match only if their
 * whole chains match field by field.
 */
package com.talrero.optimize.event.common;

import java.util.Objects;

/**
 * Identifies a task whose result is reported back to a callback. A child identifier takes its
 * component, destination and timeout from its parent.
 */
public class CallbackIdentifier implements ICallbackIdentifier {

    private static final long serialVersionUID = 1L;

    /**
     * Null only for identifiers made by the root constructor; getRoot stops there.
     */
    private final ICallbackIdentifier parent;
    private final String component;
    private final String id;
    private final String destination;
    private final long timeout;

    public CallbackIdentifier(String component, String id, String destination, long timeout) {
        this.parent = null;
        this.component = component;
        this.id = id;
        this.destination = destination;
        this.timeout = timeout;
    }

    /**
     * parent must not be null, since its getters are called here and would throw
     * NullPointerException.
     */
    public CallbackIdentifier(ICallbackIdentifier parent, String id) {
        this.parent = parent;
        this.component = parent.getComponent();
        this.id = id;
        this.destination = parent.getDestination();
        this.timeout = parent.getTimeout();
    }

    public ICallbackIdentifier getParent() {
        return parent;
    }

    public ICallbackIdentifier getRoot() {
        // Recursive: for grandChild, child, root it calls child.getRoot, then root.getRoot, which
        // returns root.
        return parent == null ? this : parent.getRoot();
    }

    public String getComponent() {
        return component;
    }

    public String getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CallbackIdentifier other = (CallbackIdentifier) o;

        // Objects.equals on parent calls the parent's equals, so the comparison walks up to the
        // root; a root, whose parent is null, never equals a child with the same fields.
        return timeout == other.timeout && Objects.equals(id, other.id) && Objects.equals(component, other.component)
                && Objects.equals(destination, other.destination) && Objects.equals(parent, other.parent);
    }

    @Override
    public int hashCode() {
        // Hashing the parent hashes the whole chain, consistent with equals.
        return Objects.hash(parent, component, id, destination, timeout);
    }
}

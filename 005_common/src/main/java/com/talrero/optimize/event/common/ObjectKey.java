/*
 * Immutable composite key built from a name, a revision and a domain type, with equals and
 * hashCode over all three so it can key a hash map. It has no getters, so it serves only for
 * lookups; two keys with the same name and revision but different domain types are different keys.
 */
package com.talrero.optimize.event.common;

import java.util.Objects;

/**
 * Key of a definition in the ObjectRelationshipGraph: its name, revision and domain type.
 */
public class ObjectKey {

    private final String name;
    private final int revision;
    private final int domainType;

    public ObjectKey(String name, int revision, int domainType) {
        this.name = name;
        this.revision = revision;
        this.domainType = domainType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ObjectKey objectKey = (ObjectKey) o;

        return revision == objectKey.revision && domainType == objectKey.domainType
                && Objects.equals(name, objectKey.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal keys land in the same bucket.
        return Objects.hash(name, revision, domainType);
    }
}

package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of the versioned metadata definitions: a name and revision with the revision history,
 * author and description. Equality is by class, name and revision.
 */
public abstract class VersionedObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int revision;
    private int lastRevision;
    private String lastRevisionName;
    private long revisionTime;
    private String author;
    private String description;
    private boolean userDefined;

    public VersionedObject() {
    }

    public VersionedObject(String name, int revision, int lastRevision, String lastRevisionName,
            long revisionTime, String author, String description, boolean userDefined) {
        this.name = name;
        this.revision = revision;
        this.lastRevision = lastRevision;
        this.lastRevisionName = lastRevisionName;
        this.revisionTime = revisionTime;
        this.author = author;
        this.description = description;
        this.userDefined = userDefined;
    }

    /**
     * The domain type id of the definition, one of DomainTypes.
     */
    public abstract int getDomainType();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * The name shown to users; subclasses with no other display name show their name.
     */
    public String getDisplayName() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VersionedObject other = (VersionedObject) obj;
        return revision == other.revision && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(name) + revision;
    }

    @Override
    public String toString() {
        return "name=" + name + ", revision=" + revision + ", lastRevision=" + lastRevision
                + ", lastRevisionName=" + lastRevisionName + ", revisionTime=" + revisionTime
                + ", author=" + author + ", description=" + description + ", userDefined=" + userDefined;
    }
}

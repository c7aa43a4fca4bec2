package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * The Hierarchy class is a versioned object which represents a virtual attribute that exists for the
 * purpose of mapping a small number of values to a larger number of values for the purpose of reporting.
 */
public class Hierarchy extends VersionedObject implements Serializable {


    private IHierarchyNode rootAttribute;

    private static final long serialVersionUID = 1080300982859026325L;

    public Hierarchy(String name,
                     IHierarchyNode rootAttribute,
                     String author,
                     String description,
                     int revision,
                     String lastRevisionName,
                     int lastRevision,
                     long revisionTime,
                     boolean userDefined) {
        // The super constructor takes its arguments in a different order from this one:
        // lastRevision before lastRevisionName, and author and description after revisionTime.
        super(name, revision, lastRevision, lastRevisionName, revisionTime, author, description, userDefined);
        this.rootAttribute = rootAttribute;
    }

    /**
     * Leaves the root node null; equals and hashCode need it to be set.
     */
    public Hierarchy() {
    }

    @Override
    public int getDomainType() {
        // Fixed domain type for hierarchies; each VersionedObject subclass shown returns its own
        // constant.
        return 3;
    }

    public IHierarchyNode getRootAttribute() {
        return rootAttribute;
    }

    public void setRootAttribute(IHierarchyNode rootAttribute) {
        this.rootAttribute = rootAttribute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclasses can compare equal. Name and root node must be non-null.
        // The hash covers only the root, which stays consistent with this check.
        if (!(o instanceof Hierarchy)) return false;

        final Hierarchy hierarchy = (Hierarchy) o;

        if (!getName().equals(hierarchy.getName())) return false;

        return rootAttribute.equals(hierarchy.rootAttribute);

    }

    @Override
    public int hashCode() {
        return rootAttribute.hashCode();
    }

}

/*
 * Abstract VersionedObject that records one join by the name and revision of a child object and of
 * a parent object. Revisions are primitive ints, so an unset revision reads as 0, while an unset
 * name reads as null. The four fields are plain properties with no checks between them.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Base class defining a join strategy between two versioned objects.
 *
 */
public abstract class VersionedObjectJoin extends VersionedObject implements Serializable {
    
    private String childName;
    private int childRevision;
    private String parentName;
    private int parentRevision;
    private static final long serialVersionUID = 647020573473300101L;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getChildRevision() {
        return childRevision;
    }

    public void setChildRevision(int childRevision) {
        this.childRevision = childRevision;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getParentRevision() {
        return parentRevision;
    }

    public void setParentRevision(int parentRevision) {
        this.parentRevision = parentRevision;
    }

}

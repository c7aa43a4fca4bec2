/*
 * A hierarchy node that binds a dimension name, held by AbstractHierarchyNode, to a version and
 * one attribute of that dimension. Equality adds the version and attribute name to the parent's
 * comparison, and hashCode folds the same fields with multiplier 29, so it stays consistent with
 * equals.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class HierarchySetting extends AbstractHierarchyNode implements Serializable {
    private int dimensionVersion;
    private String dimensionAttributeName;

    private static final long serialVersionUID = 6271907805877699041L;

    /**
     * Leaves fields unset; a null attribute name makes equals throw once the parent and version
     * checks pass.
     */
    public HierarchySetting() {
    }

    public HierarchySetting(String dimensionName, int dimensionVersion, String dimensionAttributeName) {
        super(dimensionName);
        this.dimensionVersion = dimensionVersion;
        this.dimensionAttributeName = dimensionAttributeName;
    }

    public int getDimensionVersion() {
        return dimensionVersion;
    }

    public void setDimensionVersion(int dimensionVersion) {
        this.dimensionVersion = dimensionVersion;
    }

    public String getDimensionAttributeName() {
        return dimensionAttributeName;
    }

    public void setDimensionAttributeName(String dimensionAttributeName) {
        this.dimensionAttributeName = dimensionAttributeName;
    }


    @Override
    public HierarchyNodeType getHierarchyNodeType() {
        return HierarchyNodeType.HIERARCHY_SETTING;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Reached only for the same concrete class, so the cast below cannot fail.
        if (!super.equals(o)) return false;

        final HierarchySetting hier = (HierarchySetting) o;

        if (dimensionVersion != hier.dimensionVersion) return false;
        return dimensionAttributeName.equals(hier.dimensionAttributeName);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + dimensionVersion;
        // A null attribute name contributes the constant 3; for example, super hash 1 and version
        // 2 give 29 * (29 * 1 + 2) + 3 = 902.
        result = 29 * result + (dimensionAttributeName == null ? 3 : dimensionAttributeName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HierarchySetting{" +
                "dimensionName='" + getDimensionName() + '\'' +
                ", dimensionVersion=" + dimensionVersion +
                ", dimensionAttributeName='" + dimensionAttributeName + '\'' +
                ", children='" + getChild() + '\'' +
                ", left='" + getLeftNode() + "'" +
                '}';
    }
}

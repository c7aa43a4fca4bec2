/*
 * Mutable, serializable pointer to another dimension by name, revision and identity attribute;
 * DimensionDefinition keeps these as the values of its attribute-to-parent map. Equality and
 * hashing use all three fields.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Revisioned reference to another dimension for hierarchical chaining. 
 */
public class DimensionReference implements Serializable {
    private String dimensionName;
    private int dimensionRevision;
    private String dimensionIdentityAttribute;

    /**
     * Instances serialized under another id fail to deserialize.
     */
    private static final long serialVersionUID = 3371631881491796933L;

    /**
     * Leaves name and identity attribute null; both must be set before equals or hashCode, which
     * dereference this object's copies.
     */
    public DimensionReference() {
    }

    public DimensionReference(String dimensionName, int dimensionRevision, String dimensionIdentityAttribute) {
        this.dimensionName = dimensionName;
        this.dimensionRevision = dimensionRevision;
        this.dimensionIdentityAttribute = dimensionIdentityAttribute;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public int getDimensionRevision() {
        return dimensionRevision;
    }

    public void setDimensionRevision(int dimensionRevision) {
        this.dimensionRevision = dimensionRevision;
    }

    public String getDimensionIdentityAttribute() {
        return dimensionIdentityAttribute;
    }

    public void setDimensionIdentityAttribute(String dimensionIdentityAttribute) {
        this.dimensionIdentityAttribute = dimensionIdentityAttribute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DimensionReference that = (DimensionReference) o;

        // Two references to the same dimension at different revisions are unequal.
        if (dimensionRevision != that.dimensionRevision) return false;
        if (!dimensionIdentityAttribute.equals(that.dimensionIdentityAttribute)) return false;
        if (!dimensionName.equals(that.dimensionName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The result is 841*h(name) + 29*revision + h(identityAttribute); for example, revision 1
        // versus revision 2 shifts the hash by 29.
        int result;
        result = dimensionName.hashCode();
        result = 29 * result + dimensionRevision;
        result = 29 * result + dimensionIdentityAttribute.hashCode();
        return result;
    }

}

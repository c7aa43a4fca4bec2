/*
 * Holds one dimension value seen by a monitor: the dimension's name and version, an attribute, its
 * value and an instance id. There are no setters, so the fields are fixed after construction.
 * equals and hashCode compare name, version, attribute and value but ignore the instance id.
 * compareTo orders by name, then value only, so sorting and equality can disagree.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class MonitorDimension implements Serializable, Cloneable, Comparable<MonitorDimension> {

    private static final long serialVersionUID = -7351938362221792433L;

    private String dimensionName;

    private int dimensionVersion;

    private String dimensionAttribute;

    private String dimensionValue;

    /**
     * Boxed, so it can be null. It takes no part in equality, hashing or ordering.
     */
    private Long instanceID;

    public MonitorDimension() {
    }

    /**
     * Constructor
     *
     * @param pDimensionName The dimension name
     * @param pDimensionVersion the dimension Version
     * @param pDimensionAttribute The attribute name
     * @param pDimensionValue The attribute value
     * @param pInstanceID the dimension instance id
     */
    public MonitorDimension(String pDimensionName, int pDimensionVersion, String pDimensionAttribute,
            String pDimensionValue, Long pInstanceID) {

        dimensionName = pDimensionName;
        dimensionVersion = pDimensionVersion;
        dimensionAttribute = pDimensionAttribute;
        dimensionValue = pDimensionValue;
        instanceID = pInstanceID;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public int getDimensionVersion() {
        return dimensionVersion;
    }

    public String getDimensionAttribute() {
        return dimensionAttribute;
    }

    public String getDimensionValue() {
        return dimensionValue;
    }

    public Long getInstanceID() {
        return instanceID;
    }

    /**
     * Requires exactly the same class, so a subclass instance is never equal to a plain
     * MonitorDimension. A null field matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MonitorDimension other = (MonitorDimension) obj;
        if (dimensionAttribute == null) {
            if (other.dimensionAttribute != null)
                return false;
        } else if (!dimensionAttribute.equals(other.dimensionAttribute))
            return false;
        if (dimensionName == null) {
            if (other.dimensionName != null)
                return false;
        } else if (!dimensionName.equals(other.dimensionName))
            return false;
        if (dimensionValue == null) {
            if (other.dimensionValue != null)
                return false;
        } else if (!dimensionValue.equals(other.dimensionValue))
            return false;
        if (dimensionVersion != other.dimensionVersion)
            return false;
        return true;
    }

    /**
     * Hashes the same four fields that equals compares, starting from 1 with multiplier 31, so
     * equal objects share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dimensionAttribute == null) ? 0 : dimensionAttribute.hashCode());
        result = prime * result + ((dimensionName == null) ? 0 : dimensionName.hashCode());
        result = prime * result + ((dimensionValue == null) ? 0 : dimensionValue.hashCode());
        result = prime * result + dimensionVersion;
        return result;
    }

    /**
     * Compares names, and compares values only on a tie. Version and attribute are ignored, so two
     * dimensions that differ only in version compare as 0 yet are not equal. Both names, and on a
     * tie both values, must be non-null.
     */
    @Override
    public int compareTo(MonitorDimension mon) {
        int result = dimensionName.compareTo(mon.dimensionName);

        if (result == 0) {
            result = dimensionValue.compareTo(mon.dimensionValue);
        }

        return result;
    }

    /**
     * A shallow copy is enough because every field is a String, an int or a Long, all immutable.
     * Since the class implements Cloneable, super.clone does not throw, and the catch only
     * converts the checked exception.
     */
    @Override
    protected Object clone() {
        MonitorDimension monDim = null;
        try {
            monDim = (MonitorDimension) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
        return monDim;
    }

    @Override
    public String toString() {
        return "MonitorDimension" +
                "{dimensionName='" + dimensionName + '\'' +
                ", dimensionVersion=" + dimensionVersion +
                ", dimensionAttribute='" + dimensionAttribute + '\'' +
                ", dimensionValue='" + dimensionValue + '\'' +
                '}';
    }
}

/*
 * Ties a KPI to one version of a named hierarchy plus its HierarchySetting;
 * KPI.getHierarchySetting hands this out from the KPI's data source. equals and hashCode combine
 * all three fields.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class KPIHierarchySetting implements Serializable {

    private String hierarchyName;

    private int hierarchyVersion;

    private HierarchySetting hierarchySetting;

    private static final long serialVersionUID = -8291409313147064284L;

    /**
     * Leaves the name and setting null. Set both before this object is compared or hashed, because
     * equals and hashCode dereference them directly.
     */
    public KPIHierarchySetting() {
    }

    public KPIHierarchySetting(String hierarchyName, int hierarchyVersion, HierarchySetting hierarchySetting) {
        this.hierarchyName = hierarchyName;
        this.hierarchyVersion = hierarchyVersion;
        this.hierarchySetting = hierarchySetting;
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    public void setHierarchyName(String hierarchyName) {
        this.hierarchyName = hierarchyName;
    }

    public int getHierarchyVersion() {
        return hierarchyVersion;
    }

    public void setHierarchyVersion(int hierarchyVersion) {
        this.hierarchyVersion = hierarchyVersion;
    }

    public HierarchySetting getHierarchySetting() {
        return hierarchySetting;
    }

    public void setHierarchySetting(HierarchySetting hierarchySetting) {
        this.hierarchySetting = hierarchySetting;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can compare equal to this class.
        if (!(o instanceof KPIHierarchySetting)) return false;

        KPIHierarchySetting kpiHierarchySetting = (KPIHierarchySetting) o;

        if (hierarchyVersion != kpiHierarchySetting.hierarchyVersion) return false;
        if (!hierarchyName.equals(kpiHierarchySetting.hierarchyName)) return false;
        if (!hierarchySetting.equals(kpiHierarchySetting.hierarchySetting)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Multiplier 29 chains the name hash, the version, then the setting hash. For example,
        // name hash h, version 2 and setting hash s give 29*(29*h+2)+s.
        result = hierarchyName.hashCode();
        result = 29 * result + hierarchyVersion;
        result = 29 * result + hierarchySetting.hashCode();
        return result;
    }
}

/*
 * Names one KPI by name and version, in the form a KPI keeps in its child list.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class KPIReference implements Serializable {

    private String kpiName;

    private int kpiVersion;

    private static final long serialVersionUID = 5916670452344674752L;

    public KPIReference() {
    }

    public KPIReference(String kpiName, int kpiVersion) {
        this.kpiName = kpiName;
        this.kpiVersion = kpiVersion;
    }

    public String getKpiName() {
        return kpiName;
    }

    public void setKpiName(String kpiName) {
        this.kpiName = kpiName;
    }

    public int getKpiVersion() {
        return kpiVersion;
    }

    public void setKpiVersion(int kpiVersion) {
        this.kpiVersion = kpiVersion;
    }

    /**
     * The version is checked before the name. kpiName must be non-null, because equals and
     * hashCode dereference it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KPIReference)) return false;

        KPIReference kpiReference = (KPIReference) o;

        if (kpiVersion != kpiReference.kpiVersion) return false;
        return kpiName.equals(kpiReference.kpiName);

    }

    @Override
    public int hashCode() {
        int result;
        result = kpiName.hashCode();
        result = 29 * result + kpiVersion;
        return result;
    }

    /**
     * Shows only the name, without the version; KPI.toString relies on this to list its children
     * by name.
     */
    @Override
    public String toString() {
        return kpiName;
    }
}

package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Subclasses supply the hierarchy setting; the KPI and internal id are shared state.
 */
public abstract class DataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private KPI kpi;
    private long internalId;

    protected DataSource() {

    }

    public abstract KPIHierarchySetting getHierarchySetting();

    /**
     * Returns the value of kpi
     */
    public KPI getKpi() {
        return kpi;
    }

    /**
     * Sets the value of kpi
     *
     * @param argKpi Value to assign to this.kpi
     */
    public void setKpi(KPI argKpi) {
        this.kpi = argKpi;
    }

    /**
     * Returns the value of internalId
     */
    public long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of internalId
     *
     * @param argInternalId Value to assign to this.internalId
     */
    public void setInternalId(long argInternalId) {
        this.internalId = argInternalId;
    }

    /**
     * Prints only the KPI name, with a null KPI shown as "KPI=null".
     */
    public String toString() {
        return "internalId=" + internalId + (kpi==null ? ", KPI=null" : ", KPI.name="+kpi.getName());
    }
}

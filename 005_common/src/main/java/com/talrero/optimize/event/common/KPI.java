/*
 * Holds a KPI definition as a versioned object: where its values come from (a data source), timing
 * settings, a unit, an aggregation code, a list of child KPI references and a back-population
 * state. isLeaf reconciles the data source type with the child list. getHierarchySetting reads
 * through the data source. getKeyValue derives a key from hashCode, so every field that hashCode
 * folds in also shapes the key. equals and hashCode both start from VersionedObject and cover the
 * same fields, so equal KPIs get equal hashes.
 */
package com.talrero.optimize.event.common;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class KPI extends VersionedObject implements Serializable {

    private static final long serialVersionUID = -3721948393469120626L;

    public static final long MINIMUM_COLLECTION_INTERVAL = 60000;

    private DataSource dataSource;

    private long interval;

    private long rollingInterval;

    private List<KPIReference> childKPIs = new LinkedList<KPIReference>();

    private String uom;

    private byte aggregationType;

    private boolean treatEmptyQueryAsZero;

    private boolean business;

    private String monitorName;
    
    private String filterID;
    
    private KPIBackpopulationState backPopState;
    
    
    /**
     * A new KPI starts with an INACTIVE back-population state stamped with its creation time, so
     * neither constructor leaves that state null.
     */
    public KPI() {
        backPopState = new KPIBackpopulationState(KPIBackpopulationState.INACTIVE);
    }

    /**
     * Applies the same INACTIVE default as the no-argument constructor, then sets the name and
     * revision through the VersionedObject setters.
     */
    public KPI(String pName, int pRevision) {
        backPopState = new KPIBackpopulationState(KPIBackpopulationState.INACTIVE);
        
        setName(pName);
        setRevision(pRevision);
    }


    @Override
    public int getDomainType() {
        return 4;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this KPI, its equality
     * and its hashCode-based key.
     */
    public List<KPIReference> getChildKPIs() {
        return childKPIs;
    }

    public void setChildKPIs(List<KPIReference> childKPIs) {
        this.childKPIs = childKPIs;
    }

    /**
     * A function data source makes the KPI a non-leaf even with no children. Any other data
     * source, or none, makes it a leaf exactly when the child list is empty. The two mismatches (a
     * function source with no children, a warehouse source with children) are only logged at
     * DEBUG, not corrected. For example, a warehouse source with two children returns false. The
     * child list must be non-null here.
     */
    public boolean isLeaf() {
        if (
                ((dataSource instanceof FunctionDataSource) && childKPIs.isEmpty())
            || ((dataSource instanceof WarehouseDataSource) && !childKPIs.isEmpty())) {
            LoggingUtil.logString(getClass(), Level.DEBUG, "KPI: " + this.getName() + " child KPIs out of sync with Datasource type");
        }

        // now trust dataSource
        if (dataSource instanceof FunctionDataSource) {
            return false;
        }

        return childKPIs.isEmpty();
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public byte getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(byte aggregationType) {
        this.aggregationType = aggregationType;
    }

    public boolean isTreatEmptyQueryAsZero() {
        return treatEmptyQueryAsZero;
    }

    public void setTreatEmptyQueryAsZero(boolean treatEmptyQueryAsZero) {
        this.treatEmptyQueryAsZero = treatEmptyQueryAsZero;
    }

    /**
     * Reads through the data source, so a data source must be set before this is called.
     */
    public KPIHierarchySetting getHierarchySetting() {
        return dataSource.getHierarchySetting();
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public long getRollingInterval() {
        return rollingInterval;
    }

    public void setRollingInterval(long rollingInterval) {
        this.rollingInterval = rollingInterval;
    }
    
    public void setBackPopState(KPIBackpopulationState backPopState) {
        this.backPopState = backPopState;
    }
    
    public KPIBackpopulationState getBackPopState() {
        return backPopState;
    }
    
    /**
     * Starts from VersionedObject's hash and folds in each field with multiplier 31. Long
     * intervals are folded by XORing their high and low 32 bits, and booleans map to 1231 or 1237.
     * The back-population state contributes only its state code, so its timestamp never changes
     * the result.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + aggregationType;
        result = prime * result + ((backPopState == null) ? 0 : backPopState.hashCode());
        result = prime * result + (business ? 1231 : 1237);
        result = prime * result + ((childKPIs == null) ? 0 : childKPIs.hashCode());
        result = prime * result + ((dataSource == null) ? 0 : dataSource.hashCode());
        result = prime * result + ((filterID == null) ? 0 : filterID.hashCode());
        result = prime * result + (int) (interval ^ (interval >>> 32));
        result = prime * result + ((monitorName == null) ? 0 : monitorName.hashCode());
        result = prime * result + (int) (rollingInterval ^ (rollingInterval >>> 32));
        result = prime * result + (treatEmptyQueryAsZero ? 1231 : 1237);
        result = prime * result + ((uom == null) ? 0 : uom.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass compares its fields first. The exact-class check after it means a KPI
        // subclass is never equal to a plain KPI.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        KPI other = (KPI) obj;
        if (aggregationType != other.aggregationType)
            return false;
        if (backPopState == null) {
            if (other.backPopState != null)
                return false;
        } else if (!backPopState.equals(other.backPopState))
            return false;
        if (business != other.business)
            return false;
        if (childKPIs == null) {
            if (other.childKPIs != null)
                return false;
        } else if (!childKPIs.equals(other.childKPIs))
            return false;
        if (dataSource == null) {
            if (other.dataSource != null)
                return false;
        } else if (!dataSource.equals(other.dataSource))
            return false;
        if (filterID == null) {
            if (other.filterID != null)
                return false;
        } else if (!filterID.equals(other.filterID))
            return false;
        if (interval != other.interval)
            return false;
        if (monitorName == null) {
            if (other.monitorName != null)
                return false;
        } else if (!monitorName.equals(other.monitorName))
            return false;
        if (rollingInterval != other.rollingInterval)
            return false;
        if (treatEmptyQueryAsZero != other.treatEmptyQueryAsZero)
            return false;
        if (uom == null) {
            if (other.uom != null)
                return false;
        } else if (!uom.equals(other.uom))
            return false;
        return true;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    /**
     * The key is only as unique as hashCode: two unequal KPIs can share a key. Changing any hashed
     * field after a key was taken yields a different key. Example: a hashCode of -17 gives
     * "KPI/-17".
     */
    public String getKeyValue() {
        return "KPI/" + this.hashCode();
    }
    
    @Override
    public String toString() {
        // A comma follows every child, including the last. Because KPIReference prints only its
        // name, children named A and B render as "childKPIs=[A, B, ]". The child list must be
        // non-null here.
        String displayInfo = "childKPIs=[";
        for (KPIReference childKPI : childKPIs) {
            displayInfo = (displayInfo + childKPI) + ", ";
        }
        displayInfo = displayInfo + "]";

        displayInfo = displayInfo + ", " + String.format("dataSource=[%s], interval=%s, rollingInterval=%s, uom=%s, aggregationType=%s, treatEmptyQueryAsZero=%s, business=%s, monitorName=%s, filterID=%s, backPopState=[%s], ",
            new Object[] {
                dataSource, interval, rollingInterval, uom, aggregationType, treatEmptyQueryAsZero, business, monitorName, filterID, backPopState
            }
            );

        // The VersionedObject text follows the trailing ", " left by the format string above.
        displayInfo = displayInfo + super.toString();

        return displayInfo;
    }

}

/*
 * A DataSource for the data warehouse, identified by a canonical event name and version, a fact
 * name and a KPI hierarchy setting. Equality compares all four fields, with null equal only to
 * null, while the hash uses just the event name, version and fact name.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * DataSource object used for data warehouse.
 */
public class WarehouseDataSource extends DataSource implements Serializable {
	private static final long serialVersionUID = -2054111841142744625L;
	private String canonicalEvent;
	private int canonicalEventVersion;
	private String factName;
	private KPIHierarchySetting kpiHierarchySetting;

	public String getCanonicalEvent() {
		return canonicalEvent;
	}

	public void setCanonicalEvent(String canonicalEvent) {
		this.canonicalEvent = canonicalEvent;
	}

	public int getCanonicalEventVersion() {
		return canonicalEventVersion;
	}

	public void setCanonicalEventVersion(int canonicalEventVersion) {
		this.canonicalEventVersion = canonicalEventVersion;
	}

	public String getFactName() {
		return factName;
	}

	public void setFactName(String factName) {
		this.factName = factName;
	}

    @Override
	public KPIHierarchySetting getHierarchySetting() {
		return kpiHierarchySetting;
	}

	public void setHierarchySetting(KPIHierarchySetting kpiHierarchySetting) {
		this.kpiHierarchySetting = kpiHierarchySetting;
	}

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The instanceof test lets a subclass instance compare equal to this one when the four
		// fields match.
		if (!(o instanceof WarehouseDataSource)) return false;

		WarehouseDataSource warehouseDataSource = (WarehouseDataSource) o;

		if (canonicalEventVersion != warehouseDataSource.canonicalEventVersion) return false;
		if (canonicalEvent != null ? !canonicalEvent.equals(warehouseDataSource.canonicalEvent) : warehouseDataSource.canonicalEvent != null)
			return false;
		if (factName != null ? !factName.equals(warehouseDataSource.factName) : warehouseDataSource.factName != null)
			return false;
		if (kpiHierarchySetting != null ? !kpiHierarchySetting.equals(warehouseDataSource.kpiHierarchySetting) : warehouseDataSource.kpiHierarchySetting != null)
			return false;

		return true;
	}

    @Override
	public int hashCode() {
		// Leaving the hierarchy setting out keeps the hash consistent with equals, since objects
		// equal on all four fields are equal on these three. For example, event null, version 2
		// and fact null give 29*(29*0+2)+0 = 58.
		int result;
		result = (canonicalEvent != null ? canonicalEvent.hashCode() : 0);
		result = 29 * result + canonicalEventVersion;
		result = 29 * result + (factName != null ? factName.hashCode() : 0);
		return result;
	}
}

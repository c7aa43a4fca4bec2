/*
 * Holds where a composite KPI's aggregates are stored: an aggregate table name, and a map from
 * dimension names to column names that keeps insertion order. Equality and hashing look only at
 * the table name.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeKPIPersistenceSettings implements Serializable {

  private static final long serialVersionUID = 3218480267770004080L;

  private String aggTable;
  private Map<String, String> dimensionColumns = new LinkedHashMap<String, String>();

  public String getAggTable() {
    return aggTable;
  }

  public void setAggTable(String aggTable) {
    this.aggTable = aggTable;
  }

  public Map<String, String> getDimensionColumns() {
    return dimensionColumns;
  }

  public void setDimensionColumns(Map<String, String> dimensionColumns) {
    this.dimensionColumns = dimensionColumns;
  }
  
  public String getDimensionColumnName(String dimName) {
  	// Returns null for a dimension name that has no column entry.
  	return dimensionColumns.get(dimName);
  }
  
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CompositeKPIPersistenceSettings)) return false;
		
		final CompositeKPIPersistenceSettings settings = (CompositeKPIPersistenceSettings)o;
		// aggTable must be set before equals or hashCode is called; a null table name throws
		// NullPointerException here.
		return aggTable.equals(settings.aggTable);
	}
	
	public int hashCode() {
		int result = aggTable.hashCode();
		return result;
	}
}

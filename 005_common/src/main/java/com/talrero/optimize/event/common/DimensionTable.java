package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Names and mappings for a dimension table.
 */
public class DimensionTable implements Serializable {

    /**
     * Unique identifier.
     */
    private static final long serialVersionUID = 6967199939593295635L;

    /**
     * The dimension table id.
     */
    private long internalId;

    /** Dimension table name. */
    private String tableName;

    /** Unique id column for dimension instances. */
    private String keyColumnName;

    /**
     * Dimension attribute-to-table column name mapping.
     */
    private Map<String, String> attributeMappings = new HashMap<String, String>();

    /** Dimension instance active status column. */
    public static final String COLUMN_ACTIVE = "ACTIVE";

    /**
     * internalId defaults to 0 and keyColumnName to null until they are set.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        // A null table name is rejected here with a NullPointerException carrying the message.
        this.tableName = Objects.requireNonNull(tableName, "Table name cannot be null!");
    }

    public Map<String, String> getAttributeMappings() {
        return attributeMappings;
    }

    public void setAttributeMappings(Map<String, String> attributeMappings) {
        // The map is kept as given, so later changes by the caller show through
        // getAttributeMappings.
        this.attributeMappings = Objects.requireNonNull(attributeMappings, "Attribute mappings cannot be null!");
    }

    /**
     * Returns the column name associated with the given dimension attribute
     * name, or else null if the attribute is not defined.
     * 
     * @param attributeName
     */
    public String getColumnName(String attributeName) {
        return attributeMappings.get(attributeName);
    }

    public String getKeyColumnName() {
        return keyColumnName;
    }

    public void setKeyColumnName(String keyColumnName) {
        Objects.requireNonNull(keyColumnName, "Key column name cannot be null!");
        this.keyColumnName = keyColumnName;
    }

    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // check class equality instead of instanceof to protect subtypes
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        DimensionTable that = (DimensionTable) obj;
        return (this.tableName.equals(that.tableName) && this.keyColumnName.equals(that.keyColumnName)) && this.attributeMappings.equals(that.attributeMappings);
    }

    @Override
    public int hashCode() {
        // Table name, key column name and mappings must all be set before hashing, or this throws
        // a NullPointerException.
        int result = this.tableName.hashCode();
        result = 31 * result + this.keyColumnName.hashCode();
        result = 31 * result + this.attributeMappings.hashCode();
        return result;
    }
}

package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This class is used to store information on how a canonical event should look
 * like in the database. It contains the name of the fact table, and information
 * on how individual attributes will be named in the fact table and any other
 * dimension tables.
 * 
 */
public class CanonicalEventPersistenceSettings implements
		ICanonicalEventPersister, Serializable {

	/**
	 * Statics such as the global aggregation flag are not written when an instance is serialized;
	 * only instance fields travel.
	 */
	private static final long serialVersionUID = 7004912346577533356L;

	private long internalId;
	private String factTable;

	/**
	 * Each map is keyed by attribute name and holds the column name. Setters and getters copy
	 * these maps, so callers never hold a reference to them.
	 */
	private Map<String, String> factColumns = new HashMap<String, String>();
	private Map<String, String> dimensionColumns = new HashMap<String, String>();
	private Map<String, String> txnAttrColumns = new HashMap<String, String>();
	private Map<String, String> dateColumns = new HashMap<String, String>();

	/**
	 * Constructs an empty persistence settings object with null fact table and
	 * empty column maps.
	 */
	public CanonicalEventPersistenceSettings() {
	}

	/**
	 * Constructs a persistence settings object with the specified fact table
	 * and empty column maps
	 * 
	 * @param factTable
	 *            the name of the fact table in the database.
	 * @throws NullPointerException
	 *             if the {@code factTable}, is {@code null}
	 */
	public CanonicalEventPersistenceSettings(String factTable) {
		Objects.requireNonNull(factTable, "Cannot set null fact table!");
		this.factTable = factTable;
	}

	/**
	 * Constructs a persistence settings object with the specified fact and
	 * dimension canonical attributes.
	 * 
	 * @param factTable
	 *            the name of the fact table in the database.
	 * @param dimensionColumns
	 *            the column names for the dimension attributes, keyed by the
	 *            dimension attribute names.
	 * @param factColumns
	 *            the column names for the fact attributes, keyed by the fact
	 *            attribute names.
	 * @param txnColumns
	 *            the column names for the transactional attributes, keyed by
	 *            the transactional attribute names.
	 * @param dateColumns
	 *            the column names for the date attributes, keyed by the date
	 *            attribute names.
	 * @throws NullPointerException
	 *             if the {@code factTable}, {@code dimensionColumns},
	 *             {@code factColumns}, {@code txnColumns} or
	 *             {@code dateColumns} argument is {@code null}
	 */
	public CanonicalEventPersistenceSettings(String factTable,
			Map<String, String> dimensionColumns,
			Map<String, String> factColumns, Map<String, String> txnColumns,
			Map<String, String> dateColumns) {
		// The fact table null check runs first. Each setter then rejects a null map and stores its
		// own copy of the caller's map.
		this(factTable);
		setDimensionColumns(dimensionColumns);
		setFactColumns(factColumns);
		setTxnAttrColumns(txnColumns);
		setDateColumns(dateColumns);
	}

	/**
	 * JVM-wide default used by every instance that has no setting of its own.
	 */
	private static boolean globalAggregationsEnabledForQuery = true;

	/**
	 * Three states, so "not set" can be told apart from an explicit false and the global default
	 * still applies.
	 */
	private static int AGGREGATION_STATE_UNDEFINED = 0;
	private static int AGGREGATION_STATE_ENABLED = 1;
	private static int AGGREGATION_STATE_DISABLED = 2;

	private int aggregationsEnabledForQuery = AGGREGATION_STATE_UNDEFINED;
	
	public static void setGlobalAggregationsEnabledForQuery(boolean state){
		globalAggregationsEnabledForQuery = state;
	}
	
	/**
	 * Once called, the instance keeps its own setting; nothing returns it to the undefined state.
	 */
	public void setAggregationsEnabledForQuery(boolean state){
		if(state == true)
			aggregationsEnabledForQuery = AGGREGATION_STATE_ENABLED;
		else
			aggregationsEnabledForQuery = AGGREGATION_STATE_DISABLED;
	}
	
	/**
	 * For example, global false and no instance setting gives false; global false and instance set
	 * to true gives true.
	 */
	public boolean isAggregationsEnabledForQuery(){
		boolean state = globalAggregationsEnabledForQuery;
		
		//use custom setting if present.
		if(aggregationsEnabledForQuery != AGGREGATION_STATE_UNDEFINED)
			state = (aggregationsEnabledForQuery == AGGREGATION_STATE_ENABLED);
		
		return state;
	}

	/**
	 * Gets the name of the fact table in the database, for this canonical event
	 * 
	 * @return the fact table name
	 */
	public String getFactTable() {
		return factTable;
	}

	/**
	 * Returns column names, keyed by the fact attribute names.
	 * 
	 * @return The column names, keyed by the fact attribute names.
	 */
	public Map<String, String> getFactColumns() {
		// Returns a copy, so changes to the result do not affect these settings.
		return new HashMap<String, String>(factColumns);
	}

	/**
	 * Sets the column names, keyed by the fact attribute names.
	 * 
	 * @throws NullPointerException
	 *             if the {@code factColumns} argument is {@code null}
	 */
	public void setFactColumns(Map<String, String> factColumns) {
		Objects.requireNonNull(factColumns, "Cannot set null fact columns.");
		this.factColumns = new HashMap<String, String>(factColumns);
	}

	/**
	 * Returns column names, keyed by the dimension attribute names.
	 * 
	 * @return The column names, keyed by the dimension attribute names.
	 */
	public Map<String, String> getDimensionColumns() {
		return new HashMap<String, String>(dimensionColumns);
	}

	/**
	 * Sets the column names, keyed by the dimension attribute names.
	 * 
	 * @throws NullPointerException
	 *             if the {@code dimensionColumns} argument is {@code null}
	 */
	public void setDimensionColumns(Map<String, String> dimensionColumns) {
		Objects.requireNonNull(dimensionColumns,
				"Cannot set null dimension columns.");
		this.dimensionColumns = new HashMap<String, String>(dimensionColumns);
	}

	/**
	 * Gets column names, keyed by the transactional attribute names.
	 * 
	 * @return The column names, keyed by the transactional attribute names.
	 */
	public Map<String, String> getTxnAttrColumns() {
		return new HashMap<String, String>(txnAttrColumns);
	}

	/**
	 * Sets column names, keyed by the transactional attribute names.
	 * 
	 * @param txnAttrColumns
	 *            the column names, keyed by the transactional attribute names.
	 * @throws NullPointerException
	 *             if the {@code txnAttrColumns} argument is {@code null}
	 */
	public void setTxnAttrColumns(Map<String, String> txnAttrColumns) {
		Objects.requireNonNull(txnAttrColumns,
				"Cannot set null transactional columns.");
		this.txnAttrColumns = new HashMap<String, String>(txnAttrColumns);
	}

	/**
	 * Gets column names, keyed by the date attribute names.
	 * 
	 * @return The column names, keyed by the dates attribute names.
	 */
	public Map<String, String> getDateColumns() {
		return new HashMap<String, String>(dateColumns);
	}

	/**
	 * Sets column names, keyed by the date attribute names.
	 * 
	 * @param dateColumns
	 *            the column names, keyed by the date attribute names.
	 * @throws NullPointerException
	 *             if the {@code dateColumns} argument is {@code null}
	 */
	public void setDateColumns(Map<String, String> dateColumns) {
		Objects.requireNonNull(dateColumns, "Cannot set null date columns.");
		this.dateColumns = new HashMap<String, String>(dateColumns);
	}

	/**
	 * Gets the column name of a canonical attribute.
	 * 
	 * @param attribute
	 *            a canonical attribute.
	 * @return the column name of the canonical attribute.
	 */
	public String getColumnNameByAttribute(ICanonicalEventAttributeType attribute) {
		// Returns null when the attribute's key has no column. Throws IllegalArgumentException for
		// a type with no map.
		return this
				.getColumnsByAttributeType(attribute.getEventAttributeType())
				.get(attribute.getColumnNameKey());
	}

	/**
	 * Returns the live internal map, not a copy; addColumn and removeColumn rely on this to change
	 * the stored mappings.
	 */
	protected Map<String, String> getColumnsByAttributeType(
			EventAttributeType type) {
		switch (type) {
		case DIMENSION:
		// New dimensions share the dimension map with existing ones.
		case NEW_DIMENSION:
			return dimensionColumns;
		case DATE:
			return dateColumns;
		case TRANSACTION:
			return txnAttrColumns;
		case FACT:
			return factColumns;
		default:
			throw new IllegalArgumentException("Unsupported attribute type "
					+ type);
		}

	}

	/**
	 * Gets the column names of attribute types. Column names for the specified
	 * attribute type are retrieved from the collection containing information
	 * of that attribute type.
	 * 
	 * @param type
	 *            the type of canonical attribute for which to get the column
	 *            names.
	 * @return the column names of attribute types.
	 */
	public Collection<String> getColumnNamesByAttributeType(
			EventAttributeType type) {
		// values() is a view backed by the internal map, so it reflects later addColumn and
		// removeColumn calls.
		return this.getColumnsByAttributeType(type).values();
	}

	/**
	 * Adds a column to the mapping from attributes to column names.
	 * 
	 * @param canonicalAttribute
	 *            the canonical attribute hat you want to add to the map.
	 * @param columnName
	 *            the value that you want to associate with
	 *            {@code canonicalAttribute}.
	 */
	public void addColumn(ICanonicalEventAttributeType canonicalAttribute,
			String columnName) {
		// An existing mapping for the same key is replaced.
		this.getColumnsByAttributeType(
				canonicalAttribute.getEventAttributeType()).put(
				canonicalAttribute.getColumnNameKey(), columnName);
	}

	/**
	 * Removes a column from the mapping from attributes to column names.
	 * 
	 * @param canonicalAttribute
	 *            the canonical attribute that you want to associate with
	 *            {@code columnName} to be removed.
	 * @return the column name that is associated with {@code canonicalAttribute}
	 *         before having it removed from the map.
	 */
	public String removeColumn(ICanonicalEventAttributeType canonicalAttribute) {
		return this.getColumnsByAttributeType(
				canonicalAttribute.getEventAttributeType()).remove(
				canonicalAttribute.getColumnNameKey());
	}

	/**
	 * Gets the internal id of the canonical event that this persistence
	 * settings belong to.
	 * 
	 * @return the internal id of the canonical event.
	 */
	public long getInternalId() {
		return internalId;
	}

	/**
	 * Sets the internal id of the canonical event that this persistence
	 * settings belong to.
	 * 
	 * @param internalId
	 *            the internal id of the canonical event.
	 */
	public void setInternalId(long internalId) {
		this.internalId = internalId;
	}

	/**
	 * Direct lookup by fact name; returns null when no column is mapped.
	 */
	public String getFactColumnName(String factName) {
		return this.factColumns.get(factName);
	}

	public String getDimensionColumnName(String dimName) {
		return this.dimensionColumns.get(dimName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String
				.format("CanonicalEventPersistenceSettings [internalId=%s, factTable=%s, factColumns=%s, dimensionColumns=%s, txnAttrColumns=%s, dateColumns=%s, aggregationsEnabledForQuery=%s]",
						internalId, factTable, factColumns, dimensionColumns,
						txnAttrColumns, dateColumns, aggregationsEnabledForQuery);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only the id is hashed. Equal objects always share an id, so this stays consistent with
		// equals.
		return Long.hashCode(internalId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || (this.getClass() != obj.getClass())) {
			return false;
		}

		CanonicalEventPersistenceSettings other = (CanonicalEventPersistenceSettings) obj;

		// The per-instance aggregation setting is not part of equality.
		boolean result = this.dateColumns.equals(other.getDateColumns()) && this.dimensionColumns.equals(other.dimensionColumns)
		&& this.factColumns.equals(other.factColumns) && Objects.equals(this.factTable, other.factTable)
		&& this.internalId == other.internalId
		&& this.txnAttrColumns.equals(other.txnAttrColumns);

		return result;
	}
	
	/**
	 * Sums the sizes of all four maps. For example, 2 fact, 1 date, 3 dimension and 0
	 * transactional columns give 6. A name present in two maps is counted twice.
	 */
	public int getColumnCount() {
		int count = 0;
		if(this.factColumns != null) {
			count += factColumns.size();
		}
		if(this.dateColumns != null) {
			count += dateColumns.size();
		}
		if(this.dimensionColumns != null) {
			count += dimensionColumns.size();
		}
		if(this.txnAttrColumns != null) {
			count += txnAttrColumns.size();
		}
		
		return count;
	}

}

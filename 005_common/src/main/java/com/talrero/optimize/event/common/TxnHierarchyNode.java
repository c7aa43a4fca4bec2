package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Represents a transaction hierarchy node in the kpi setting hierarchy.  This has associated
 * eventMap, transactionJoin, targetEventMap and targetTransactionJoin named objects.
 */
public class TxnHierarchyNode extends AbstractHierarchyNode implements Serializable {
	/**
	 * These four fields hold object names, not object references. They must be resolved by name
	 * elsewhere.
	 */
	private String eventMap;
	private String transactionJoin;
	private String targetEventMap;
	private String targetTransactionJoin;
	/**
	 * With a fixed serialVersionUID, adding fields stays compatible with existing serialized
	 * forms. Removing or retyping one does not.
	 */
	private static final long serialVersionUID = 201457046815246563L;

	public String getEventMap() {
		return eventMap;
	}

	public void setEventMap(String eventMap) {
		this.eventMap = eventMap;
	}

	public String getTransactionJoin() {
		return transactionJoin;
	}

	public void setTransactionJoin(String transactionJoin) {
		this.transactionJoin = transactionJoin;
	}

	/**
	 * @return the targetEventMap
	 */
	public String getTargetEventMap() {
		return targetEventMap;
	}

	/**
	 * @param targetEventMap the targetEventMap to set
	 */
	public void setTargetEventMap(String targetEventMap) {
		this.targetEventMap = targetEventMap;
	}

	/**
	 * @return the targetTransactionJoin
	 */
	public String getTargetTransactionJoin() {
		return targetTransactionJoin;
	}

	/**
	 * @param targetTransactionJoin the targetTransactionJoin to set
	 */
	public void setTargetTransactionJoin(String targetTransactionJoin) {
		this.targetTransactionJoin = targetTransactionJoin;
	}

	@Override
	public HierarchyNodeType getHierarchyNodeType() {
		// Every instance reports TXN_SETTING, whatever its fields hold.
		return HierarchyNodeType.TXN_SETTING;
	}
}

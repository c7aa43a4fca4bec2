package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Defines the join to use in the transaction monitorPlan.
 */
public class TransactionJoin extends VersionedObject implements Serializable {
	private static final long serialVersionUID = 3883578378768156029L;

	/* (non-Javadoc)
	 * @see com.talrero.optimize.event.common.VersionedObject#getDomainType()
	 */
	@Override
	public int getDomainType() {
		// Every instance reports 15. Keep it stable so stored domain types still match.
		return 15;
	}

	
	
}

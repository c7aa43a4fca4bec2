/*
 * Tracks one periodic aggregation run for a composite KPI: the interval length, the time of the
 * last aggregated entry, the oldest entry still waiting, and whether a run is in progress or has
 * failed. A run is expected to go start, then one of aggregationComplete, aggregationFailed or
 * aggregationCanceled; each of these returns false and changes nothing when called out of turn.
 * start advances the pending boundary to the next interval and parks the old value in
 * activeBackdatedEntryTime so that a failed or canceled run can restore it. A static flag supplies
 * the default for query use of aggregates, and each instance can override it.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Date;

public class CompositeKPIAggregationState implements Serializable {

    private static final long serialVersionUID = -4014107189631812257L;

    /**
     * Static, so one value is shared by every instance in the JVM; being static it is also not
     * serialized with the instance, and its accessors are not synchronized.
     */
    private static boolean globalAggregationsEnabledForQuery = true;
    
    public static boolean isGlobalAggregationsEnabledForQuery() {
        return globalAggregationsEnabledForQuery;
    }
    public static void setGlobalAggregationsEnabledForQuery(
            boolean globalAggregationsEnabledForQuery) {
        CompositeKPIAggregationState.globalAggregationsEnabledForQuery = globalAggregationsEnabledForQuery;
    }
    /**
     * The three values of the per-instance query setting; UNDEFINED means defer to the static
     * flag.
     */
    public static final int AGGREGATION_STATE_UNDEFINED = 0;
    public static final int AGGREGATION_STATE_ENABLED = 1;
    public static final int AGGREGATION_STATE_DISABLED = 2;
	
	private CompositeKPIPersistenceSettings aggregationMetadata;
	private long aggregationInterval;  // the aggregation interval in minutes
	/**
	 * Derived from aggregationInterval and kept in step by both constructors and by
	 * setAggregationInterval; it is never set on its own.
	 */
	private long aggregationIntervalMsecs;  // the aggregation interval in milliseconds
	private long internalID;
	private long lastAggregatedEntryTime;  // timestamp of last aggregated entry in msecs
	private long oldestUnaggregatedEntryTime;  // timestamp of first entry that has not been aggregated yet in msecs
	private long activeBackdatedEntryTime;  // if set, a backdated aggregation is in progress and this is the oldest entry that is being aggregated
	private Date lastAggregationDate;
	private boolean inProgress;
	private Date aggregationStartTime;
	private String failureReason;
	private int aggregationsEnabledForQuery = AGGREGATION_STATE_UNDEFINED;
	
	public CompositeKPIAggregationState() {
	}
	
	public CompositeKPIAggregationState(CompositeKPIPersistenceSettings aggregationMetadata, long aggregationInterval,
					long internalID, long lastAggregatedEntryTime, 
					long oldestUnaggregatedEntryTime, Date lastAggregationDate) {
		this.aggregationMetadata = aggregationMetadata;
		this.aggregationInterval = aggregationInterval;
		// The long literal keeps the multiplication in 64-bit arithmetic; for example, 15 minutes
		// becomes 900000 ms.
		this.aggregationIntervalMsecs = aggregationInterval * 60000L;
		this.internalID = internalID;
		this.lastAggregatedEntryTime = lastAggregatedEntryTime;
		this.oldestUnaggregatedEntryTime = oldestUnaggregatedEntryTime;
		this.lastAggregationDate = lastAggregationDate;
	}
        
        /**
         * Leaves every timestamp at 0, meaning nothing has been aggregated yet;
         * getNextAggregationIntervalTimestamp then falls back to the current clock.
         */
        public CompositeKPIAggregationState(CompositeKPIPersistenceSettings aggregationMetadata, long aggregationInterval) {
            this.aggregationMetadata = aggregationMetadata;
            this.aggregationInterval = aggregationInterval;
            this.aggregationIntervalMsecs = aggregationInterval * 60000L;
        }

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long internalID) {
		this.internalID = internalID;
	}

	public CompositeKPIPersistenceSettings getAggregationMetadata() {
		return aggregationMetadata;
	}

	public long getAggregationInterval() {
		return aggregationInterval;
	}
	
	public long getAggregationIntervalInMsecs() {
		return aggregationIntervalMsecs;
	}

	public long getLastAggregatedEntryTime() {
		return lastAggregatedEntryTime;
	}
	
	public long getOldestUnaggregatedEntryTime() {
		return oldestUnaggregatedEntryTime;
	}
	
	public long getActiveBackdatedEntryTime() {
		return activeBackdatedEntryTime;
	}

	/**
	 * Only moves the pending time earlier, or sets it when it is 0 (unset). For example, with a
	 * current value of 5000, an entry at 3000 sets it to 3000 and returns 5000, while an entry at
	 * 7000 leaves it unchanged and returns -1. Starting from 0, an entry at 1000 returns 0.
	 */
	public synchronized long setOldestUnaggregatedEntryTime(long entryTime) {
    	long previousSetting = -1;
    	if (oldestUnaggregatedEntryTime == 0 || entryTime < oldestUnaggregatedEntryTime) {
    		previousSetting = oldestUnaggregatedEntryTime; 
    		oldestUnaggregatedEntryTime =  entryTime;
    	}
    	return previousSetting; // return the old setting, or -1 if unchanged
    }	

	public void setAggregationMetadata(CompositeKPIPersistenceSettings aggregationMetadata) {
		this.aggregationMetadata = aggregationMetadata;
	}

	public void setAggregationInterval(long aggregationInterval) {
		this.aggregationInterval = aggregationInterval;
		this.aggregationIntervalMsecs = aggregationInterval * 60000L;
	}

	public void setLastAggregatedEntryTime(long lastAggregatedEntryTime) {
		this.lastAggregatedEntryTime = lastAggregatedEntryTime;
	}

	public void setLastAggregationDate(Date lastAggregationDate) {
		this.lastAggregationDate = lastAggregationDate;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	public void setAggregationStartTime(Date aggregationStartTime) {
		this.aggregationStartTime = aggregationStartTime;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	/**
	 * Runs only from the failure and cancel paths. For example, if start parked 4000 and moved the
	 * pending time to 9000, then 4000 <= 9000 restores 4000 and clears the parked value. If an
	 * earlier entry at 2000 arrived during the run, 2000 is kept and the parked 4000 stays set.
	 */
	private synchronized void resetOldestUnaggregatedEntryTime() {
		if (activeBackdatedEntryTime != 0) {
			if (activeBackdatedEntryTime <= oldestUnaggregatedEntryTime) {
				oldestUnaggregatedEntryTime = activeBackdatedEntryTime;
				activeBackdatedEntryTime = 0; 
			}
		}
	}
	
	public Date getLastAggregationDate() {
		return lastAggregationDate;
	}
	
	/**
	 * Returns the start timestamp of the aggregation interval in which the specified timestamp falls.
	 */
	public long getAggregationIntervalTimestamp(long entryTime) {
		// The division is long integer division, so it has already truncated before Math.floor
		// runs. For non-negative times this yields the interval start: with 900000 ms intervals,
		// 1000000 gives 1 * 900000 = 900000. A zero interval makes the division throw
		// ArithmeticException.
		return (long)Math.floor(entryTime / aggregationIntervalMsecs) * aggregationIntervalMsecs;
	}
	
	public long getLastAggregationIntervalTimestamp() {
		return getAggregationIntervalTimestamp(lastAggregatedEntryTime);
	}
	
	public long getNextAggregationIntervalTimestamp() {
		long lastAggInterval = getLastAggregationIntervalTimestamp();
		// Any last-aggregated time below one interval, including the 0 of a run that has never
		// aggregated, maps to 0, so the interval containing the current clock is used instead.
		if (lastAggInterval == 0) {
			lastAggInterval = getAggregationIntervalTimestamp(System.currentTimeMillis());
		}
		return lastAggInterval + aggregationIntervalMsecs;
	}
        
        public synchronized boolean isInProgress() {
            return inProgress;
        }
        
        /**
         * Notifies the state object that the aggregation has started
         */
        public synchronized boolean start() {
            boolean result = false;
            if (!inProgress) {
                inProgress = true;
                aggregationStartTime = new Date();
                // Parks the current pending time before it is overwritten so that
                // resetOldestUnaggregatedEntryTime can roll back if the run fails or is canceled.
                activeBackdatedEntryTime = oldestUnaggregatedEntryTime;
                // aggregation always starts at the next aggregation interval - calc and set the new oldest unaggregated entry time
                oldestUnaggregatedEntryTime = getNextAggregationIntervalTimestamp(); 
                result = true;
            }
            return result;
        }
        
        /**
	 * Notifies the state object that the aggregation up to the specified entry time has been completed.
	 * @param lastEntryTime
	 */
    	public synchronized boolean aggregationComplete(long lastEntryTime) {
    		boolean result = false;
    		if (inProgress) {
    			inProgress = false;
    			// Clearing failureReason here and setting a date makes isAggregationSuccessful
    			// report true; oldestUnaggregatedEntryTime keeps the value start gave it.
    			lastAggregationDate = new Date();
    			lastAggregatedEntryTime = lastEntryTime;
    			failureReason = null;
    			// reset state 
    			aggregationStartTime = null;
    			activeBackdatedEntryTime = 0;
    			result = true;
    		}
    		return result;
    	}
    	
    	/**
    	 * Overloaded aggregationComplete() using the current lastAggregatedEntryTime.
    	 */
    	public synchronized boolean aggregationComplete() {
    		// Records success without advancing the last aggregated entry time.
    		return aggregationComplete(lastAggregatedEntryTime);
    	}
    	
    	public synchronized boolean aggregationFailed(String reason) {
    		boolean result = false;
    		if (inProgress) {
    			inProgress = false;
    			// The previous lastAggregationDate is kept, so success now depends on reason being
    			// non-null; a null reason after an earlier completion still reads as successful.
    			failureReason = reason;
    			// reset state
    			aggregationStartTime = null;
    			resetOldestUnaggregatedEntryTime();
    			result = true;
    		}
    		return result;
    	}
    	
    	public synchronized boolean aggregationCanceled() {
    		boolean result = false;
    		if (inProgress) {
    			// Unlike failure, cancelling leaves any earlier failureReason untouched.
    			inProgress = false;
    			// reset the state
    			aggregationStartTime = null;
    			resetOldestUnaggregatedEntryTime();
    			result = true;
    		}
    		return result;
    	}
    	
    	public Date getAggregationStartTime() {
    		return aggregationStartTime;
    	}
    	
    	public String getFailureReason() {
    		return failureReason;
    	}
    	
    	public boolean isAggregationSuccessful() {
    		// True only once a run has completed and no failure reason has been recorded since.
    		return failureReason==null && lastAggregationDate !=null;  
    	}
    	
    	/**
    	 * Sets the private state of the aggregations enabled for query flag,
    	 * which overrides the global setting.
    	 * @param state
    	 */
    	public synchronized void setAggregationsEnabledForQuery(boolean state) {
    	    if (state) {
    	        aggregationsEnabledForQuery = AGGREGATION_STATE_ENABLED;
    	    } else {
    	        aggregationsEnabledForQuery = AGGREGATION_STATE_DISABLED;
    	    }
    	}
    	
    	/**
    	 * For example, with the static flag true and this instance set to DISABLED, the result is
    	 * false; with the instance UNDEFINED, the result is true.
    	 */
    	public synchronized boolean isAggregationsEnabledForQuery() {
    	    boolean state = globalAggregationsEnabledForQuery;
    	    if (aggregationsEnabledForQuery != AGGREGATION_STATE_UNDEFINED) {
    	        state = (aggregationsEnabledForQuery==AGGREGATION_STATE_ENABLED);
    	    }
    	    return state;
    	}
    	
    	public synchronized int getQueryState() {
    	    return aggregationsEnabledForQuery;
    	}
    	
    	public synchronized void setQueryState(int queryState) {
    	    // Accepts any int; a value other than the three constants counts as an override and
    	    // reads as disabled, because it is not equal to ENABLED.
    	    this.aggregationsEnabledForQuery = queryState;
    	}
}

/*
 * Tracks the aggregation state of one table: its interval, a watermark for the oldest entry not
 * yet aggregated, the last aggregated entry time, and the lifecycle of a run. A run begins with
 * start and ends with exactly one of aggregationComplete, aggregationFailed or
 * aggregationCanceled; each returns false when no run is in the state it expects. start saves the
 * watermark in activeBackdatedEntryTime and moves it to the next interval boundary. Entries that
 * arrive during the run can only lower the watermark again, and a failed or cancelled run restores
 * the saved value when it is older. Those transitions are synchronized on the instance.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Date;

public class AggregationTableSetting implements Serializable {

    private static final long serialVersionUID = -7164540846441439987L;
    private CanonicalEventPersistenceSettings aggregationSetting;
    private long aggregationInterval; // in minutes
    /**
     * Always kept equal to the minute value times 60000 by the constructors and
     * setAggregationInterval; for example, 15 minutes gives 900000.
     */
    private long aggregationIntervalMsecs; // in milliseconds
    private long internalID;
    private long lastAggregatedEntryTime; // The timestamp of the entry in this
                                          // log that was aggregated last
    private long oldestUnaggregatedEntryTime;
    /**
     * Holds the watermark saved by start for the current run, or 0 when there is nothing to
     * restore.
     */
    private long activeBackdatedEntryTime;
    private Date lastAggregationDate;
    private boolean inProgress;
    private Date aggregationStartTime;
    private String failureReason;

    /**
     * Leaves the interval at 0. setAggregationInterval must be called before any interval
     * arithmetic, because a zero millisecond interval makes the long division in
     * getAggregationIntervalTimestamp throw ArithmeticException.
     */
    public AggregationTableSetting() {

    }

    public AggregationTableSetting(
            final CanonicalEventPersistenceSettings aggregationSetting,
            final long aggregationInterval,
            final long internalID,
            final long lastAggregatedEntryTime,
            final long oldestUnaggregatedEntryTime,
            final Date lastAggregationDate) {
        this.aggregationSetting = aggregationSetting;
        this.aggregationInterval = aggregationInterval;
        aggregationIntervalMsecs = (aggregationInterval * 60 * 1000);
        this.internalID = internalID;
        this.lastAggregatedEntryTime = lastAggregatedEntryTime;
        this.oldestUnaggregatedEntryTime = oldestUnaggregatedEntryTime;
        this.lastAggregationDate = lastAggregationDate;

    }

    /**
     * Leaves internalID and all entry times at 0 and the dates null, so the watermark starts out
     * unset.
     */
    public AggregationTableSetting(
            final CanonicalEventPersistenceSettings aggregationSetting,
            final long aggregationInterval) {

        this.aggregationSetting = aggregationSetting;
        this.aggregationInterval = aggregationInterval;
        aggregationIntervalMsecs = (aggregationInterval * 60 * 1000);

    }

    public long getInternalID() {
        return internalID;
    }

    public void setInternalID(final long internalID) {
        this.internalID = internalID;
    }

    public CanonicalEventPersistenceSettings getAggregationSetting() {
        return aggregationSetting;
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
     * Only ever lowers the watermark. It returns the value it replaced, or -1 when nothing
     * changed. With a watermark of 5000, an entry at 3000 sets it to 3000 and returns 5000; an
     * entry at 7000 returns -1. From the unset state it returns 0.
     */
    public synchronized long setOldestUnaggregatedEntryTime(
            final long entryTime) {
        long previousSetting = -1;
        if ((oldestUnaggregatedEntryTime == 0)
                || (entryTime < oldestUnaggregatedEntryTime)) {
            previousSetting = oldestUnaggregatedEntryTime;
            oldestUnaggregatedEntryTime = entryTime;
        }
        return previousSetting;
    }

    public void setAggregationSetting(
            final CanonicalEventPersistenceSettings aggregationSetting) {
        this.aggregationSetting = aggregationSetting;
    }

    public void setAggregationInterval(final long aggregationInterval) {
        this.aggregationInterval = aggregationInterval;
        aggregationIntervalMsecs = (aggregationInterval * 60 * 1000);
    }

    public void setLastAggregatedEntryTime(final long lastAggregatedEntryTime) {
        this.lastAggregatedEntryTime = lastAggregatedEntryTime;
    }

    public void setLastAggregationDate(final Date lastAggregationDate) {
        this.lastAggregationDate = lastAggregationDate;
    }

    public void setInProgress(final boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void setAggregationStartTime(final Date aggregationStartTime) {
        this.aggregationStartTime = aggregationStartTime;
    }

    public void setFailureReason(final String failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Restores the saved watermark only when it is set and older than the current one, and only
     * then clears it. Otherwise both fields stay as they are.
     */
    private synchronized void resetOldestUnaggregatedEntryTime() {
        if ((activeBackdatedEntryTime != 0)
                && (activeBackdatedEntryTime < oldestUnaggregatedEntryTime)) {
            oldestUnaggregatedEntryTime = activeBackdatedEntryTime;
            activeBackdatedEntryTime = 0L;
        }
    }

    public Date getLastAggregationDate() {
        return lastAggregationDate;
    }

    public long getAggregationIntervalTimestamp(final long entryTime) {
        // The long division truncates before Math.floor sees the value, giving the start of the
        // interval that holds entryTime. With a 900000 ms interval, 2000000 / 900000 = 2, and the
        // result is 1800000.
        return (((long) (Math.floor(
                entryTime / aggregationIntervalMsecs))
                * aggregationIntervalMsecs));
    }

    public long getLastAggregationIntervalTimestamp() {
        return getAggregationIntervalTimestamp(lastAggregatedEntryTime);
    }

    public long getNextAggregationIntervalTimestamp() {
        long lastAggInterval = getLastAggregationIntervalTimestamp();
        // A result of 0 arises when nothing has been aggregated yet, or when the last entry falls
        // in the first interval after the epoch. In that case the current time's interval is used
        // instead.
        if (lastAggInterval == 0L) {
            lastAggInterval = getAggregationIntervalTimestamp(
                    System.currentTimeMillis());
        }

        // With a last entry at 2000000 and a 900000 ms interval, the result is 1800000 + 900000 =
        // 2700000.
        return lastAggInterval + aggregationIntervalMsecs;
    }

    public synchronized boolean isInProgress() {
        return inProgress;
    }

    public synchronized boolean start() {
        boolean result = false;
        if (!inProgress) {
            inProgress = true;
            aggregationStartTime = new Date();
            // The watermark must be saved before it is overwritten on the next line, so that a
            // failed or cancelled run can put it back.
            activeBackdatedEntryTime = oldestUnaggregatedEntryTime;
            // Moves the watermark forward to the next boundary. Older entries that arrive during
            // the run then pull it down through setOldestUnaggregatedEntryTime.
            oldestUnaggregatedEntryTime = getNextAggregationIntervalTimestamp();
            result = true;
        }
        return result;
    }

    /**
     * Discards the snapshot, so the watermark accumulated during the run stays. failureReason from
     * an earlier failure is cleared.
     */
    public synchronized boolean aggregationComplete(
            final long lastEntryTime) {
        boolean result = false;
        if (inProgress) {
            inProgress = false;
            lastAggregationDate = new Date();
            lastAggregatedEntryTime = lastEntryTime;
            aggregationStartTime = null;
            activeBackdatedEntryTime = 0;
            failureReason = null;
            result = true;
        }
        return result;
    }

    public synchronized boolean aggregationComplete() {
        // Closes the run but keeps lastAggregatedEntryTime unchanged. The nested call is allowed
        // because Java monitors are reentrant.
        return (aggregationComplete(lastAggregatedEntryTime));
    }

    /**
     * Ignores the reason and returns false when no run is in progress. lastAggregationDate and
     * lastAggregatedEntryTime keep their previous values.
     */
    public synchronized boolean aggregationFailed(final String reason) {
        boolean result = false;
        if (inProgress) {
            inProgress = false;
            failureReason = reason;
            aggregationStartTime = null;
            resetOldestUnaggregatedEntryTime();

            result = true;
        }
        return result;
    }

    /**
     * Rolls the watermark back the same way as a failure but leaves failureReason untouched, so a
     * reason from an earlier failure survives.
     */
    public synchronized boolean aggregationCanceled() {
        boolean result = false;
        if (inProgress) {
            inProgress = false;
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

    /**
     * A successful completion clears failureReason, so after one failure this stays false until a
     * later run completes or setFailureReason(null) is called.
     */
    public boolean isAggregationSuccessful() {
        // Also false before any run has completed, because lastAggregationDate is still null then.
        return ((failureReason == null) && (lastAggregationDate != null));
    }
}

/*
 * Records where a KPI's back-population stands, as one of the three int codes below, together with
 * a timestamp. Both constructors stamp the current time. setState does not touch the timestamp, so
 * a caller that changes the state must set a new timestamp separately if the two should match.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Date;

public class KPIBackpopulationState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * KPI has been submitted to backpopulate.
     */
    public static final int PENDING = 1;

    /**
     * KPI backpopulation has started.
     */
    public static final int ACTIVE = 2;

    /**
     * Default state; no backpopulation is pending or running.
     */
    public static final int INACTIVE = 3;
    
    /**
     * Not range-checked: a value outside the three codes makes all three is-methods return false.
     */
    private int state;
    
    private Date stateTimestamp;
    
    public KPIBackpopulationState() {
        this.state = INACTIVE;
        this.stateTimestamp = new Date();
    }

    public KPIBackpopulationState(int state) {
        this.state = state;
        this.stateTimestamp = new Date();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateTimestamp(Date stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    public Date getStateTimestamp() {
        return this.stateTimestamp;
    }
    
    public boolean isPending() {
        return (this.state == PENDING);
    }
    
    public boolean isActive() {
        return (this.state == ACTIVE);
    }
    
    public boolean isInActive() {
        return (this.state == INACTIVE);
    }
    
    /**
     * Only the state code is compared, so two objects with the same code but different timestamps
     * are equal. hashCode returns the code itself to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof KPIBackpopulationState))
            return false;

        final KPIBackpopulationState that = (KPIBackpopulationState) o;

        if (this.state != that.state)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return this.state;
    }

    @Override
    public String toString() {
        return "state=" + this.state + ", stateTimestamp=" + this.stateTimestamp;
    }
}

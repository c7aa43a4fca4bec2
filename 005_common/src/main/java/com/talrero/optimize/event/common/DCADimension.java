package com.talrero.optimize.event.common;

/**
 * A dimension instance sent by the data collector; active unless it is sent to be disabled.
 */
public class DCADimension extends Dimension {

    private static final long serialVersionUID = 1L;

    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}

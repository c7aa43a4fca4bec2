package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Notification that a dimension has been changed. Holds the affected dimension
 * and whether it is enabled.
 */
public class DimensionChange implements Serializable {

    private static final long serialVersionUID = -2642203367519683887L;

    private Dimension dimension;

    private boolean enabled;

    /**
     * Constructor
     * @param dimension the dimension changed
     * @param enabled whether the dimension was enabled
     */
    public DimensionChange(final Dimension dimension, final boolean enabled) {
        this.dimension = dimension;
        this.enabled = enabled;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The id is the dimension name, so dimension must be set first. Two changes to the same
     * dimension share one id whatever their enabled flag.
     */
    public String getDimensionChangeId() {
        return dimension.getName();
    }
}

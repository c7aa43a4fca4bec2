/*
 * Serializable value holding a dimension name and a map of attribute values, built either empty
 * with setters or through the two-argument constructor. equals compares the exact class, then the
 * name and the map contents through Map.equals; because of the class check a DCADimension never
 * equals a plain Dimension, and its active flag takes no part in the comparison.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A dimension instance: the dimension name and its attribute values. Equality is by class, name and
 * attributes.
 */
public class Dimension implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Map<String, String> attributes;

    public Dimension() {
    }

    public Dimension(String name, Map<String, String> attributes) {
        this.name = name;
        // The map is kept as passed, not copied, so later changes to it by the caller change
        // equals and hashCode, including for a Dimension already held in a hash set.
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equals symmetric between this
        // class and its subclasses.
        if (o == null || getClass() != o.getClass()) return false;

        final Dimension dimension = (Dimension) o;

        return Objects.equals(name, dimension.name) && Objects.equals(attributes, dimension.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, attributes);
    }
}

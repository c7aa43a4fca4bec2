/*
 * Serializable carrier that names both dimension entries to be joined, with each end given as
 * dimension, attribute and value strings. It has the same fields, constructor order and string
 * form as DimensionJoinDelete, but the two are separate classes, so one cannot be passed where the
 * other is expected. Nothing is validated and every field can be replaced after construction.
 * Without an equals override, identity is the only equality.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * An object used to act as an anchor between two dimension entries in order to link them together (join them).
 * 
 * Holds the two ends of a join: the source dimension, attribute and value, and the
 * target dimension, attribute and value. No type information is carried for the fields.
 */
public class DimensionJoinEvent implements Serializable {
    /**
     * Source end: dimension name, attribute name and that attribute's value, all kept as plain
     * strings.
     */
    private String sourceDimension;
    private String sourceAttribute;
    private String sourceValue;
    /**
     * Target end, with the same three parts as the source.
     */
    private String targetDimension;
    private String targetAttribute;
    private String targetValue;
    /**
     * Instances written under a different id fail to deserialize, so keep this value unless the
     * serialized form is meant to break.
     */
    private static final long serialVersionUID = 4628335914044668091L;

    /**
     * Parameters come in source-then-target order; if two same-typed arguments are swapped, the
     * wrong end is silently stored.
     */
    public DimensionJoinEvent(String sourceDimension,
            String sourceAttribute,
            String sourceValue,
            String targetDimension,
            String targetAttribute,
            String targetValue) {
        this.sourceDimension = sourceDimension;
        this.sourceAttribute = sourceAttribute;
        this.sourceValue = sourceValue;
        this.targetDimension = targetDimension;
        this.targetAttribute = targetAttribute;
        this.targetValue = targetValue;
    }

    public String getSourceDimension() {
        return sourceDimension;
    }

    public void setSourceDimension(String sourceDimension) {
        this.sourceDimension = sourceDimension;
    }

    public String getSourceAttribute() {
        return sourceAttribute;
    }

    public void setSourceAttribute(String sourceAttribute) {
        this.sourceAttribute = sourceAttribute;
    }

    public String getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(String sourceValue) {
        this.sourceValue = sourceValue;
    }

    public String getTargetDimension() {
        return targetDimension;
    }

    public void setTargetDimension(String targetDimension) {
        this.targetDimension = targetDimension;
    }

    public String getTargetAttribute() {
        return targetAttribute;
    }

    public void setTargetAttribute(String targetAttribute) {
        this.targetAttribute = targetAttribute;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The target end is left out of the text, so two events with the same source but different
        // targets print identically.
        buf.append(getClass().getName())
                .append(", Source Attr = ")
                .append(getSourceAttribute())
                .append(", Source Dimension = ")
                .append(getSourceDimension())
                .append(", Source Value = ")
                .append(getSourceValue());
        return buf.toString();
    }
}

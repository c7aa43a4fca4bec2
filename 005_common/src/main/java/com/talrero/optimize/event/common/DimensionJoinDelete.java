/*
 * Serializable carrier for the two ends of a dimension join that is to be removed: on each side a
 * dimension, an attribute in it and that attribute's value. All six strings come from the one
 * constructor and can each be replaced by a setter; nothing is checked, so any may be null.
 * toString reports the class name and the source side only. With no equals override, two instances
 * are equal only when they are the same object.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Holds the fields from both sides of a dimension join relationship, used when
 * removing that join.
 */
public class DimensionJoinDelete implements Serializable {
    /**
     * Source side of the join: dimension name, attribute within it, and the value of that
     * attribute.
     */
    private String sourceDimension;
    private String sourceAttribute;
    private String sourceValue;
    /**
     * Target side, with the same three parts as the source.
     */
    private String targetDimension;
    private String targetAttribute;
    private String targetValue;
    /**
     * Changing this id makes instances serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 8739129967487375860L;

    /**
     * Arguments run source first, then target, each in the order dimension, attribute, value.
     */
    public DimensionJoinDelete(String sourceDimension, String sourceAttribute, String sourceValue, String targetDimension, String targetAttribute, String targetValue) {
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
        // Only the source side is printed, for example "…DimensionJoinDelete, Source Attr = id,
        // Source Dimension = Customer, Source Value = 42"; a null field prints as "null".
        StringBuffer buf = new StringBuffer();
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

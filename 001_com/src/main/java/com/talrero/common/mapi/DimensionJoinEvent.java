package com.talrero.common.mapi;

/**
 * A DimensionJoinEvent object contains data for a join event, defined as a join 
 * between two Dimension Objects.
 * 
 */
public class DimensionJoinEvent{ 
	
	/**
	 * Dimension object for the source node
	 */
	private String sourceDimension;

	/**
	 * Attribute for the dimension source node.
	 */
	private String sourceAttribute;

	/**
	 * Value of the source node.
	 */
	private String sourceValue;
	
	/**
	 * Dimension object for the target node
	 */
	private String targetDimension;
	
	/**
	 * Attribute for the target node.
	 */
	private String targetAttribute;
	
	/**
	 * Value of the target node.
	 */
	private String targetValue;

	/**
	 * empty constructor.
	 */
	public DimensionJoinEvent() {
		
	}

	/**
	 * Construct the DimensionJoinEvent object.
	 * @param sourceDimension  source dimension.
	 * @param sourceAttribute source attribute.
	 * @param sourceValue source value.
	 * @param targetDimension target dimension.
	 * @param targetAttribute target attribute.
	 * @param targetValue target value.
	 */
	public DimensionJoinEvent(String sourceDimension, String sourceAttribute,
			String sourceValue, String targetDimension, String targetAttribute, String targetValue ) {
		// The constructor goes through the setters, so a subclass that overrides a setter sees
		// these calls during construction. No value is checked, and nulls are stored as given.
		setSourceDimension(sourceDimension);
		setSourceAttribute(sourceAttribute);
		setSourceValue(sourceValue);
		setTargetDimension(targetDimension);
		setTargetAttribute(targetAttribute);
		setTargetValue(targetValue);
	}

	/**
	 * Get the source dimension.
	 * @return source dimension.
	 */
	public String getSourceDimension() {
		return sourceDimension;
	}

	/**
	 * Set the source dimension.
	 * @param sourceDimension source dimension.
	 */
	public void setSourceDimension(String sourceDimension) {
		this.sourceDimension = sourceDimension;
	}

	/**
	 * Get the source dimension attribute.
	 * @return source dimension attribute.
	 */
	public String getSourceAttribute() {
		return sourceAttribute;
	}

	/**
	 * Set the source dimension attribute.
	 * @param sourceAttribute source dimension attribute.
	 */
	public void setSourceAttribute(String sourceAttribute) {
		this.sourceAttribute = sourceAttribute;
	}

	/**
	 * Get the source dimension value.
	 * @return source dimension value.
	 */
	public String getSourceValue() {
		return sourceValue;
	}

	/**
	 * Set the source dimension value.
	 * @param sourceValue source dimension value.
	 */
	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	/**
	 * Get the target dimension.
	 * @return target dimension.
	 */
	public String getTargetDimension() {
		return targetDimension;
	}

	/**
	 * Set the target dimension.
	 * @param targetDimension target dimension.
	 */
	public void setTargetDimension(String targetDimension) {
		this.targetDimension = targetDimension;
	}

	/**
	 * Get the target dimension attribute.
	 * @return target dimension attribute.
	 */
	public String getTargetAttribute() {
		return targetAttribute;
	}

	/**
	 * Set the target dimension attribute.
	 * @param targetAttribute target dimension attribute.
	 */
	public void setTargetAttribute(String targetAttribute) {
		this.targetAttribute = targetAttribute;
	}

	/**
	 * Get the target dimension value.
	 * @return target dimension value.
	 */
	public String getTargetValue() {
		return targetValue;
	}

	/**
	 * Set the target dimension value.
	 * @param targetValue target dimension value.
	 */
	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	/**
	 * Basic String representation using values set.
	 * @return string representation using values set.
	 */
	@Override
	public String toString() {
		// Prints the class name and the three source fields only. Two events that differ only in
		// target print identically.
		final StringBuffer buf = new StringBuffer();
		buf.append( this.getClass().getName() ).append( ", Source Attr = " ).append( this.getSourceAttribute() );
		buf.append( ", Source Dimension = " ).append( this.getSourceDimension() );
		buf.append( ", Source Value = " ).append( this.getSourceValue() );
		return buf.toString();
	}
}

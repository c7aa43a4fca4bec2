/*
 * Carries the six strings that name a dimension join to delete: a dimension, attribute and value
 * on each of the source and target sides. It is a plain holder with no checks, so any field may be
 * null.
 */
package com.talrero.common.mapi;

public class DimensionJoinDelete {

	private String sourceDimension;
	private String sourceAttribute;
	private String sourceValue;
	private String targetDimension;
	private String targetAttribute;
	private String targetValue;
	
	/**
	 * Empty constructor.
	 */
	public DimensionJoinDelete() {
		
	}
	
	/**
	 * Assigns all six fields directly, in source-then-target order; the argument order must match
	 * exactly, since all are Strings and a swap compiles silently.
	 */
	public DimensionJoinDelete( String inSourceDimension, String inSourceAttribute, String inSourceValue, String inTargetDimension, String inTargetAttribute, String inTargetValue ) {
		
		sourceDimension = inSourceDimension;
		sourceAttribute = inSourceAttribute;
		sourceValue = inSourceValue;
		targetDimension = inTargetDimension;
		targetAttribute = inTargetAttribute;
		targetValue = inTargetValue;
		
	}
	
	/**
	 * Getters and setters return and store references as given, with no copying or trimming.
	 */
	public String getSourceDimension() {
		return sourceDimension;
	}
	
	public void setSourceDimension( String inSourceDimension ) {
		sourceDimension = inSourceDimension;
	}
	
	public String getSourceAttribute() {
		return sourceAttribute;
	}
	
	public void setSourceAttribute( String inSourceAttribute ) {
		sourceAttribute = inSourceAttribute;
	}
	
	public String getSourceValue() {
		return sourceValue;
	}
	
	public void setSourceValue( String inSourceValue ) {
		sourceValue = inSourceValue;
	}
	
	public String getTargetDimension() {
		return targetDimension;
	}
	
	public void setTargetDimension( String inTargetDimension ) {
		targetDimension = inTargetDimension;
	}
	
	public String getTargetAttribute() {
		return targetAttribute;
	}
	
	public void setTargetAttribute( String inTargetAttribute ) {
		targetAttribute = inTargetAttribute;
	}
	
	public String getTargetValue() {
		return targetValue;
	}
	
	public void setTargetValue( String inTargetValue ) {
		targetValue = inTargetValue;
	}
	
	/**
	 * Prints the class name and only the source side; target dimension, attribute and value never
	 * appear in the output.
	 */
	@Override
	public String toString() {
		final StringBuffer buf = new StringBuffer();
		buf.append( this.getClass().getName() ).append( ", Source Attr = " ).append( this.getSourceAttribute() );
		buf.append( ", Source Dimension = " ).append( this.getSourceDimension() );
		buf.append( ", Source Value = " ).append( this.getSourceValue() );
		return buf.toString();
	}
}

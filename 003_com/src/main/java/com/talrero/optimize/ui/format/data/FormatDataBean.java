package com.talrero.optimize.ui.format.data;

/**
 * Carries information describing a particular format and how
 * to format numeric data into that format. 
 */
public class FormatDataBean {

	private String uomPrefix;
	private String uomSuffix;
	private String negativePrefix;
	private String negativeSuffix;
	private String formatterClassName;
	private int maximumFractionDigits;
	private int minimumFractionDigits;
	/**
	 * Zero means no scaling. Every reader of this value skips it when it is 0.
	 */
	private int multiplier;
	/**
	 * Only the DecimalFormat path in ValueFormatter reads this flag.
	 */
	private boolean groupingUsed = true;
	
	public FormatDataBean() {
		// this space intentionally blank
	}
	
	/**
	 * Returns the prefix for a unit of measure presentation.
	 */
	public String getUomPrefix() {
		return this.uomPrefix;
	}
	
	/**
	 * Returns the suffix for a unit of measure presentation.
	 */
	public String getUomSuffix() {
		return this.uomSuffix;
	}

	/**
	 * Returns the prefix for negative numeric values.
	 */
	public String getNegativePrefix() {
		return this.negativePrefix;
	}

	/**
	 * Returns the suffix for negative numeric values.
	 */
	public String getNegativeSuffix() {
		return this.negativeSuffix;
	}
	
	/**
	 * Returns the classname of a formatter that can do a complete 
	 * formatting (including the units of measure portion) of a 
	 * double value.
	 */
	public String getFormatterClassName() {
		return this.formatterClassName;
	}
	
	/**
	 * Returns the desired maximum number of fraction digits to
	 * present for numbers in this format.
	 */
	public int getMaximumFractionDigits() {
		return this.maximumFractionDigits;
	}
	
	/**
	 * Returns the desired minimum number of fraction digits to
	 * present for numbers in this format.
	 */
	public int getMinimumFractionDigits() {
		return this.minimumFractionDigits;
	}
	
	/**
	 * Returns a multiplier to be used to scale all values for
	 * presentation with this format. 
	 */
	public int getMultiplier() {
		// DecimalFormat multiplies by this value, but the time formatters divide by it.
		return this.multiplier;
	}

	/**
	 * Sets the prefix to show for units of measure.
	 */
	public void setUomPrefix(String uomPrefix) {
		this.uomPrefix = uomPrefix;
	}

	/**
	 * Sets the suffix to show for units of measure.
	 */
	public void setUomSuffix(String uomSuffix) {
		this.uomSuffix = uomSuffix;
	}

	/**
	 * Sets the prefix to use for negative values.
	 */
	public void setNegativePrefix(String negativePrefix) {
		this.negativePrefix = negativePrefix;
	}

	/**
	 * Sets the suffix to use for negative values.
	 */
	public void setNegativeSuffix(String negativeSuffix) {
		this.negativeSuffix = negativeSuffix;
	}
	
	/**
	 * Sets the name of a class that can provide a complete formatting
	 * operation. That class must implement the Formatter interface
	 * and the public void setFormatData(FormatDataBean formatData) 
	 * method. 
	 */
	public void setFormatterClassName(String className) {
		this.formatterClassName = className;
	}
	
	/**
	 * Sets the maximum number of fraction digits for this
	 * format.
	 */
	public void setMaximumFractionDigits(int maximumFractionDigits) {
		this.maximumFractionDigits = maximumFractionDigits;
	}
	
	/**
	 * Sets the minimum number of fraction digits for this
	 * format.
	 */
	public void setMinimumFractionDigits(int minimumFractionDigits) {
		this.minimumFractionDigits = minimumFractionDigits;
	}
	
	/**
	 * Sets an integer scalar by which all values for presentation
	 * with this format will be multiplied. 
	 */
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
	
	/**
	 * Pairs with setGroupingOn below; the two names differ but share one field.
	 */
	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	public void setGroupingOn(boolean b) {
		groupingUsed = b;
	}

}

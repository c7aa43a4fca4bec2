package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * A class implementing this interface can format units for presentation
 * in a specific format.
 */
public interface Formatter {
	
	/**
	 * Used to set the FormatDataBean object containing contextual
	 * formatting information for this formatter.
	 */
	public void setFormatData(FormatDataBean formatData);
	
	/**
	 * Formats the supplied value for presentation.
	 * @param value
	 * @return java.lang.String
	 */
	public String format(double value, ResourceBundle bundle);


}

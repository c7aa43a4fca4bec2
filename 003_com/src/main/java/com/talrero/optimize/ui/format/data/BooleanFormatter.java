/*
 * Maps a reading of exactly 0 or 1 to the bundle's false or true label; any format data passed in
 * is ignored.
 */
package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * Formatter to format values as Boolean "True" and "False"
 * values. 
 */
public class BooleanFormatter
	implements Formatter {

	public void setFormatData(FormatDataBean formatData) { }

	public String format(double value, ResourceBundle bundle) {

		if( value == (double) 0 ) {
			return bundle.getString("webm.res.shared.uom.false");
		} else if( value == (double) 1 ) {
			return bundle.getString("webm.res.shared.uom.true");
		}
		// Any other value, such as 2, prints as raw double text, "2.0".
		return Double.toString(value);		
	}
	
}

/*
 * Maps a reading to one of three localized execution-state labels by value band; any format data
 * passed in is ignored.
 */
package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * Formatter to format execution state values 
 */
public class ExecutionStateFormatter
	implements Formatter {

	public void setFormatData(FormatDataBean formatData) { }

	public String format(double value, ResourceBundle bundle) {
		// Below 0.5 is active, 0.5 up to 1.5 is running, and everything else is suspended,
		// including 2 and NaN.
		if( value < 0.5 ) {
			return bundle.getString("webm.res.shared.uom.active"); 							
		} else if( value < 1.5 ) {
			return bundle.getString("webm.res.shared.uom.running"); 
		} 
		return bundle.getString("webm.res.shared.uom.suspended");	
	}
	
}

/*
 * Maps a reading of exactly 0 to the bundle's offline label and exactly 1 to online; format data
 * is ignored.
 */
package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * Formatter to format online/offline state values 
 */
public class OnlineOfflineStateFormatter
	implements Formatter {

	public void setFormatData(FormatDataBean formatData) { }

	public String format(double value, ResourceBundle bundle) {

		if( value == (double) 0 ) {
			return bundle.getString("webm.res.shared.uom.offline");
		} else if( value == (double) 1 ) {
			return bundle.getString("webm.res.shared.uom.online");
		}
		// Fractional or other values, such as 0.5, print as raw double text.
		return Double.toString(value);		
	}
	
}

/*
 * Maps a reading of exactly 0 or 1 to the bundle's license-not-expired or license-expired label;
 * format data is ignored.
 */
package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * Formatter to format license state  values 
 */
public class LicenseStateFormatter
	implements Formatter {

	public void setFormatData(FormatDataBean formatData) { }

	public String format(double value, ResourceBundle bundle) {

		if( value == (double) 0 ) {
			return bundle.getString("webm.res.shared.uom.licenseNotExpired");
		} else if( value == (double) 1 ) {
			return bundle.getString("webm.res.shared.uom.licenseExpired");
		}
		// Any other value, such as 2, yields "unknown(2.0)".
		return "unknown(" + Double.toString(value) + ")";		
	}
	
}

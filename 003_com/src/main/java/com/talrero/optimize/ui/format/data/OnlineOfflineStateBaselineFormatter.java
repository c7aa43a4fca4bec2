/*
 * Maps a baseline reading to the offline or online label, splitting at 0.5 so fractional values
 * between 0 and 1 still get a label; format data is ignored.
 */
package com.talrero.optimize.ui.format.data;

import java.util.ResourceBundle;

/**
 * Formatter to format online/offline baseline state values. 
 */
public class OnlineOfflineStateBaselineFormatter
	implements Formatter {

	public void setFormatData(FormatDataBean formatData) { }

	public String format(double value, ResourceBundle bundle) {

		// NaN fails this test and so reads as online.
		if( value < (double) 0.5 ) {
			return bundle.getString("webm.res.shared.uom.offline");
		} else {
			return bundle.getString("webm.res.shared.uom.online");
		}
	}
	
}

/*
 * Renders a duration in seconds as hours:minutes:seconds with a fractional seconds part. The
 * FormatDataBean given through setFormatData supplies scaling, unit prefix and suffix, negative
 * markers and fraction-digit limits. setFormatData must be called before format, which reads the
 * bean without a null check.
 */
package com.talrero.optimize.ui.format.data;

import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 *  Formatter to format elapsed times into hh:mm:ss.ddddddd format
 */
public class SecondFormatter
	implements Formatter {

	private FormatDataBean formatData = null;
	
    /**
     * Pads minutes to two digits; it is built once per instance and reused on every call.
     */
    private java.text.NumberFormat _nf1;          // local I variable for performance
	
	public SecondFormatter() {
		_nf1 = NumberFormat.getInstance();          // local I variable for performance                
		_nf1.setMinimumIntegerDigits(2);
	}
	
	public void setFormatData(FormatDataBean formatData) { 
		this.formatData = formatData;
	}
	
	public String format(double value, ResourceBundle bundle) {
		
		double displayValue = value;
		// A multiplier of zero, the unset default, leaves the value unscaled; otherwise the value
		// is divided, so 7200 with multiplier 2 shows as 3600 seconds.
		if( formatData.getMultiplier() != 0 ) {
			// apply scaling prior to display
			displayValue = value / formatData.getMultiplier();
		}
		
		String retVal = formatData.getUomPrefix() + hhmmss(displayValue) + formatData.getUomSuffix();
		// The sign is tested on the original value because hhmmss prints only the magnitude; with
		// the "sec" settings, -90 gives "-0:01:30".
		if( value < (double) 0 ) {
			return formatData.getNegativePrefix() + retVal + formatData.getNegativeSuffix();
		}
		else {
			return retVal;
		}
	
	}
	
	private String hhmmss(double timeInSeconds) {
		
		if (timeInSeconds < 0) {
			timeInSeconds = 0 - timeInSeconds;
		}

		// Whole hours and minutes are peeled off while the fraction stays on the seconds; 3725.5
		// gives 1 hour, 2 minutes and 5.5 seconds, printed "1:02:05.5".
		long hours = (long)timeInSeconds / 3600;
		timeInSeconds -= (hours * 3600);
		long minutes = (long)timeInSeconds / 60;
		timeInSeconds -= (minutes * 60);
		// Built per call so the seconds part follows the current bean's fraction-digit limits.
		NumberFormat nf2 = NumberFormat.getInstance();
		nf2.setMinimumIntegerDigits(2);
		nf2.setMaximumFractionDigits(formatData.getMaximumFractionDigits());
		nf2.setMinimumFractionDigits(formatData.getMinimumFractionDigits());
		
		return new String(hours + ":" + _nf1.format(minutes) + ":" + nf2.format(timeInSeconds));
	}

}

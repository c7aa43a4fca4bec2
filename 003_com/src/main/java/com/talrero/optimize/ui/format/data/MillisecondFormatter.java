package com.talrero.optimize.ui.format.data;

import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 *  Formatter to format elapsed times into hh:mm:ss.ddd format
 */
public class MillisecondFormatter
	implements Formatter {

	/**
	 * Must be set through setFormatData before format is called, because format reads it without a
	 * null check.
	 */
	private FormatDataBean formatData = null;

    private java.text.NumberFormat _nf2;          // local I variable for performance
    private java.text.NumberFormat _nf3;          // local I variable for performance
	
	public MillisecondFormatter() {
		_nf2 = NumberFormat.getInstance();          // local I variable for performance                
		_nf3 = NumberFormat.getInstance();          // local I variable for performance                
		_nf2.setMinimumIntegerDigits(2);
		_nf3.setMinimumIntegerDigits(3);
	}
	
	public void setFormatData(FormatDataBean formatData) { 
		this.formatData = formatData;
	}
	
	/**
	 * The scaled value is cut to whole milliseconds. The sign is taken from the raw value, and the
	 * digits come from its absolute value. With prefix "", suffix "" and negative prefix "-", the
	 * value -3723004 gives "-1:02:03.004". A null prefix or suffix would be printed as "null".
	 */
	public String format(double value, ResourceBundle bundle) {
		
		double displayValue = value;
		if( formatData.getMultiplier() != 0 ) {
			// apply scaling prior to display
			displayValue = value / formatData.getMultiplier();
		}
		
		String retVal = formatData.getUomPrefix() + hhmmssmmm((long)displayValue) + formatData.getUomSuffix();
		if( value < (double) 0 ) {
			return formatData.getNegativePrefix() + retVal + formatData.getNegativeSuffix();
		}
		else {
			return retVal;
		}
		
	}
	
	/**
	 * Hours are neither padded nor grouped. For example, 3723004 gives "1:02:03.004".
	 */
	private String hhmmssmmm(long timeInMillis) {
		
		if (timeInMillis < 0) {
			timeInMillis = 0 - timeInMillis;
		}

		long hours = timeInMillis / 3600000;
		timeInMillis -= (hours * 3600000);
		long minutes = timeInMillis / 60000;
		timeInMillis -= (minutes * 60000);
		long seconds = (timeInMillis / 1000);
		timeInMillis -= (seconds * 1000);
		
		return new String(hours + ":" + _nf2.format(minutes) + ":" + _nf2.format(seconds) + "." + _nf3.format(timeInMillis));
	}

}

/*
 * Renders a millisecond duration at a scale chosen by its size. It produces h:mm:ss with an hours
 * label, m:ss with minutes, s.mmm with seconds, or plain milliseconds; each unit label comes from
 * the supplied bundle. Optional format data divides the value and supplies the negative markers;
 * without it the sign is dropped. The number formats are created once per instance, for the given
 * locale or the default one, and reused by the helpers.
 */
package com.talrero.optimize.ui.format.data;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  Formatter to format elapsed times into [hh:mm:]?[mm:]?[ss.]?mmm format
 */
public class VersatileTimeFormatter
	implements Formatter {

	private FormatDataBean formatData = null;
	
    private java.text.NumberFormat _nf1;          // local I variable for performance
    private java.text.NumberFormat _nf2;          // local I variable for performance
    private java.text.DecimalFormat _nf3;          // local I variable for performance
    
	public VersatileTimeFormatter() {
		this(null);
	}

	/**
	 * ValueFormatter's reflective loader prefers this constructor and passes its locale; null
	 * falls back to the default locale.
	 */
	public VersatileTimeFormatter(Locale locale) {
		if(locale != null) {
			_nf1 = DecimalFormat.getInstance(locale);          // local I variable for performance                
			_nf2 = DecimalFormat.getInstance(locale);          // local I variable for performance                
			_nf3 = (DecimalFormat)DecimalFormat.getInstance(locale); // local I variable for performance
		} else {
			_nf1 = DecimalFormat.getInstance();          // local I variable for performance                
			_nf2 = DecimalFormat.getInstance();          // local I variable for performance                
			_nf3 = (DecimalFormat)DecimalFormat.getInstance(); // local I variable for performance	
		}
		_nf1.setMinimumIntegerDigits(1);
		_nf2.setMinimumIntegerDigits(2);
		_nf3.setMinimumIntegerDigits(1);
		// Seconds always show exactly three decimals without grouping, so 1234 ms gives "1.234".
		_nf3.setMaximumFractionDigits(3);
		_nf3.setMinimumFractionDigits(3);
		_nf3.setGroupingUsed(false);
	}
	
	public void setFormatData(FormatDataBean formatData) { 
		this.formatData = formatData;
	}
	
	public String format(double value, ResourceBundle bundle) {
		
		double displayValue = value;
		if (formatData != null) {
			// Multipliers 0 and 1 both leave the value unchanged; with 1000, a value of 5,000,000
			// becomes 5000 ms.
			if (formatData.getMultiplier() != 0 && formatData.getMultiplier() != 1) {
				// apply scaling prior to display
				displayValue = value / formatData.getMultiplier();
			}
		}

		String retVal;
		// Thresholds compare magnitudes, so negatives pick the same unit. For example, 90500 is
		// under an hour but at least a minute, giving "1:30" and the minutes label.
		if (Math.abs(displayValue) >= 3600000) {
			retVal = hhmmss((long) displayValue) + " "
					+ bundle.getString("webm.res.shared.uom.hours");
		} else if (Math.abs(displayValue) >= 60000) {
			retVal = mmss((long) displayValue) + " "
					+ bundle.getString("webm.res.shared.uom.minutes");
		} else if (Math.abs(displayValue) >= 1000) {
			retVal = ssmmm((long) displayValue) + " "
					+ bundle.getString("webm.res.shared.uom.seconds");
		} else {
			retVal = mmm(displayValue) + " "
					+ bundle.getString("webm.res.shared.uom.milliseconds");
		}

		// The sign comes from the original value because every helper prints a magnitude.
		if (value < (double) 0 && formatData != null) {
			return formatData.getNegativePrefix() + retVal
					+ formatData.getNegativeSuffix();
		} else {
			return retVal;
		}

	}
	
	private String hhmmss(long timeInMillis) {
		
		if (timeInMillis < 0) {
			timeInMillis = 0 - timeInMillis;
		}

		// Milliseconds below a whole second are dropped, not rounded; 3,661,999 gives "1:01:01".
		long hours = timeInMillis / 3600000;
		timeInMillis -= (hours * 3600000);
		long minutes = timeInMillis / 60000;
		timeInMillis -= (minutes * 60000);
		long seconds = (timeInMillis / 1000);
		
		return new String(hours + ":" + _nf2.format(minutes) + ":" + _nf2.format(seconds));
	}

	private String mmss(long timeInMillis) {
		
		if (timeInMillis < 0) {
			timeInMillis = 0 - timeInMillis;
		}

		// Minutes are not capped, and seconds are truncated, so 125,900 gives "2:05".
		long minutes = timeInMillis / 60000;
		timeInMillis -= (minutes * 60000);
		long seconds = (timeInMillis / 1000);
		
		return new String(minutes + ":" + _nf2.format(seconds));
	}

	private String ssmmm(long timeInMillis) {
		
		if (timeInMillis < 0) {
			timeInMillis = 0 - timeInMillis;
		}

		// Converted to double so the division keeps the milliseconds as three decimals.
		double millis = timeInMillis;
		
		return _nf3.format(millis/1000);
	}

	/**
	 * Takes a double so sub-millisecond fractions reach _nf1, which keeps NumberFormat's default
	 * fraction digits; 12.5 prints as "12.5".
	 */
	private String mmm(double timeInMillis) {
		
		// no fixed size for this picture
		
		if (timeInMillis < 0) {
			timeInMillis = 0 - timeInMillis;
		}
		
		return new String(_nf1.format(timeInMillis)); 
	}

}

/*
 * Turns a numeric reading and a unit-of-measure name into display text, with one shared instance
 * per locale. The constructor fills a table mapping lower-cased unit names to FormatDataBean
 * settings; many names share one bean. formatMonitorReading looks up the unit. An unknown unit
 * goes into a generic localized pattern. A bean naming a formatter class is handed to that class,
 * which is loaded by reflection and cached. Any other bean drives a DecimalFormat built for the
 * call. formatBaselineReading first tries a "-baseline" variant of the unit.
 */
package com.talrero.optimize.ui.format.data;

import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presents integers, doubles and monitor readings in desired formats.
 */
public class ValueFormatter {
    
	/**
	 * Holds one instance per locale; it is filled only by the constructor itself, and a
	 * ConcurrentHashMap lets instance() read it without locking.
	 */
	private static Map<Locale, ValueFormatter> valueFormatters = new ConcurrentHashMap<Locale, ValueFormatter>();
	
	Locale locale;
	ResourceBundle globalBundle;

	/**
	 * Keys are trimmed, lower-case unit names. Aliases such as "int" and "integer" point at the
	 * same bean object. The map is written only during construction.
	 */
	private HashMap<String, FormatDataBean> formatData;
	/**
	 * Formatter objects keyed by trimmed class name; accessed only inside the synchronized
	 * getFormatter.
	 */
	private HashMap<String, Formatter> formatters;
	
	
	/**
	 * Private constructor for singleton ValueFormatter object.
	 */
	private ValueFormatter() {
		// Delegates with null, which the next constructor turns into the default locale.
		this(null);
	}

	private ValueFormatter(Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		this.locale = locale;
		// Used only for the fallback pattern in formatMonitorReading; the other formatters read
		// labels from the bundle the caller supplies.
		globalBundle = ResourceBundle.getBundle("com.talrero.bpo.ui.resources.GlobalResources", locale);
				
		formatData = new HashMap<String, FormatDataBean>();
		formatters = new HashMap<String, Formatter>();

		// Each block builds a fresh bean and registers it under one or more names; reusing f after
		// a put is fine because the map keeps the earlier object.
		FormatDataBean f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(0);
		f.setMinimumFractionDigits(0);
		formatData.put("int", f);
		formatData.put("integer",f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(2);
		formatData.put("double", f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(3);
		f.setMinimumFractionDigits(3);
		formatData.put("double3", f);

		f = new FormatDataBean();
		f.setUomPrefix("$");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(2);
		formatData.put("$", f);
		formatData.put("dollars", f);

		f = new FormatDataBean();
		f.setUomPrefix("$");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(2);
		// DecimalFormat multiplies by this, so 2.5 shows as "$2,500.00" in an English locale.
		f.setMultiplier(1000);
		formatData.put("$1000", f);
		
		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("%");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(0);
		formatData.put("percent", f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("%");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(0);
		// Multiplies fractions into percentages, so 0.25 shows as "25%"; the plain "percent" entry
		// instead expects 25 already.
		f.setMultiplier(100);
		formatData.put("%", f);
		
		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix(" MB");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(1);
		formatData.put("mb", f);
		formatData.put("megabytes", f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix(" k");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(0);
		formatData.put("k", f);
		formatData.put("kilobytes", f);
		formatData.put("kbytes", f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix(" bytes");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(0);
		formatData.put("bytes", f);
			
		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(2);
		formatData.put("average", f);
		formatData.put("connection count average", f);
		formatData.put("monitor count average", f);
		
		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(0);
		formatData.put("clients", f);
		formatData.put("connection count", f);
		formatData.put("connections", f);
		formatData.put("count", f);
		formatData.put("documents", f);
		formatData.put("errors", f);
		formatData.put("files", f);
		formatData.put("insert row count", f);
		formatData.put("instances", f);
		formatData.put("items", f);
		formatData.put("monitor count", f);
		formatData.put("records", f);
		formatData.put("row count", f);
		formatData.put("threads", f);
		formatData.put("thread count", f);
		formatData.put("traces", f);

		f = new FormatDataBean();
		f.setUomPrefix("");
		f.setUomSuffix("");
		// An empty negative prefix replaces DecimalFormat's minus sign, so a negative port prints
		// without one.
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(0);
    	// Without this, port 8080 would print as "8,080" in an English locale.
    	f.setGroupingOn(false);
		formatData.put("port", f);

		f = new FormatDataBean();
		// Naming a class routes formatMonitorReading to that formatter; the fraction-digit
		// settings are left at zero here because the time formatter ignores them.
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.VersatileTimeFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		formatData.put("ms", f);
		formatData.put("millis", f);
		formatData.put("milliseconds", f);

		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.SecondFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("-");
		f.setNegativeSuffix("");
		f.setMaximumFractionDigits(3);
		f.setMinimumFractionDigits(0);
		formatData.put("sec", f);
		formatData.put("seconds", f);

		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.OnlineOfflineStateFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		formatData.put("state", f);
		formatData.put("satellite state", f);
 
		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.OnlineOfflineStateBaselineFormatter");  //baseline
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		formatData.put("state-baseline", f);
		
		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.ExecutionStateFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		formatData.put("execstate", f);

		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.LicenseStateFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		formatData.put("license", f);

		f = new FormatDataBean();
		f.setFormatterClassName("com.talrero.optimize.ui.format.data.BooleanFormatter");
		f.setUomPrefix("");
		f.setUomSuffix("");
		f.setNegativePrefix("");
		f.setNegativeSuffix("");
		formatData.put("boolean", f);
		// instance() never stores what it creates, so this self-registration is what makes each
		// locale's instance reused; without it, every call would rebuild the table.
		valueFormatters.put(locale, this);

	}

	/**
	 * Returns the desired ValueFormatter for this runtime environment.
	 * @return ValueFormatter
	 */
	public static ValueFormatter instance() {
		return instance(Locale.getDefault());
	}

	/**
	 * Returns the ValueFormatter for the supplied Locale
	 * @return ValueFormatter
	 */
	public static ValueFormatter instance(Locale locale) {
		// Double-checked creation: the lock-free read serves the common case, and the second read
		// under the class lock stops two threads from both building one locale's formatter.
		if (locale == null)
			locale = Locale.getDefault();
		ValueFormatter valueFormatter = valueFormatters.get(locale);
		if (valueFormatter == null) {
			synchronized (ValueFormatter.class) {
				// another thread may have created it meanwhile
				valueFormatter = valueFormatters.get(locale);
				if (valueFormatter == null) {
					valueFormatter = new ValueFormatter(locale);
				}
			}
		}
		return valueFormatter;
    }

	/**
	 * Formats the baseline monitor reading value, using the supplied unit of measure.
	 * @param value double to be formatted.
	 * @param uom java.lang.String unit of measure to use in formatting.
	 * @return java.lang.String
	 */
	public String formatBaselineReading(double value, String uom, ResourceBundle bundle) {
		// For uom "State", the key "state-baseline" exists, so the reading goes to
		// OnlineOfflineStateBaselineFormatter; units without such an entry format normally.
		FormatDataBean f = (FormatDataBean) formatData.get(uom.trim().toLowerCase(Locale.ROOT)
															+ "-baseline");
		if (f != null) {
			// this is a baseline for a monitor, so we should have a special format
			return formatMonitorReading(value, uom.trim() + "-baseline", bundle);
		}
		else {
			return formatMonitorReading(value, uom, bundle);
		}
	}
	
	/**
	 * Formats the supplied monitor reading value, using the supplied unit of measure.
	 * @param value double to be formatted.
	 * @param uom java.lang.String unit of measure to use in formatting.
	 * @return java.lang.String
	 */
	public String formatMonitorReading(double value, String uom, ResourceBundle bundle) {

		// Lookup ignores surrounding spaces and case, using the root locale so lower-casing does
		// not vary by default locale; a null uom throws here.
		FormatDataBean f = (FormatDataBean) formatData.get(uom.trim().toLowerCase(Locale.ROOT));

		if (f == null) {
			// For an unknown unit, the value is shown with exactly two decimals and no grouping.
			// The result is filled into the global bundle's pattern with the raw uom text. For
			// example, 3.14159 with "widgets" passes "3.14" and "widgets".
			String readingPattern = globalBundle.getString("webm.res.shared.monitorReading.withUOM");
            DecimalFormat df = (DecimalFormat)(locale != null ? DecimalFormat.getInstance(locale) : DecimalFormat.getInstance());
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            df.setMinimumIntegerDigits(1);
            df.setGroupingUsed(false);
			return MessageFormat.format(readingPattern, df.format(value), uom);
		}

		// A blank class name counts as none, so the bean falls through to the decimal path below.
		if (f.getFormatterClassName() != null && !"".equals(f.getFormatterClassName().trim())) {
			Formatter formatter = getFormatter(f);
			// If the class can't be loaded or built, getFormatter returns null and the reading
			// still gets decimal formatting from the bean's settings.
			if( formatter != null ) {
				return formatter.format(value, bundle);
			}
		}

		// A new DecimalFormat is built per call, so concurrent callers share no mutable format
		// state.
		DecimalFormat df = (DecimalFormat)(locale != null ? DecimalFormat.getInstance(locale) : DecimalFormat.getInstance());
		df.setMaximumFractionDigits(f.getMaximumFractionDigits());
		df.setMinimumFractionDigits(f.getMinimumFractionDigits());
		// Zero means unset here as well; note that DecimalFormat multiplies, while the time
		// formatters divide by the same field.
		if( f.getMultiplier() != 0 ) {
			// apply multiplier prior to display
			df.setMultiplier(f.getMultiplier());
		}
		df.setNegativePrefix(f.getNegativePrefix());
		df.setNegativeSuffix(f.getNegativeSuffix());
		df.setGroupingUsed(f.isGroupingUsed());
		// The unit prefix and suffix wrap the whole number, so -5 dollars prints "$-5.00".
		return f.getUomPrefix() + df.format(value) + f.getUomSuffix();
		
    }
	
	/**
	 * Synchronized because the formatters HashMap is shared by all callers of this locale's
	 * instance. A formatter is cached by class name with the bean it was first given. Any later
	 * bean naming the same class gets that first instance.
	 */
	private synchronized Formatter getFormatter(FormatDataBean f) {
		
		Formatter formatter = formatters.get(f.getFormatterClassName().trim());
		if( formatter != null ) {
			return formatter;
		}
				
		Class<?> c = null;
		try {
			c = Class.forName(f.getFormatterClassName().trim());
		}
		catch(ClassNotFoundException x) {
			return null;
		}
		
		// A constructor with parameters wins over the no-argument one and is called with this
		// instance's locale, as VersatileTimeFormatter's Locale constructor expects. If several
		// have parameters, the last one seen is used.
		Constructor<?>[] cons = c.getDeclaredConstructors();
		try {
			Constructor<?> defCon = null;
			Constructor<?> paramCon = null;
			for (Constructor<?> con : cons) {
				if (con.getParameterTypes().length == 0) {
					defCon = con;
				}
				else {
					paramCon = con;
				}
			}
			if (paramCon != null) {
				formatter = (Formatter)paramCon.newInstance(locale);
			}
			else {
				formatter = (Formatter)defCon.newInstance();
			}
		}
		catch(InstantiationException x) {
			return null;
		} catch (IllegalAccessException x) {
			return null;
		} catch (ClassCastException x) {
			return null;
		} catch (Exception x) {
			return null;
		}

		// The formatter receives its bean before being cached, so cached formatters always have
		// format data set.
		formatter.setFormatData(f);
		formatters.put(f.getFormatterClassName().trim(), formatter);

		return formatter;

	}
	
}

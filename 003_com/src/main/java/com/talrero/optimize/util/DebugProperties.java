package com.talrero.optimize.util;

import com.cylatro.util.ConfigManager;
import com.talrero.objectuniverse.util.DebugPropertiesIF;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Singleton whose values come from the "util.DebugProperties" configuration through its setters.
 */
public final class DebugProperties
implements DebugPropertiesIF
{
	private static volatile DebugProperties _singleton = null;
	private Hashtable _logFlags;
	private Collection _debugClasses;
	private Collection _debugPackages;
	private String 	_logDirectory;
	private boolean _shortname = true;
	private int		_maxFileCount;
	/**
	 * Stays -1 until setRolloverSize is called.
	 */
	private int _rolloverSize = -1;
	
	private DebugProperties()
	{
		_logFlags 		= new Hashtable();
		_debugPackages 	= new ArrayList();
		_debugClasses 	= new ArrayList();
		
		// load the static properties from the configuration
		ConfigManager.instance().loadConfig("util.DebugProperties", this);
	}
	
	public synchronized static void refresh()
	{
		// Replaces the instance; callers holding the old one keep the old values.
		_singleton = new DebugProperties();
	}

	public static DebugProperties instance()
	{
		if (_singleton == null)
		{
			synchronized (DebugProperties.class) {
				if (_singleton == null) {
					_singleton = new DebugProperties();
				}
			}
		}
		return _singleton;
	}
	
	/*
	 * @see com.talrero.objectuniverse.util.DebugPropertiesIF
	 */
	/**
	 * Sets the log directory
	 */
	public void setLogDirectory(String dir) { _logDirectory = dir; }
	/**
	 * Set the max file count for diplays
	 * @param count
	 */
	public void setMaxFileCount(int count) { _maxFileCount = count; }
	/**
	 * Get the max file count for diplays
	 */
	public int getMaxFileCount() { return _maxFileCount; }
		

	/**
	 * If the static property LogDirectory is not set we check to see if there is a "logs" directory in the <productHome> 
	 * If not then we use the default which is "<cwd>/logs"
	 */
	public String getLogDirectory() { 
		
		// Resolved lazily on first use and then kept. A later change of the product home has no
		// effect until setLogDirectory or refresh.
		if (_logDirectory == null) {
			File file = new File (ConfigManager.getProductHomePath() + File.separator + "logs");
			if (file.exists() && file.isDirectory()) {
				_logDirectory = ConfigManager.getProductHomePath() + File.separator + "logs";
			}
			else  {
				// Relative to the working directory at the time of the first call.
				_logDirectory = new File("logs").getAbsolutePath();
			}
		}
		return _logDirectory; 
	}
	
	/**
	 * Gets the list of root classes that should have debug enabled
	 */
	public Collection getDebugClasses() { return _debugClasses; }
	/**
	 * Sets the list of root classes that should have debug enabled
	 */
	public void setDebugClasses(ArrayList classes) { _debugClasses = classes; }
	/**
	 * Appends a list of classes
	 * 
	 * @param classes The classes to be added
	 */
	public void appendDebugClasses(ArrayList classes) { _debugClasses.addAll(classes); }

	/**
	 * Gets the list of packages that should have debug enabled
	 */
	public Collection getDebugPackages() { return _debugPackages; }
	/**
	 * Sets the list of packages that should have debug enabled
	 */
	public void setDebugPackages(ArrayList packages) { _debugPackages = packages; }
	/**
	 * Appends a list of packages
	 * 
	 * @param packages The packages to be added
	 */
	public void appendDebugPackages(ArrayList packages) { _debugPackages.addAll(packages); }
	
	/**
	 * Sets a flag on the debug properties
	 * 
	 * @param key The flag lookup key
	 * @param value The flag value
	 */
	public void setFlag(String key, String value) { _logFlags.put(key, value); }
	/**
	 * Gets a flag on the debug properties. If the key has not value then a default
	 * 
	 * @param key The flag lookup key
	 * @param defaultValue The fall-back value if the key is not set
	 */
	public String getFlag(String key, String defaultValue)	{
		String value = (String) _logFlags.get(key);
		if (value == null)
			value = defaultValue;
		return value;
	}
	/**
	 * Gets a flag on the debug properties. If the key has not value then a null is returned.
	 * 
	 * @param key The flag lookup key
	 */
	public String getFlag(String key)	{
		return getFlag(key, null);
	}

	/**
	 * Whether short names should be used
	 */
	public boolean useShortName()
	{
		return _shortname;
	}
	
	public void setShortNames(boolean which) {
		_shortname = which;
	}
	
	public void setRolloverSize(int size) { 
		// The size is given in kilobytes and stored as bytes. For example, 512 becomes 524288.
		size = size * 1024;
		_rolloverSize = size;
	}
	
	public long getRolloverSize() { return _rolloverSize ; }
}

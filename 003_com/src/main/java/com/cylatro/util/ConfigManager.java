// Loads XML configuration files into objects.
package com.cylatro.util;

import com.talrero.optimize.util.BaseConfigPath;
import com.talrero.optimize.util.DOMConfigLoader;
import com.talrero.optimize.util.DOMObjectPopulator;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Loads XML configuration files below base.config.path into objects: the file is parsed by
 * DOMConfigLoader and its property elements are applied by DOMObjectPopulator.
 */
public class ConfigManager {

	private static ConfigManager singleton = null;

	private final DOMConfigLoader loader = new DOMConfigLoader();

	public static synchronized ConfigManager instance() {
		if (singleton == null)
			singleton = new ConfigManager();
		return singleton;
	}

	/**
	 * Fills the target from the file named by the configuration name, with dots as folders:
	 * "webServiceDCA.engineServices" reads &lt;base.config.path&gt;/webServiceDCA/engineServices.xml.
	 * A missing file loads nothing.
	 */
	public void loadConfig(String configName, Object target) {
		String path = configName.replace('.', '/');
		int index = path.lastIndexOf('/');
		String confPath = (index < 0) ? "." : path.substring(0, index);
		Document document;
		try {
			document = loader.generateDocument(getBaseConfigPathFromSystem(), confPath, path.substring(index + 1) + ".xml");
		}
		catch (IOException ex) {
			throw new ConfigRuntimeException("Cannot read configuration " + configName + ": " + ex);
		}
		if (document != null) {
			new DOMObjectPopulator(target).populate(document);
		}
	}

	/**
	 * Fills the target from the file named after its class.
	 */
	public void loadConfig(Object target) {
		loadConfig(target.getClass().getName(), target);
	}

	/**
	 * The product home from optimize.home.path, else opt.dev.home; null when neither is set.
	 */
	public static String getProductHomePath() {
		String home = System.getProperty("optimize.home.path");
		return (home != null) ? home : System.getProperty("opt.dev.home");
	}

	public static String getBaseConfigPathFromSystem() {
		return BaseConfigPath.getBaseConfigPath();
	}

}

package com.talrero.optimize.service.external.spring;

import com.talrero.optimize.util.BaseConfigPath;

import java.io.File;

/**
 * This class is used to create the ISpringLoader implementation.
 * 
 */
public class SpringLoaderFactory {
    
    /**
     * Read once in the constructor; setConfigFile replaces the value afterwards.
     */
    private static final String PROP_SPRING_CONFIG_FILE = "springConfigFile";
    
    private String configFile;
    /**
     * Defaults to the "spring" subdirectory of the base configuration path.
     */
    private String baseDirectory = BaseConfigPath.getBaseConfigPath() + File.separator + "spring"; 

    /**
     * Constructs the factory
     */
    public SpringLoaderFactory() {
        configFile = System.getProperty(PROP_SPRING_CONFIG_FILE);
    }
    
    /**
     * @param configFile The Spring configuration file to use to load the actual configuration files.
     */
    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }
    
    /**
     * @param baseDirectory The spring base configuration directory where configuration
     * files will either be physically found or referenced by the configFile.
     */
    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Will create the appropriate ISpringLoader implementation base on the configured 
     * field parameters. 
     * 
     * @return The ISpringLoader implementation used to create the Spring application context
     */
    public synchronized ISpringLoader getSpringLoader() {
        // Builds a new loader on every call from the current field values. Setter calls affect
        // only loaders created later.
        return createSpringLoader();
    }
      
    /**
     * Create the appropriate ISpringLoader implementation object based on configuration parameters
     * 
     * @return The created ISpringLoader implementation
     */
    private ISpringLoader createSpringLoader() {
        
        ISpringLoader loader;
        
        // if a specific config file is provided, use it
        if (configFile != null && configFile.length() >0) {
            loader = new ConfigFileSpringLoader(baseDirectory, configFile);
        }
        else { // no configFile, use all xml files found in configuration directory structure
            loader = new DirectorySpringLoader(baseDirectory);
        }

        return loader;
        
    }

}

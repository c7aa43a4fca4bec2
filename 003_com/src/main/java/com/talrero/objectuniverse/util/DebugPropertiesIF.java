package com.talrero.objectuniverse.util;

import java.util.Collection;

/**
 * Read access to debug settings: flags, log directory, file-count and rollover limits, and which
 * classes or packages to debug.
 */
public interface DebugPropertiesIF {
      /*
       * This is a wrapper around DebugProperties to allow different implementations
       * of configurations
       */   
     
    public String        getFlag(String key);

    public String        getFlag(String key, String defaultVal_);

    public boolean       useShortName();

    public String        getLogDirectory();
     
    public int           getMaxFileCount();

    public long          getRolloverSize();

    public Collection    getDebugClasses();
      
    public Collection    getDebugPackages();
       
}

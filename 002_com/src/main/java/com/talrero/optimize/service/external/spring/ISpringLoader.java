package com.talrero.optimize.service.external.spring;

import org.springframework.context.support.GenericApplicationContext;

/**
 * This interface specifies the behaviors required to construct a Spring context. 
 */
public interface ISpringLoader {
    
    /**
     * This method creates a Spring application context loaded with the spring configuration files
     * loaded from a specified source (physical file list, configuration file, etc.). If any problems 
     * arise in loading the Spring contexts, the method is expected to handle them and potentially
     * fail application startup.
     * 
     * @return Generic Spring application context based on the loaded spring configuration files 
     */
    public GenericApplicationContext createApplicationContext();
}

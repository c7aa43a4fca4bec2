/*
 * Stand-in for the configuration library's listener: told of a changed file; returns the data
 * (the stand-in agent does not use the answer).
 */
package com.talrero.sc.config.api;

public interface ConfigurationListener {

    byte[] handleConfigurationEvent(ConfigurationEvent event);
}

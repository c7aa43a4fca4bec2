/*
 * Stand-in for the remote configuration service interface of the configuration library: read a
 * configuration file, or apply a set of updates, by URI relative to the configuration root.
 */
package com.talrero.sc.config.ws;

public interface IRemoteConfiguration {

    byte[] read(String URI) throws RemoteConfigurationException;

    void update(ConfigurationUpdate[] updates) throws RemoteConfigurationException;
}

/*
 * Callback invoked after a batch of remote configuration updates.
 */
package com.talrero.sc.config.remote;

public interface IRemoteConfigurationListener {
	public void onUpdate();
}

package com.talrero.optimize.management.intf;

/**
 * Interface for the callback used during startup of analytic engine.
 */
public interface IStartupCallback {
	
	/**
	 * Callback used during startup of analytic engine.
	 */
	void analyticEngineStarted();
}

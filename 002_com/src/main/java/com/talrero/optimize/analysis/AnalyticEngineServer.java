package com.talrero.optimize.analysis;

import com.talrero.optimize.webservicedca.WebServiceDCAServer;

/**
 * Starts and stops the Analytic Engine: start [port] | stop | kill | localstop. The engine's
 * analysis parts are not part of this project, so it runs the common server services only.
 */
public class AnalyticEngineServer extends WebServiceDCAServer {

	@Override
	protected String getProductName() {
		return ANALYTIC_ENGINE_SERVER_NAME;
	}

	public static void main(String[] args) throws Exception {
		if (isStarting(args)) {
			new AnalyticEngineServer().startServer();
			savePID(AE_PID_FILE);
		}
	}
}

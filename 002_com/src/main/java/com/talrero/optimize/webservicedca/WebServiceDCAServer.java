package com.talrero.optimize.webservicedca;

import com.cylatro.util.ConfigManager;
import com.talrero.optimize.glue.util.GlueLogger;
import com.talrero.optimize.logging.LoggerInitializer;
import com.talrero.optimize.security.glue.Realm;
import com.talrero.optimize.service.external.properties.util.EndpointProperties;
import com.talrero.optimize.service.external.properties.util.IdentityProperties;
import com.talrero.optimize.service.external.util.HttpWSServer;

import electric.security.Realms;

import java.io.File;

/**
 * Starts and stops the Web Service Data Collector: start [port] | stop | kill | localstop.
 */
public class WebServiceDCAServer extends HttpWSServer {

	@Override
	protected String getProductName() {
		return WSDC_SERVER_NAME;
	}

	@Override
	protected void startSingletons() {
	}

	@Override
	protected void stopSingletons() {
	}

	@Override
	protected void completeStartup() {
	}

	/**
	 * Nothing to migrate.
	 */
	@Override
	protected boolean performMigration() {
		return true;
	}

	@Override
	protected void resetProperties() {
		EndpointProperties.destroy();
		IdentityProperties.destroy();
	}

	public static void main(String[] args) throws Exception {
		if (isStarting(args)) {
			new WebServiceDCAServer().startServer();
			savePID(WSDC_PID_FILE);
		}
	}

	/**
	 * Registers the realm of the service guards when an ACL file is present, before the start adds
	 * the configuration agent's own, as the first realm added guards the contexts without one; then
	 * starts the server and registers the Glue logger. A failed start ends the process.
	 */
	protected void startServer() {
		try {
			if (new File(ConfigManager.getBaseConfigPathFromSystem() + "/security/glue/acl.xml").isFile()) {
				// The realm logs, and keeps its passwords in the store under the configuration root.
				new LoggerInitializer().init();
				System.setProperty("com.talrero.sc.config.configRoot", ConfigManager.getBaseConfigPathFromSystem());
				Realms.addRealm(new Realm("optimize"));
			}
			start();
			GlueLogger.registerGlueLogger();
		} catch (Exception e) {
			e.printStackTrace();
			terminate(ExitStatus.STARTUP_FAILURE);
		}
	}
}

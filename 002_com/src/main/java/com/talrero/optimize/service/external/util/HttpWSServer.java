/*
 * Base lifecycle for an HTTP web service server process; subclasses supply the product name,
 * singletons, migration, the completion step and property resets. start() sets up logging, SSL
 * system properties and the HTTP wrapper, then startEngineServices either starts everything at
 * once or creates a default instance and launches daemon watcher threads; those threads meet at a
 * CyclicBarrier whose action re-runs startup. stop() tears down in a fixed order under the same
 * monitor that startup holds. The static methods let a separate process parse command-line
 * arguments and ask the running server to shut down, be killed or restart through a remote
 * shutdown service, while the statics thisServer, serverWrapper and applicationContext hold the
 * live server's shared state.
 */
package com.talrero.optimize.service.external.util;

import com.cylatro.util.ConfigManager;
import com.zallador.configuration.watcher.ChangePasswordPropWatcher;
import com.zallador.configuration.watcher.DBComponentsWatcher;
import com.zallador.configuration.watcher.EndpointRegistryWatcher;
import com.zallador.configuration.watcher.PoolsWatcher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggerInitializer;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.properties.util.EndpointProperties;
import com.talrero.optimize.service.external.properties.util.IdentityProperties;
import com.talrero.optimize.service.external.spring.ISpringLoader;
import com.talrero.optimize.service.external.spring.SpringLoaderFactory;
import com.talrero.optimize.util.PrintAlarm;
import com.talrero.sc.config.remote.IRemoteConfigurationListener;
import com.talrero.sc.security.passman.PasswordManager;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import electric.registry.Registry;
import electric.registry.RegistryException;
import electric.util.WrappedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CyclicBarrier;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * <p>
 * Common base of the HTTP web service servers (Analytic Engine and
 * Web Service Data Collector).
 */
public abstract class HttpWSServer {
    private static final String START = "start";
    private static final String KILL = "kill";
    private static final String LOCAL_STOP = "localstop";
    /**
     * Evaluated once at class load; every path in this class is built on it, and
     * startEngineServices treats a value containing "dataCollector" as the WSDC server.
     */
    private static final String OPTIMIZE_HOME = ConfigManager.getProductHomePath();
    private static final String INSTANCE_DEFAULT_ANALYSIS = "/instance/default/analysis";
    private static final String BIN_FOLDER = "/bin";
    private static final String CONF_FOLDER = "/conf";
    private static final String LIB_FOLDER = "/lib";
    private static final String LOGS_FOLDER = "/logs";
    private static final String SYSTEM_FOLDER = "/system";
    private static final String SECURITY_FOLDER = "/security";
    /**
     * Used by aeConfDeployed (the folder must list at least one entry), by PoolsWatcher and by
     * DBComponentsWatcher.
     */
    private static final Path POOLS_FOLDER = Paths.get(
            OPTIMIZE_HOME + CONF_FOLDER + "/JDBC/pools");
    private static final String DB_COMPONENTS_FOLDER = "/JDBC/components";
    public static final String AE_PID_FILE = "/ae.pid";
    public static final String WSDC_PID_FILE = "/wsdc.pid";
    public static final String ANALYTIC_ENGINE_SERVER_NAME = "Analytic Engine";
    public static final String WSDC_SERVER_NAME = "Web Service Data Collector";
    /**
     * Set and cleared by StartEngineServices and read by ConfigListener from other threads, hence
     * volatile.
     */
    private volatile boolean isStarting = false;
    
    /**
     * A separate lock from this, so a second stop() call returns at once instead of blocking on
     * the monitor that startEngineServices may be holding.
     */
    private final Object stopLock = new Object();
    protected volatile boolean stopped;
    private LifecycleStatus lifecycleStatus = LifecycleStatus.STOPPED;
    /**
     * Static, so the most recently constructed instance wins; isStarting("localstop") stops only
     * this one.
     */
    private static HttpWSServer thisServer;
    private static HttpServerWrapper serverWrapper;
    /**
     * Set by startServices and closed by stop(); getContext exposes it, and shutdown() reads its
     * application name.
     */
    private static GenericApplicationContext applicationContext;
    private final SpringLoaderFactory springLoaderFactory;
   
    /**
     * <b>LifecycleStatus</b> holds the valid states for the server
     */
    public enum LifecycleStatus {
        /**
         * Service is started and accepting requests 
         */
        STARTED,
        /**
         * Service is starting, not yet accepting requests
         */
        STARTING,
        /**
         * Service is stopping, not accepting requests
         */
        STOPPING,
        /**
         * Service is stopped and not accepting requests
         */
        STOPPED,
        /**
         * Service has encountered an unexpected error starting up
         */
        FAILED,
        /**
         * Service is waiting for configuration
         */
        WAITING_CONF;
    }
    
    /**
     * code() is passed directly as the process exit status, e.g. MIGRATION_FAILURE ends the JVM
     * with 2.
     */
    public enum ExitStatus {
    	NORMAL(0, "Normal exit"), 
    	STARTUP_FAILURE(1, "Startup failure"), 
    	MIGRATION_FAILURE(2, "Data Migration failure"), 
    	SHUTDOWN_FAILURE(3, "Shutdown failure"), 
    	KILL(4, "Kill request");
    	
    	private final int code;
    	private String description;
    	
    	private ExitStatus(int code, String description) {
    		this.code = code;
    		this.description = description;
    	}
    	
    	public int code() {
    		return code;
    	}
    	
    	public String description() {
    		return description;
    	}
    }
    
	/**
	 * Runtime.halt ends the JVM without running shutdown hooks, unlike exit below; startServices
	 * uses it when migration fails.
	 */
	protected static void terminate(ExitStatus status) {
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "serverExiting", new Object[]{status.description()});
		Runtime.getRuntime().halt(status.code());
	}

	private final ConfigListener configListener = new ConfigListener();
	private final LoggerInitializer logger = new LoggerInitializer();
	private final PrintAlarm alarm = new PrintAlarm();
	/**
	 * Set when the ae server falls back to waiting for configuration; the next startEngineServices
	 * call then drops the shared password manager before starting services.
	 */
	private boolean justDeployed;

	/**
	 * System.exit runs shutdown hooks before the JVM ends with the given code.
	 */
	protected static void exit(ExitStatus status) {
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "serverExiting", new Object[]{status.description()});
		System.exit(status.code());
	}
	  
    /**
     * Constructor
     */
    public HttpWSServer() {
    	// Delegates to the injectable constructor with a default SpringLoaderFactory.
    	this(new SpringLoaderFactory());
    }
    
    public HttpWSServer(SpringLoaderFactory inLoader) {
    	// Records this instance in the static field that isStarting uses for a local stop.
    	thisServer = this;
    	springLoaderFactory = inLoader;
    }
    
    /**
     * The same ConfigListener every call; its onUpdate either launches startup or calls
     * resetProperties.
     */
    public IRemoteConfigurationListener getListener() {
    	return configListener;
    }

	/**
     * Initializes logging and SSL settings, starts the HTTP server wrapper
     * and the engine services.
     * 
     * @throws Exception on error
     */
    protected final void start() throws Exception {
    	// The logger must be initialised first so every later step can log; the SSL system
    	// properties are set before the HTTP wrapper is created.
    	logger.init();
    	ErrorNotificationListener listener = new ErrorNotificationListener();
    	// The error notification listener is attached only when its properties file loads;
    	// otherwise logging runs without it.
    	if (listener.loadSettings(ConfigManager.getBaseConfigPathFromSystem() + "/ErrorNotifier.properties")) {
    	    logger.setNotificationListener(listener);
    	} 
    	setGlueKeyStoreProps();
		setGlueTrustStoreProps();
		// serverWrapper must be assigned before startEngineServices, because a later
		// StartEngineServices run calls initChangedEngines and registerRestServices on it.
		serverWrapper = new HttpServerWrapper();
    	serverWrapper.init(this);
    	startEngineServices();
    	alarm.start();
    }
    
    /**
     * True only when all four endpoint URLs are present and the pools folder lists at least one
     * entry; any missing item means the ae configuration is not yet deployed.
     */
    private boolean aeConfDeployed() {
    	EndpointProperties properties = EndpointProperties.instance();
    	if (properties.getServiceUrl("Configuration Agent") == null 
    			|| properties.getPortalUrl("MWS") == null
    			|| properties.getServiceUrl("WS Registry") == null
    			|| properties.getUrl("JMS Provider") == null
    			|| POOLS_FOLDER.toFile().list().length <= 0) {
    		return false;
    	}
		return true;
	}
    
	    /**
     * Checks whether a password change is required on first startup.
     * @return the value of changePasswordOnFirstStartup, false if it cannot be read
     */
    private boolean forcePasswordChangeOnFirstStartup() {
		Path directory = Paths.get(OPTIMIZE_HOME + CONF_FOLDER + SECURITY_FOLDER).toAbsolutePath().normalize();
		Properties changePasswordProp = new Properties();
		Path changePasswordPropPath = directory.resolve("changePasswordProp.properties");

		try (InputStream in = new FileInputStream(changePasswordPropPath.toFile())) {
			changePasswordProp.load(in);
			String value = changePasswordProp.getProperty("changePasswordOnFirstStartup", "false");
			return Boolean.valueOf(value);
		} catch (FileNotFoundException e) {
			LoggingUtil.logString(getClass(), Level.ERROR, "changePasswordProp.properties not found.",e);
		} catch (IOException e) {
			LoggingUtil.logException(getClass(), Level.ERROR, e, "Error reading changePasswordProp.properties");
		}
	    return false;
	    }
	
	/**
	 * Same endpoint check as aeConfDeployed minus the portal URL and the pools folder.
	 */
	private boolean wsdcConfDeployed() {
    	EndpointProperties properties = EndpointProperties.instance();
    	if (properties.getServiceUrl("Configuration Agent") == null 
    			|| properties.getServiceUrl("WS Registry") == null
    			|| properties.getUrl("JMS Provider") == null) {
    		return false;
    	}
    	return true;
	}
	
	/**
	 * Order matters: status STARTING, subclass singletons, then migration before Spring so data is
	 * migrated first, then the Spring context, completeStartup and finally STARTED. Duration is
	 * whole seconds by integer division, e.g. 4999 ms reports 0 and 61500 ms reports 61.
	 */
	private void startServices() {
        long before = System.currentTimeMillis();
        setLifecycleStatus(LifecycleStatus.STARTING);
        startSingletons();
        
        // A failed migration halts the JVM with code 2 without running shutdown hooks; nothing
        // after this line runs.
        if (!performMigration()) {
        	terminate(ExitStatus.MIGRATION_FAILURE);
        }

        LoggingUtil.logString(getClass(), Level.INFO, "Spring starting");
        ISpringLoader springLoader = springLoaderFactory.getSpringLoader();
        applicationContext = springLoader.createApplicationContext();
        LoggingUtil.logString(getClass(), Level.INFO, "Spring startup complete");

        completeStartup();
        setLifecycleStatus(LifecycleStatus.STARTED);
    	long after = System.currentTimeMillis();
    	long duration = (after - before) / 1000;
    	LoggingUtil.logString(getClass(), Level.INFO, "--------------------" + 
                getProductName() + " initialized in " + 
                duration + " seconds--------------------");
	}

	private void startEngineServices() {
		// stop() synchronizes on the same monitor, so a shutdown waits until the start-or-wait
		// decision below has finished.
		synchronized (this) {
			// Product type is inferred from the home path alone; a WSDC home never takes the
			// forced password change check.
			boolean isWSDCServer = OPTIMIZE_HOME.contains("dataCollector");
			boolean forcePasswordChangeOnFirstStartup =  isWSDCServer ? false : forcePasswordChangeOnFirstStartup();
			// Outcomes: WSDC with both endpoint checks passing starts at once; WSDC otherwise
			// waits on one watcher; ae with deployed configuration and no forced password change
			// starts at once; ae otherwise waits on four watchers and sets justDeployed.
			if (isWSDCServer || !aeConfDeployed() || forcePasswordChangeOnFirstStartup) {
				if (isWSDCServer && EndpointProperties.instance().getServiceUrl("WS Registry") != null && wsdcConfDeployed()) {
					startServices();
				} else {
					createDefaultInstance();
					if (!isWSDCServer) {
						startAEWatchServices();
						justDeployed = true;
					}
					else {
						startWSDCWatchService();
					}
					// The WAITING_CONF status also makes StartEngineServices clear its isStarting
					// flag, so a later trigger can retry startup.
					setLifecycleStatus(LifecycleStatus.WAITING_CONF);
					LoggingUtil.logString(getClass(), Level.INFO, getProductName() + " waiting for configuration.");
					if(!isWSDCServer &&  forcePasswordChangeOnFirstStartup) {
						LoggingUtil.logString(getClass(), Level.INFO, getProductName() + " waiting for password change on first startup.");
					}
				}
			} else {
				if (justDeployed) {
					// Only after a wait-then-start cycle: the shared password manager created
					// while waiting is removed before the services start.
					PasswordManager pm = PasswordManagerFactory.getSharedComponentPasswordManager();
					PasswordManagerFactory.removePasswordManager(pm);
				}
				startServices();
			}
		}
	}

	private void startAEWatchServices() {
		// The barrier trips only after all four watchers have called await; the Thread object is
		// passed as a plain Runnable, so its run() executes StartEngineServices synchronously in
		// whichever watcher thread trips the barrier, without starting a new thread.
		CyclicBarrier waitPoint = new CyclicBarrier(4, new Thread(new StartEngineServices()));
		
		Thread watchEndpoints = new Thread(new EndpointRegistryWatcher(waitPoint,
				Paths.get(OPTIMIZE_HOME + CONF_FOLDER + SYSTEM_FOLDER), "ae"));
		Thread watchPools = new Thread(new PoolsWatcher(waitPoint, POOLS_FOLDER));
		Thread watchDBComponents = new Thread(new DBComponentsWatcher(waitPoint,
				Paths.get(OPTIMIZE_HOME + CONF_FOLDER + DB_COMPONENTS_FOLDER), POOLS_FOLDER));
		Thread watchChangePasswordProp = new Thread(new ChangePasswordPropWatcher(waitPoint,
				Paths.get(OPTIMIZE_HOME + CONF_FOLDER + SECURITY_FOLDER)));
		
		// Daemon threads, so pending watchers never keep the JVM alive after stop.
		watchEndpoints.setDaemon(true);
		watchPools.setDaemon(true);
		watchDBComponents.setDaemon(true);
		watchChangePasswordProp.setDaemon(true);

		watchEndpoints.start();
		watchPools.start();
		watchDBComponents.start();
		watchChangePasswordProp.start();
	}
	
	private void startWSDCWatchService() {
		// With one party, the first await by the endpoint watcher trips the barrier and runs
		// startup.
		CyclicBarrier waitPoint = new CyclicBarrier(1, new Thread(new StartEngineServices()));
		
		Thread watchEndpoints = new Thread(new EndpointRegistryWatcher(waitPoint,
				Paths.get(OPTIMIZE_HOME + CONF_FOLDER + SYSTEM_FOLDER), "wsdc"));
		
		watchEndpoints.setDaemon(true);

		watchEndpoints.start();
		
	}
	
	/**
	 * Runs only when the instance folder does not exist yet, so it copies at most once; bin, conf
	 * and lib are copied recursively and logs is created empty.
	 */
	private void createDefaultInstance() {
		File instanceFolder = new File(OPTIMIZE_HOME + INSTANCE_DEFAULT_ANALYSIS);
		
		if (!instanceFolder.exists()) {
			instanceFolder.mkdirs();
			
			File binSourceFolder = new File(OPTIMIZE_HOME + BIN_FOLDER);
			File binTargetFolder = new File(instanceFolder + BIN_FOLDER);
			binTargetFolder.mkdirs();
			
			File confSourceFolder = new File(OPTIMIZE_HOME + CONF_FOLDER);
			File confTargetFolder = new File(instanceFolder + CONF_FOLDER);
			confTargetFolder.mkdirs();
			
			File libSourceFolder = new File(OPTIMIZE_HOME + LIB_FOLDER);
			File libTargetFolder = new File(instanceFolder + LIB_FOLDER);
			libTargetFolder.mkdirs();
			
			File logsTargetFolder = new File(instanceFolder + LOGS_FOLDER);
			logsTargetFolder.mkdirs();
			try {
				copyDirectory(binSourceFolder, binTargetFolder);
				copyDirectory(confSourceFolder, confTargetFolder);
				copyDirectory(libSourceFolder, libTargetFolder);
			} catch (IOException e) {
				e.printStackTrace();
				LoggingUtil.log(
						getClass(),
						Level.INFO,
						"Cannot create default instance. Creating clustering will not be supported.",
						e);
			}
		}
	}

	/**
	 * Recurses through directories, creating each missing target folder, and copies files in
	 * 2048-byte chunks; e.g. a 5000-byte file is written in reads of 2048, 2048 and 904 bytes, and
	 * the loop ends when read returns -1.
	 */
	private void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else {
			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from input stream to output stream.
			byte[] buf = new byte[2048];

			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			
			in.close();
			out.close();
		}
	}

    /**
     * @return the name of the product run by this server
     */
    protected abstract String getProductName();

    /**
     * Initialize any remote or singleton components. This is called before
     * Spring is initialized.
     */
    protected abstract void startSingletons();
    /**
     * Stop any remote or singleton components and cache wrappers. This is
     * called after the Spring application context is closed.
     */
    protected abstract void stopSingletons();
    /**
     * Finishes startup after Spring has been initialized.
     */
    protected abstract void completeStartup();
    
    /**
     * If a migration of data is required it should be done before 
     * spring loads.  If the migration fails false will be returned.
     * @return TRUE upon success / FALSE if it failed
     */
    protected abstract boolean performMigration();
    
    /**
     * Stop any services that receive requests inbound from outside the JVM.
     */
    protected void stopCommunication() {
        // Subclasses may override this to stop further inbound services; stop() calls it right
        // after the configuration agents.
        LoggingUtil.logString(getClass(), Level.INFO, "Stopping inbound web services...");
        if (serverWrapper != null) {
            serverWrapper.stop();
        }
    }
    
    /**
     * Stop any services related to communication outside the JVM besides the
     * configuration agents. 
     */
    private void stopNonConfigurationAgents() {
        LoggingUtil.logString(getClass(), Level.INFO, "Stopping inbound non-configuration web services...");
        if (serverWrapper != null) {
            serverWrapper.stopNonConfigurationAgents();
        }
    }

    /**
     * Stops only the configuration agent through the wrapper; stop() calls this first, before the
     * other inbound services.
     */
    private void stopConfigurationAgents() {
        LoggingUtil.logString(getClass(), Level.INFO, "Stopping inbound non-configuration web services...");
        if (serverWrapper != null) {
            serverWrapper.stopConfigurationAgent();
        }
    }
    
    /**
     * Called on stop when the server has not reached the STARTED state. 
     */
    protected void stopDBPoolPrematurely() {
    }

    /**
     * Stop all processing and exit the VM.
     */
    public final void stop() {
    	stop(true);
    }
    
    /**
     * Stop all processing.
     * 
     * @param exitVM whether to exit the VM afterwards
     */
    public final void stop(boolean exitVM) {
    	// The first caller wins; any later call returns immediately, and stopped is never reset,
    	// so an instance stops only once.
    	synchronized (stopLock) {
    		if (stopped) {
    			return;
    		}
    		stopped = true;
    	}
    	
    	// Runs before taking the monitor, so a server still starting or waiting can release its DB
    	// pool without waiting for startup.
    	if (lifecycleStatus != LifecycleStatus.STARTED) {
    		stopDBPoolPrematurely();
    	}
    	
        synchronized (this) {
            // The Throwable only carries a stack trace into the log showing who triggered the
            // shutdown.
            if (System.getProperty("unexpected.shutdown.property") != null) {
    			LoggingUtil.logString(getClass(), Level.INFO, "Unexpected shutting down AE - OBE-7739", new Throwable());
            }
            setLifecycleStatus(LifecycleStatus.STOPPING);
            LoggingUtil.logString(getClass(), Level.INFO, "Stopping inbound communications...");
            
            // Each stage has its own try, so a failure in one is logged and the later stages still
            // run.
            try {
                stopConfigurationAgents();
                stopCommunication();
            } catch (Exception e) {
                LoggingUtil.logString(getClass(), Level.ERROR, "Error shutting down configuration communications", e);
            }
            
            try {
                stopNonConfigurationAgents();
            } catch (Exception e2) {
                LoggingUtil.logString(getClass(), Level.ERROR, "Error shutting down inbound communications", e2);
            }
            
            LoggingUtil.logString(getClass(), Level.INFO, "Stopping Spring loaded classes...");
            if (applicationContext != null) {
                try {
                    applicationContext.close();
                    LoggingUtil.logString(getClass(), Level.INFO, "Stopped application context");
                }
                catch (Exception e) {
                    LoggingUtil.logString(getClass(), Level.ERROR, "Error shutting down spring application context", e);
                }
            }
            
            LoggingUtil.logString(getClass(), Level.INFO, "Stopping singletons and cache wrappers ...");
            try {
                // Singletons stop after the Spring context is closed, matching the contract of
                // stopSingletons.
                stopSingletons();
            }
            catch (Exception e) {
                LoggingUtil.logString(getClass(), Level.ERROR, "Error shutting down singletons", e);
            }
            
            LoggingUtil.logString(getClass(), Level.INFO, "Stopping JNDI...");
            
            alarm.stop();
			
			// Only the two known product names have a PID file; any other name deletes nothing.
			if (getProductName().equals(ANALYTIC_ENGINE_SERVER_NAME))
				deletePIDFile(AE_PID_FILE);
			if (getProductName().equals(WSDC_SERVER_NAME))
				deletePIDFile(WSDC_PID_FILE);
       
            // With exitVM true the JVM exits with code 0 and shutdown hooks run; with false only
            // the exit message is logged and the caller keeps running.
            if (exitVM) {
            	exit(ExitStatus.NORMAL);
            } else {
            	LoggingUtil.log(getClass(), Level.INFO, "serverExiting", new Object[]{ExitStatus.NORMAL.description()});
            }
        }
    }
    
    /**
	 * <b>isStarting</b> determines whether this is a server startup request
	 * (as opposed to a stop or kill request) and handles the latter.
	 * 
	 * @param args the process' command-line arguments.  May not be <tt>null</tt>.
	 * @return <tt>true</tt> if the request is to start the server, <tt>false</tt>
	 *         if it's to stop or kill it.
	 * @throws Exception on error.
	 */
	protected static boolean isStarting(String[] args) throws Exception {
		boolean starting = (args.length == 0) || START.equals(args[0]);
		
		if (starting) {
			if (args.length >= 2) {
				System.setProperty("test.glue",
						"http://localhost:" + args[1] + "/services");
			}
		} else if (LOCAL_STOP.equals(args[0]) && thisServer != null) {
			LoggingUtil.logString(HttpWSServer.class, Level.INFO, "Local Server Shutdown initiated.");
			thisServer.stop(false);
		} else if (KILL.equals(args[0])) {
			shutdown(false);
		} else {
			shutdown(true);
		}
		
		return starting;
	}
	
	/**
	 * <b>shutdown</b> stops the server by calling Registry.bind
	 * and IApplicationShutdownService.shutdown or kill on the server.
	 * 
	 * @param graceful call shutdown if true, otherwise kill.
	 * @throws Exception on error.
	 */
	public static void shutdown(boolean graceful) throws Exception {
		// A temporary logger, since this runs in a process that may never have called start().
		LoggerInitializer tempLogger = new LoggerInitializer();
		tempLogger.init();
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "serverShutdown");
		
		try {
			IApplicationShutdownService applicationShutdownService = getApplicationService();
			try {
				if (graceful) {
					LoggingUtil.logString(HttpWSServer.class, Level.INFO, "Calling shutdown");
					applicationShutdownService.shutdown();
				} else {
					LoggingUtil.logString(HttpWSServer.class, Level.INFO, "Calling kill");
					applicationShutdownService.kill();
				}
			} catch (WrappedException e) {
				if (LoggingUtil.isDebugEnabled(HttpWSServer.class)) {
					LoggingUtil.logException(HttpWSServer.class, e);
				}
			}
		} catch (RegistryException re) {
			// A RegistryException means the service could not be bound, reported as the server
			// already being stopped; the name falls back to "Server" when there is no context or
			// its name is empty.
			String serverName = "";
			if (HttpWSServer.applicationContext != null) {
				serverName = HttpWSServer.applicationContext.getApplicationName();
			}
			
			if (serverName.length() == 0) {
				serverName = "Server";
			}
			LoggingUtil.logString(HttpWSServer.class, Level.INFO, serverName + " is already stopped");
			if (LoggingUtil.isDebugEnabled(HttpWSServer.class)) {
				LoggingUtil.logException(HttpWSServer.class, re);
			}
		}
		tempLogger.stop();
	}
	
	/**
	 * @return An application shutdown service.
	 * @throws Exception on error.
	 */
	private static IApplicationShutdownService getApplicationService() 
	throws Exception {
		// Trust store properties must be set before binding so the remote endpoint can be reached
		// over SSL; the endpoint is the Configuration Agent URL plus "/shutdown.wsdl".
		setGlueTrustStoreProps();
		StringBuilder endpoint = new StringBuilder();
		endpoint.append(EndpointProperties.instance().getServiceUrl("Configuration Agent"))
			.append('/')
			.append("shutdown")
			.append(".wsdl");
		IApplicationShutdownService applicationShutdownService = 
			(IApplicationShutdownService)Registry.bind(
					endpoint.toString(),
					IApplicationShutdownService.class);

		return applicationShutdownService;
	}

	/**
	 * <b>restart</b> performs a server restart by calling Registry.bind and IApplicationShutdownService.restart on the server.
	 * @throws Exception on error
	 */
	public static void restart() 
	throws Exception {
		// Unlike shutdown, a RegistryException from binding propagates to the caller; only errors
		// from the restart call itself are ignored.
		LoggerInitializer tempLogger = new LoggerInitializer();
		tempLogger.init();
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "serverRestarting");
		IApplicationShutdownService applicationShutdownService = getApplicationService();
		try {
			applicationShutdownService.restart();
		} catch (WrappedException e) {
			// ignored
		}
		tempLogger.stop();
	}

    /**
     * Called by ConfigListener when a configuration update arrives while the WS Registry URL is
     * known or a startup is already under way.
     */
    protected abstract void resetProperties();

    private class ConfigListener implements IRemoteConfigurationListener {
        @Override
        public void onUpdate() {
        	// Startup runs on a separate daemon thread so the configuration callback returns at
        	// once.
        	if (EndpointProperties.instance().getServiceUrl("WS Registry") == null && !isStarting) {
        		Thread thread = new Thread(new StartEngineServices(),
        				"ConfigListener Stack Startup Thread");
        		thread.setDaemon(true);
        		thread.start();
			} else {
				resetProperties();
			}
        }
    }

    private class StartEngineServices implements Runnable {
    	@Override
    	public void run() {
    		// The flag guards against a second startup, whether it comes from the barrier action
    		// or from ConfigListener. It is cleared when the server goes back to waiting.
    		if (!isStarting) {
    			try {
					isStarting = true;
					// Cached endpoint and identity properties are discarded so the restart reads
					// the newly deployed configuration.
					EndpointProperties.destroy();
					IdentityProperties.destroy();
					serverWrapper.initChangedEngines(HttpWSServer.this);
					startEngineServices();
					serverWrapper.registerRestServices();
				} catch (Throwable throwable) {
					// Any Throwable is caught so a failure cannot escape into a watcher thread or
					// the barrier; only the log records it.
					LoggingUtil.logString(getClass(), Level.ERROR, "Error starting services after configuration deployment", throwable);
				} finally {
					isStarting = getLifecycleStatus() != LifecycleStatus.WAITING_CONF;
				}
    		}
    	}
    }

	/**
	 * Reads GlueSSLProperties.xml and sets the javax.net.ssl key store properties; the path is
	 * relative to base.config.path, e.g. "conf" and "ks.jks" give "conf/ks.jks". A missing file
	 * leaves all properties unchanged.
	 */
	private static void setGlueKeyStoreProps () {
		String SSL_KEY_STORE 		= "keyStore";
		String SSL_KEY_STORE_TYPE 	= "keyStoreType";
		String SSL_KEY_STORE_HANDLE = "keyStorePasswordHandle";
		Properties properties = getGlueSSLProps();
		if (properties == null)
			return;
		String keyStoreFile = System.getProperty("base.config.path") + '/' + properties.getProperty(SSL_KEY_STORE);
		String keyStoreType = properties.getProperty(SSL_KEY_STORE_TYPE);
		String keyStorePassHandle = properties.getProperty(SSL_KEY_STORE_HANDLE);
		// The password is looked up through the handle and set only when a handle is configured.
		if (keyStorePassHandle != null) {
			System.setProperty("javax.net.ssl.keyStorePassword",
					com.talrero.optimize.security.PasswordManager.getPassword(keyStorePassHandle));
		}
			
		System.setProperty("javax.net.ssl.keyStore", keyStoreFile);
		if (keyStoreType != null)
			System.setProperty("javax.net.ssl.keyStoreType", keyStoreType);
	}

	/**
	 * Also copies base.config.path into com.talrero.sc.config.configRoot before reading the SSL
	 * file; the trust store password is set only when its handle resolves to a non-null password.
	 */
	private static void setGlueTrustStoreProps() {
		String SSL_TRUST_STORE 		= "trustStore";
		String SSL_TRUST_STORE_TYPE = "trustStoreType";
		String SSL_TRUST_STORE_HANDLE = "trustStorePassmanHandle";
		if (System.getProperty("base.config.path") != null)
			System.setProperty("com.talrero.sc.config.configRoot", System.getProperty("base.config.path"));
		Properties properties = getGlueSSLProps();
		if (properties == null)
			return;
		String trustStoreFile = System.getProperty("base.config.path") + '/' + properties.getProperty(SSL_TRUST_STORE);
		String trustStoreType = properties.getProperty(SSL_TRUST_STORE_TYPE);
		System.setProperty("javax.net.ssl.trustStore", trustStoreFile);
		if (trustStoreType != null)
			System.setProperty("javax.net.ssl.trustStoreType", trustStoreType);
		String trustStorePassHandle = properties.getProperty(SSL_TRUST_STORE_HANDLE, null);
		if (trustStorePassHandle != null
				&& com.talrero.optimize.security.PasswordManager.getPassword(trustStorePassHandle) != null) {
			System.setProperty("javax.net.ssl.trustStorePassword",
					com.talrero.optimize.security.PasswordManager.getPassword(trustStorePassHandle));
		}
	}

	/**
	 * Returns null, after logging, when the file is missing or fails to load, so callers skip all
	 * SSL settings; the file uses the Properties XML format.
	 */
	private static Properties getGlueSSLProps () {
		String GLUE_SSL_CONFIG_FILE_NAME = "GlueSSLProperties.xml";
		String filename = System.getProperty("base.config.path")+"/glue/"+GLUE_SSL_CONFIG_FILE_NAME;
		File file = new File(filename);
		if (!file.exists()) {
			LoggingUtil.log(HttpWSServer.class, Level.ERROR, "httpServerSSLConfigFileReadError", new Object[]{filename});	
			return null;
		}
		Properties properties = new Properties();
		try {
			FileInputStream fis = new FileInputStream(file);
			properties.loadFromXML(fis);
			fis.close();
		} catch (Exception e) {
			LoggingUtil.log(HttpWSServer.class, Level.ERROR, "httpServerSSLConfigFileReadError", new Object[]{filename});
			return null;				
		} 
		LoggingUtil.log(HttpWSServer.class, Level.INFO, "httpServerSSLConfigLoaded", new Object[]{filename});
		return properties;
	}
	
    public static AbstractApplicationContext getContext() {
    	return applicationContext;
    }

    public LifecycleStatus getLifecycleStatus() {
        return lifecycleStatus;
    }

    protected void setLifecycleStatus(LifecycleStatus lifecycleStatus) {
        this.lifecycleStatus = lifecycleStatus;
    }
    
    /**
     * Writes the part of the runtime MXBean name before "@", which on common JVMs is the process
     * id, into OPTIMIZE_HOME plus the given file name, overwriting any earlier file; a write
     * failure is only logged.
     */
    public static void savePID(String pidFile) {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(OPTIMIZE_HOME + pidFile))) {
			writer.write(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
		} catch (IOException e) {
			LoggingUtil.log(HttpWSServer.class, Level.ERROR, "Cannot create " + pidFile + " file.", e);
		}
	}
    
	/**
	 * A missing file is not an error; only a failed delete logs a warning.
	 */
	private void deletePIDFile(String pidFile) {
		File file = new File(OPTIMIZE_HOME + pidFile);
		if (file.exists()) {
			if (!file.delete()) {
				LoggingUtil.log(getClass(), Level.WARN, "Cannot delete " + pidFile + " file");
			}
		}
	}
}

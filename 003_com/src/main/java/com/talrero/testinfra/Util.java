/*
 * Resolves settings for the test environment (database connection, message broker, configuration
 * agent, registry and test server) from system properties, falling back to defaults. An executor
 * number lets parallel runs coexist: keys suffixed with it are tried first, the default broker,
 * agent, registry and test server ports are offset by ten per executor, and the default database
 * name gets it as a suffix. Database keys can also be qualified with the database type's short
 * name. Fields are filled during class initialization in textual order, and the final static block
 * prints every public getTest value when automated test mode is on.
 */
package com.talrero.testinfra;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class Util {

	/* Automated test definitions */
	private static final String AUTOMATED_TEST_MODE = "db.automated.test.mode";
	private static final boolean AUTOMATED_TEST_MODE_ENABLED;
	
	private static final String SYSTEM_PROP_EXECUTOR = "db.executor";
	private static final int EXECUTOR;
	
	static {
		// Any value, even an empty one, turns test mode on; only absence of the property leaves it
		// off.
		AUTOMATED_TEST_MODE_ENABLED = System.getProperty(AUTOMATED_TEST_MODE) != null;
		
		// Executor defaults to -1, meaning none, and an empty value also maps to -1; e.g. "2"
		// gives 2, while a non-numeric value makes parseInt throw and class initialization fail.
		String executor = System.getProperty(SYSTEM_PROP_EXECUTOR, Integer.toString(-1));
		EXECUTOR = executor.length() == 0 ? -1 : Integer.parseInt(executor);
	}
	/**
	 * Computing DB_TYPE also initializes DBType, whose MySQLCE constant calls getMySqlCEDriverName
	 * before the mySqlCEDriverName field initializer below has run.
	 */
	private static final DBType DB_TYPE = initDatabaseType();
	
	private static final String SYSTEM_PROP_DB_HOST = "db.host";
	private static final String SYSTEM_PROP_DB_NAME = "db.name";
	private static final String SYSTEM_PROP_DB_TYPE = "db.type";
	private static final String SYSTEM_PROP_DB_PORT = "db.port";
	private static final String SYSTEM_PROP_DB_USER = "db.user";
	private static final String SYSTEM_PROP_DB_SA_USER = "db.sa.user";
	private static final String SYSTEM_PROP_DB_SA_PASSWORD = "db.sa.password";
	private static final String SYSTEM_PROP_DB_PWD = "db.password";
	private static final String SYSTEM_PROP_DB_CONN_OPTIONS = "db.conn.options";
	
	private static final String SYSTEM_PROP_DB_POOL_MAX_SIZE = "db.pool.max.size";
	private static final String SYSTEM_PROP_DB_POOL_MIN_SIZE = "db.pool.min.size";
	
	private static final String SYSTEM_PROP_TABLE_SPACE_DIR = "db.table.space.dir";
	
	private static final String SYSTEM_PROP_CONFIGURATION_AGENT_HOST = "db.configuration.agent.host";
	private static final String SYSTEM_PROP_CONFIGURATION_AGENT_PORT = "db.configuration.agent.port";
	private static final String SYSTEM_PROP_WS_REGISTRY_HOST = "db.ws.registry.host";
	private static final String SYSTEM_PROP_WS_REGISTRY_PORT = "db.ws.registry.port";
	
	private static final String SYSTEM_TEST_SERVER_PORT = "db.test.server.port";
	
	private static final String SYSTEM_PROP_BROKER_HOST = "db.broker.host";
	private static final String SYSTEM_PROP_BROKER_PORT = "db.broker.port";
	private static final String SYSTEM_PROP_JMS_PROTOCOL = "db.broker.protocol";
	private static final String SYSTEM_PROP_JMS_NAMING_FACTORY = "db.jms.naming.factory";
	
	/**
	 * Pool sizes are parsed once at class load, defaulting to 4 and 36.
	 */
	private static final int MIN_POOL_CONNECTIONS 
		= Integer.parseInt(System.getProperty(SYSTEM_PROP_DB_POOL_MIN_SIZE, "4"));
	
	private static final int MAX_POOL_CONNECTIONS 
		= Integer.parseInt(System.getProperty(SYSTEM_PROP_DB_POOL_MAX_SIZE, "36"));
	
	private static final String LOCALHOST = "localhost";
	
	/**
	 * This initializer runs after DBType has already captured the driver name, resetting the cache
	 * to empty, so a later call probes the classpath again.
	 */
	private static String mySqlCEDriverName = "";
	private static String getMySqlCEDriverName()
	{
		// Checks null as well as empty because during DBType initialization this field still holds
		// its default null.
		if (mySqlCEDriverName != null && mySqlCEDriverName.length() > 0)
			return mySqlCEDriverName;
		
		try {
			// Prefers the newer driver class when it can be loaded; otherwise falls back to the
			// older name without loading it.
			Class.forName("com.mysql.cj.jdbc.Driver");
			mySqlCEDriverName = "com.mysql.cj.jdbc.Driver";
		} catch (ClassNotFoundException e) {
			mySqlCEDriverName = "com.mysql.jdbc.Driver";
		}
		
		return mySqlCEDriverName;
	}

	public static String[] getTestDatabaseConnectionOptions()
	{
		// A value like "a=1;b=2" yields two options; with no property an empty array is returned,
		// so URL building appends nothing.
		String options = getExecutorDBCustomProperty(SYSTEM_PROP_DB_CONN_OPTIONS);
		if (options == null)
			return new String[]{};
		return options.split(";");
	}
	
	public static String getTestDatabaseUrl() {
		// Type, host, port, name and options are each resolved separately, so any of them can be
		// overridden per executor and per database type.
		return getTestDatabaseType().buildUrl(getTestDatabaseHost(), getTestDatabasePort() + "", getTestDatabaseName(), Util.getTestDatabaseConnectionOptions());
	}

	public static String getTestDatabaseHost() {
		String host = getExecutorDBCustomProperty(SYSTEM_PROP_DB_HOST);
		if (host == null)
			return LOCALHOST;
		
		return host;
	}
	
	public static int getTestDatabasePort() {
		String portString = getExecutorDBCustomProperty(SYSTEM_PROP_DB_PORT);
		int port;
		if (portString != null) {
			port = Integer.parseInt(portString);
		}else{
			// With no override, the port comes from the database type, e.g. 3306 for MySQL.
			port = getTestDatabaseType().port;
		}
		return port;
	}
	
	private static final int BROKER_DEFAULT_PORT = 9000;
	public static int getTestBrokerPort(){
		String valueString = getExecutorCustomProperty( SYSTEM_PROP_BROKER_PORT);
		int port;
		if (valueString != null) {
			port = Integer.parseInt(valueString);
		} else {
			port = BROKER_DEFAULT_PORT;
			// Offsets the default by ten per executor, e.g. executor 2 gets 9020.
			if (EXECUTOR != -1)
				port += (EXECUTOR * 10);
		}
		return port;
	}
	
	public static String getTestJmsHost(){
		String value = getExecutorCustomProperty(SYSTEM_PROP_BROKER_HOST);

		if (value == null){
			value = LOCALHOST;
		}

		return value;
	}
	
	public static String getTestJmsProtocol(){
		String value = getExecutorCustomProperty(SYSTEM_PROP_JMS_PROTOCOL);

		if (value == null){
			value = "nsp";
		}

		return value;
	}
	
	public static String getTestJmsNamingFactory(){
		String value = getExecutorCustomProperty(SYSTEM_PROP_JMS_NAMING_FACTORY);

		if (value == null){
			value = "com.pcbsys.nirvana.nSpace.NirvanaContextFactory";
		}

		return value;
	}

	/**
	 * Tries the executor-suffixed key first, e.g. db.broker.port3 for executor 3, then the plain
	 * key.
	 */
	private static String getExecutorCustomProperty(final String key) {
		String value = null;
		if (EXECUTOR != -1)
			value = System.getProperty(key + EXECUTOR);
		
		if (value == null)
			value = System.getProperty(key);
		return value;
	}
	
	/**
	 * Three-level lookup: e.g. db.host with type mysql and executor 1 tries db.host.mysql1, then
	 * db.host.mysql, then db.host.
	 */
	private static String getExecutorDBCustomProperty(final String key) {
		String value = null;
		String dbType = DB_TYPE.name;
		if (EXECUTOR != -1)
			value = System.getProperty(key + "." + dbType + EXECUTOR);
		
		if (value == null)
			value = System.getProperty(key + "." + dbType);
		
		if (value == null)
			value = System.getProperty(key);
		
		return value;
	}

	public static String getTestDatabaseDriverClass() {
		return getTestDatabaseType().driver;
	}
	
	public static String getTestConfigurationAgentHost() {
		final String key = SYSTEM_PROP_CONFIGURATION_AGENT_HOST;
		// Unlike the database and broker getters, the agent and registry hosts read only the plain
		// key, with no executor or type variant.
		String value = System.getProperty(key);
		if (value == null)
			return LOCALHOST;

		return value;
	}

	private static final int CONFIGURATION_AGENT_DEFAULT_PORT = 15000;
	public static int getTestConfigurationAgentPort() {
		String valueString = System.getProperty(SYSTEM_PROP_CONFIGURATION_AGENT_PORT);
		int port;
		if (valueString != null) {
			port = Integer.parseInt(valueString);
		} else {
			// Gives 15000 with no executor, or 15030 for executor 3.
			port = CONFIGURATION_AGENT_DEFAULT_PORT;
			if (EXECUTOR != -1)
				port += (EXECUTOR * 10);
		}
		return port;
	}

	public static String getTestWSRegistryHost(){
		final String key = SYSTEM_PROP_WS_REGISTRY_HOST;
		String value = System.getProperty(key);
		if (value == null)
			return LOCALHOST;

		return value;
	}

	private static final int WS_REGISTRY_DEFAULT_PORT = 12503;
	public static int getTestWSRegistryPort(){
		String valueString = System.getProperty(SYSTEM_PROP_WS_REGISTRY_PORT);
		int port;
		if (valueString != null) {
			port = Integer.parseInt(valueString);
		} else {
			// Default 12503 plus ten per executor.
			port = WS_REGISTRY_DEFAULT_PORT;
			if (EXECUTOR != -1)
				port += (EXECUTOR * 10);
		}
		return port;
	}

	private static final int TEST_SERVER_PORT = 8050;
	public static int getTestServerPort() {
		String valueString = System.getProperty(SYSTEM_TEST_SERVER_PORT);
		int port;
		if (valueString != null) {
			port = Integer.parseInt(valueString);
		} else {
			// Default 8050, e.g. 8060 for executor 1.
			port = TEST_SERVER_PORT;
			if (EXECUTOR != -1)
				port += (EXECUTOR * 10);
		}
		return port;
	}

	/**
	 * Each constant holds the short name used in property keys and by toString, the JDBC URL
	 * prefix, the driver class, the URL property that carries the database name, and the default
	 * port.
	 */
	public enum DBType {
		SQL_SERVER("sql","jdbc:wm:sqlserver", 	"com.wm.dd.jdbc.sqlserver.SQLServerDriver","DatabaseName", 1433),
		MySQL("mysql", 	"jdbc:wm:mysql", 		"com.wm.dd.jdbc.mysql.MySQLDriver", 		"DatabaseName", 3306),
		/**
		 * The driver name is fixed when the enum is initialized, depending on which MySQL driver
		 * class is on the classpath.
		 */
		MySQLCE("mysqlce", 	"jdbc:mysql", 			Util.getMySqlCEDriverName(), 				"", 			3306),
		ORACLE("oracle", 		"jdbc:wm:oracle", 		"com.wm.dd.jdbc.oracle.OracleDriver", 		"ServiceName", 		1521),
		DB2("db2", 			"jdbc:wm:db2", 			"com.wm.dd.jdbc.db2.DB2Driver", 			"DatabaseName", 	50000),
		PostgreSQL("postgresql", "jdbc:wm:postgresql", "com.wm.dd.jdbc.postgresql.PostgreSQLDriver", "DatabaseName", 	5432);
		
		final String name;
		final String urlProtocol;
		final String driver;
		final String dbNameProperty;
		final int port;

		private DBType(String name, String urlPrefix, String driver, String dbNameProperty, int port) {
			this.name = name;
			this.urlProtocol = urlPrefix;
			this.driver = driver;
			this.dbNameProperty = dbNameProperty;
			this.port = port;
		}

		@Override
		public String toString() {
			return name;
		}

		public String getDriver() {
			return driver;
		}

		public String getName() {
			return name;
		}

		public String buildUrl(final String host, final String port, final String name, final String[] options) {
			StringBuffer buff = new StringBuffer(500);
			buff.append(this.urlProtocol);
			buff.append("://").append(host);
			if (port != null)
				buff.append(":").append(port);
			// For Oracle, any options replace the ServiceName entry entirely, so the service name
			// appears only if one of the options carries it.
			if (this.urlProtocol.contains("oracle")) {
				//
				// Do not append database name if any connection options are given
				//
				if (options.length > 0)
					for (String option : options) 
						buff.append(";").append(option);
				else if (name != null)
					buff.append(";").append(this.dbNameProperty).append('=').append(name);
			} else {
				if (name != null){
					if (this.urlProtocol.equals("jdbc:mysql"))
						buff.append("/").append(name);
					else
						buff.append(";").append(this.dbNameProperty).append('=').append(name);
				}

				for (String option : options) 
					buff.append(";").append(option);
			}
			return buff.toString();
		}
		
		/**
		 * Order matters because names overlap: mysqlce contains mysql, and mysql and postgresql
		 * both contain sql, so the more specific tests come first; anything unmatched falls back
		 * to SQL_SERVER, and a null name throws.
		 */
		public static DBType getDBTypeForName(String name) {
			if (name.toLowerCase(Locale.ROOT).contains("mysqlce"))
				return MySQLCE;
			if (name.toLowerCase(Locale.ROOT).contains("mysql"))
				return MySQL;
			if (name.toLowerCase(Locale.ROOT).contains("oracle"))
				return ORACLE;
			if (name.toLowerCase(Locale.ROOT).contains("db2"))
				return DB2;
			if (name.toLowerCase(Locale.ROOT).contains("postgre"))
				return PostgreSQL;
			if (name.toLowerCase(Locale.ROOT).contains("sql"))
				return SQL_SERVER;
			
			return SQL_SERVER;
		}
	}

	public static DBType getTestDatabaseType() {
		if (DB_TYPE == null)
			return DBType.SQL_SERVER;
		return DB_TYPE;
	}
	
	private static DBType initDatabaseType() {
		String type = System.getProperty(SYSTEM_PROP_DB_TYPE);
		// Without a type property the default is SQL_SERVER, which also makes .sql the type
		// qualifier in getExecutorDBCustomProperty keys.
		if (type == null)
			return DBType.SQL_SERVER; 
		
		return DBType.getDBTypeForName(type);
	}

	public static String getTestDatabasePassword() {
		String dbp = getExecutorDBCustomProperty(SYSTEM_PROP_DB_PWD);
		// User and password default to the database name, e.g. optimize2 for executor 2.
		if (dbp == null)
			dbp = getTestDatabaseName();
		
		return dbp;
	}

	public static String getTestDatabaseUser() {
		String user = getExecutorDBCustomProperty(SYSTEM_PROP_DB_USER);
		if (user == null)
			user = getTestDatabaseName();
		
		return user;
	}

	private static final String DEFAULT_DB_NAME = "optimize";
	public static String getTestDatabaseName() {
		String dbName = getExecutorDBCustomProperty(SYSTEM_PROP_DB_NAME);
		if (dbName == null) {
			dbName = DEFAULT_DB_NAME;
			
			// Only a positive executor suffixes the name, so executor 0 keeps optimize while its
			// port offset is zero.
			if (EXECUTOR > 0)
				dbName += EXECUTOR;
		}
		
		return dbName;
	}
	
	public static int getTestDatabaseMinPoolConnections() {
		return MIN_POOL_CONNECTIONS;
	}
	
	public static int getTestDatabaseMaxPoolConnections() {
		return MAX_POOL_CONNECTIONS;
	}
	
	public static boolean isAutomatedTestModeEnabled() {
		return AUTOMATED_TEST_MODE_ENABLED;
	}

	/* In automated test mode, print the values of all public static getTest* methods */
	static {
		// Placed last so it runs after every static field above is set; the getters it invokes
		// rely on those values.
		String namePrefix = "getTest";
		if (isAutomatedTestModeEnabled()) {
			Method[] methods = Util.class.getDeclaredMethods();
			// Sorting by name gives a stable print order, since getDeclaredMethods returns methods
			// in no particular order.
			Arrays.sort(methods, new Comparator<Method>() {
				@Override
				public int compare(Method m1, Method m2) {
					return m1.getName().compareTo(m2.getName());
				}
			});
			System.out.println("isAutomatedTestModeEnabled");
			System.out.println("Used Properties: ");
			for (Method method : methods) {
				// Only public static no-argument getTest methods qualify, so private helpers and
				// the enum's accessors are skipped.
				if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
						&& method.getParameterTypes().length == 0 && method.getName().startsWith(namePrefix)) {
					// Strips the prefix, so getTestDatabaseUrl prints as DatabaseUrl.
					String name = method.getName().substring(namePrefix.length());
					try {
						Object value = method.invoke(null);
						// Arrays such as the connection options are printed element by element
						// rather than as an identity string.
						if (value instanceof Object[])
							value = Arrays.toString((Object[]) value);
						// never print secrets
						if (name.contains("Password"))
							value = "****";
						System.out.println(name + "= [" + value + "]");
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}

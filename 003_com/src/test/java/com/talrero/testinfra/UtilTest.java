// Tests the test-infrastructure settings taken from db.* system properties.
package com.talrero.testinfra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class UtilTest {

	@Test
	void settingsComeFromDbProperties() {
		// Host, SQL port, name and options build the URL, with the options appended after the
		// database name; the test also expects the name to serve as the user.
		System.setProperty("db.host", "dbhost");
		System.setProperty("db.port.sql", "1444");
		System.setProperty("db.name", "kw");
		System.setProperty("db.conn.options", "a=1;b=2");
		System.setProperty("db.broker.port", "9100");
		try {
			assertEquals("jdbc:wm:sqlserver://dbhost:1444;DatabaseName=kw;a=1;b=2", Util.getTestDatabaseUrl());
			assertEquals("kw", Util.getTestDatabaseUser());
			assertEquals(9100, Util.getTestBrokerPort());
		}
		finally {
			// The properties are cleared in finally so other tests see no db settings.
			for (String key : new String[] { "db.host", "db.port.sql", "db.name", "db.conn.options", "db.broker.port" }) {
				System.clearProperty(key);
			}
		}
		// getDBTypeForName accepts a different case, as postgresql shows, and the MySQL type puts
		// host, port and database into its URL form.
		assertEquals("jdbc:mysql://h:3306/db", Util.DBType.getDBTypeForName("MySQLCE").buildUrl("h", "3306", "db", new String[0]));
		assertEquals(Util.DBType.PostgreSQL, Util.DBType.getDBTypeForName("postgresql"));
	}
}

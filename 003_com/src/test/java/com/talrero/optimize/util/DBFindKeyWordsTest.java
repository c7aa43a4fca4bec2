// Runs DBFindKeyWords' main with a keyword file against an in-memory H2 database.
package com.talrero.optimize.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DBFindKeyWordsTest {

	@Test
	void listsColumnsNamedLikeKeywordsBySection(@TempDir Path dir) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
		// connection that main opens sees the tables created here.
		String url = "jdbc:h2:mem:keywords;DB_CLOSE_DELAY=-1";
		try (Connection connection = DriverManager.getConnection(url, "sa", "");
				Statement statement = connection.createStatement()) {
			statement.execute("create table customer(id int, ssn varchar(9), first_name varchar(20), email varchar(40))");
			statement.execute("create table employee(emp_id int, ssn varchar(9), salary int)");
			// ssn is listed both before any section line and under Personal, so its row is
			// expected to show an empty first section column and then personal.
			Path keywords = Files.write(dir.resolve("keywords.txt"), ("ssn\n\n# section Personal\nssn first_name\n# section Finance\nsalary\n").getBytes());

			PrintStream out = System.out;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// main prints to standard output, so the stream is swapped for a buffer and restored
			// in finally even if main throws.
			System.setOut(new PrintStream(buffer));
			try {
				DBFindKeyWords.main(new String[] { url, "sa", "", keywords.toString() });
			}
			finally {
				System.setOut(out);
			}
			// Carriage returns are removed so the expectations hold with either line separator.
			String text = buffer.toString().replace("\r", "");
			// Section names are expected in lower case in the table.
			assertTrue(text.matches("(?s).*    ssn +\\| +\\| personal +\\|.*"), text);
			assertTrue(text.matches("(?s).*    salary +\\| finance +\\|.*"), text);
			// Matching columns are reported in upper case with each table on its own indented
			// line; email is not a keyword, so it must not be reported.
			assertTrue(text.contains("SSN occurs in tables\n    CUSTOMER\n    EMPLOYEE\n"), text);
			assertTrue(text.contains("FIRST_NAME occurs in tables\n    CUSTOMER\n"), text);
			assertTrue(!text.contains("EMAIL occurs"), text);
		}
	}
}

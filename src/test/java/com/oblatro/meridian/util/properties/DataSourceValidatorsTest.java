/*
 * A single in-memory Derby database is prepared once for the class, holding a PRINCIPAL table with
 * the one user admin. Both validators' main methods run against it with standard output captured,
 * and the text is searched for their progress, success and failure lines.
 */
package com.oblatro.meridian.util.properties;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DataSourceValidator and MeridianDataSourceValidator as run from the command line, against an
 * embedded Derby database.
 */
public class DataSourceValidatorsTest {

	private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	/**
	 * No ;create=true here, so the tools only open the database that principals() created.
	 */
	private static final String URL = "jdbc:derby:memory:validators";

	/**
	 * Runs once before all tests; the in-memory database outlives the closed connection, so the
	 * validators still find the table.
	 */
	@BeforeClass
	public static void principals() throws Exception {
		System.setProperty("derby.stream.error.file", new File("target/derby.log").getPath());
		try (Connection c = DriverManager.getConnection(URL + ";create=true", "mpm", "mpm"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE PRINCIPAL (PRINCIPAL_ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64) NOT NULL)");
			s.execute("INSERT INTO PRINCIPAL VALUES (1, 'admin')");
		}
	}

	/**
	 * System.out is restored in finally even if a validator throws.
	 */
	private static String stdout(Runnable tool) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			tool.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void dataSourceValidatorConnects() {
		// Arguments are driver class, URL, user and password.
		String out = stdout(() -> DataSourceValidator.main(new String[] { DRIVER, URL, "mpm", "mpm" }));
		assertTrue(out, out.contains("About to validate datasource"));
		assertTrue(out, out.contains("Finished validating datasource"));
		// a driver that is not there
		out = stdout(() -> DataSourceValidator.main(new String[] { "no.such.Driver", URL, "mpm", "mpm" }));
		assertTrue(out, out.contains("Failed to validate datasource"));
	}

	@Test
	public void meridianDataSourceValidatorLooksTheUserUpInThePrincipalTable() {
		// Two more arguments than DataSourceValidator takes: the user name to look up in PRINCIPAL
		// and a password.
		String out = stdout(() -> MeridianDataSourceValidator.main(new String[] { DRIVER, URL, "mpm", "mpm", "admin", "pw" }));
		assertTrue(out, out.contains("There is a username that matches your meridian username."));
		assertTrue(out, !out.contains("Failed"));
		// nobody has no PRINCIPAL row, so the miss is reported and the run counts as not fully
		// validated.
		out = stdout(() -> MeridianDataSourceValidator.main(new String[] { DRIVER, URL, "mpm", "mpm", "nobody", "pw" }));
		assertTrue(out, out.contains("Unable to find meridian user of the name nobody"));
		assertTrue(out, out.contains("Failed to validate datasource fully"));
	}
}

/*
 * Two file-based Derby databases are created under the temporary folder and shut down again, and a
 * migrator.properties naming both is written into the same folder that is passed to ChildJvm.run.
 * Migrator then runs in a child JVM, and its output and the target table are checked. Each
 * database is shut down before the child starts and again after the test reads it, because
 * embedded Derby lets only one JVM boot a file database at a time.
 */
package com.oblatro.meridian.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * Migrator as run from the command line: it reads ./migrator.properties and copies the MESSAGES rows
 * of one database into another, here two embedded Derby databases.
 */
public class MigratorTest {

	/** Columns of MESSAGES as the schema defines them. */
	private static final String MESSAGES = "CREATE TABLE MESSAGES (MESSAGEID BIGINT, QUEUE VARCHAR(255),"
			+ " MESSAGESTATUS VARCHAR(255), AMOUNT DECIMAL(25,5), CURRENCYCODE VARCHAR(3), VALUEDATE VARCHAR(255), UNDERLYINGMESSAGE CLOB)";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A file database rather than an in-memory one, so the child JVM can open what this JVM
	 * created.
	 */
	private String url(String name) {
		return "jdbc:derby:" + new File(folder.getRoot(), name).getAbsolutePath();
	}

	/**
	 * Runs the statements in the given order on a database created if missing, then shuts it down
	 * so the child JVM can boot it.
	 */
	private void create(String name, String... sql) throws SQLException {
		System.setProperty("derby.stream.error.file", new File("target/derby.log").getPath());
		try (Connection c = DriverManager.getConnection(url(name) + ";create=true", "mpm", "mpm"); Statement s = c.createStatement()) {
			for (String statement : sql) {
				s.execute(statement);
			}
		}
		shutdown(name);
	}

	private void shutdown(String name) {
		try {
			DriverManager.getConnection(url(name) + ";shutdown=true");
		} catch (SQLException expected) {
			// Derby reports a clean shutdown as an exception
		}
	}

	/**
	 * Written to the temporary root passed to ChildJvm.run; a null batch size leaves the batchSize
	 * line out entirely, which the second test needs.
	 */
	private void settings(String batchSize) throws Exception {
		Files.write(new File(folder.getRoot(), "migrator.properties").toPath(), ("fromDriver=org.apache.derby.jdbc.EmbeddedDriver\n"
				+ "fromUri=" + url("from") + "\nfromUser=mpm\nfromPassword=mpm\n"
				+ "toDriver=org.apache.derby.jdbc.EmbeddedDriver\n"
				+ "toUri=" + url("to") + "\ntoUser=mpm\ntoPassword=mpm\n"
				+ "tables=messages\n" + (batchSize == null ? "" : "batchSize=" + batchSize + "\n")).getBytes());
	}

	@Test
	public void copiesTheMessagesRowsInBatches() throws Exception {
		// Three rows cover a DECIMAL with fewer digits than its scale, a NULL CLOB and a NULL
		// VALUEDATE. With batchSize 2 they do not fill a whole number of batches, and all three
		// still have to arrive.
		create("from", MESSAGES,
				"INSERT INTO MESSAGES VALUES (1, 'INBOUND', 'NEW', 100.5, 'EUR', '20260102', '{1:F01BANKBEBBAXXX}')",
				"INSERT INTO MESSAGES VALUES (2, 'INBOUND', 'NEW', 20, 'GBP', '20260102', NULL)",
				"INSERT INTO MESSAGES VALUES (3, 'OUTBOUND', 'SENT', 3.25, 'USD', NULL, 'text')");
		create("to", MESSAGES);
		settings("2");

		ChildJvm run = ChildJvm.run(folder.getRoot(), null, Migrator.class.getName());

		assertTrue(run.out + run.err, run.out.contains("rows read: 3; rows written: 3"));
		try (Connection c = DriverManager.getConnection(url("to"), "mpm", "mpm"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT MESSAGEID, AMOUNT, UNDERLYINGMESSAGE FROM MESSAGES ORDER BY MESSAGEID")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getLong(1));
			// DECIMAL(25,5) keeps five decimals, so 100.5 reads back as 100.50000.
			assertEquals("100.50000", rs.getBigDecimal(2).toPlainString());
			assertEquals("{1:F01BANKBEBBAXXX}", rs.getString(3));
			// Row 2 is only stepped over; row 3 shows that the last row arrived too.
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertEquals(3, rs.getLong(1));
		} finally {
			shutdown("to");
		}
	}

	@Test
	public void theBatchSizeIsRequired() throws Exception {
		// Without batchSize the child fails to parse it and throws NumberFormatException before it
		// prints Run starting, so no databases are needed here.
		settings(null);
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, Migrator.class.getName());
		assertTrue(run.err, run.err.contains("java.lang.NumberFormatException"));
		assertTrue(run.out, !run.out.contains("Run starting"));
	}
}

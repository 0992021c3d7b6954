/*
 * Each test builds the BICPLUSIBAN and IBANSTRUCTURE tables and their empty SEC copies in a named
 * in-memory Derby database, and drops a BI and an IS file into the in folder. It then writes a
 * properties file that points the tool at the same database and folders, runs main, and captures
 * what the tool prints. Checks follow in that order: first the printed success or failure line,
 * then the table contents read through the test's own still-open Statement, and last the in,
 * archive and rejected folders.
 */
package com.oblatro.meridian.util.bicupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BICPLUSIBANUpload as run from the command line (-properties:file), loading a BI and an IS file into
 * an embedded Derby database (dbVendor DB2) and moving them to the archive or the reject folder.
 */
public class BICPLUSIBANUploadTest {

	/**
	 * The schema's RECORDKEY, FLAG, UPDATEDATE and CUSTOMERID, and the columns BIFileUpload maps the
	 * file's columns to.
	 */
	private static final String BICPLUSIBAN = "CREATE TABLE BICPLUSIBAN (RECORDKEY VARCHAR(255), FLAG VARCHAR(255),"
			+ " UPDATEDATE VARCHAR(255), CUSTOMERID VARCHAR(255)"
			+ ", TAG VARCHAR(255), INSTITUTION VARCHAR(255), CITY VARCHAR(255), BRANCH VARCHAR(255), BIC VARCHAR(255)"
			+ ", UNIQUEBIC VARCHAR(255), IBANBIC VARCHAR(255), ROUTINGBIC VARCHAR(255), PARENTBANK VARCHAR(255)"
			+ ", COUNTRY VARCHAR(255), NATID VARCHAR(255), NATUID VARCHAR(255), IBANCOUNTRY VARCHAR(255)"
			+ ", IBANNATID VARCHAR(255), IBANUID VARCHAR(255), OTHERNATID1 VARCHAR(255), OTHERNATID2 VARCHAR(255)"
			+ ", CHIPS VARCHAR(255), SUBTYPE VARCHAR(255), SERVICES VARCHAR(255), QUALIFIER VARCHAR(255)"
			+ ", SPECCODE VARCHAR(255), ADDRESS VARCHAR(255), ZIPCODE VARCHAR(255), LOCATION VARCHAR(255)"
			+ ", COUNTRYNAME VARCHAR(255), POBNUMBER VARCHAR(255), POBZIP VARCHAR(255), POBLOCATION VARCHAR(255)"
			+ ", POBCOUNTRY VARCHAR(255), NATIDEXPDATE VARCHAR(255))";
	/** IBANSTRUCTURE as the schema defines it. */
	private static final String IBANSTRUCTURE = "CREATE TABLE IBANSTRUCTURE (ACCOUNTLEN VARCHAR(255), ACCOUNTPOS VARCHAR(255),"
			+ " BANKIDLEN VARCHAR(255), BANKIDPOS VARCHAR(255), BRANCHIDLEN VARCHAR(255), BRANCHIDPOS VARCHAR(255),"
			+ " FLAG VARCHAR(255), IBANCHECKLEN VARCHAR(255), IBANCHECKPOS VARCHAR(255), IBANCOUNTRY VARCHAR(255),"
			+ " IBANCOUNTRYLEN VARCHAR(255), IBANCOUNTRYPOS VARCHAR(255), IBANNATIDLEN VARCHAR(255), IBANTOTALLEN VARCHAR(255),"
			+ " ID BIGINT, MANCOMMENCEDATE VARCHAR(255), OPTCOMMENCEDATE VARCHAR(255), SEPA VARCHAR(255), TAG VARCHAR(255))";

	/**
	 * Tab-separated header of a BI file; each test appends one data row whose fields line up with
	 * these ten column names, and every line ends in a newline.
	 */
	private static final String BI_HEADER = "TAG\tMODIFICATION FLAG\tRECORD KEY\tINSTITUTION NAME\tCITY HEADING\tBIC CODE\tBRANCH CODE\tCOUNTRY CODE"
			+ "\tPHYSICAL ADDRESS 1\tPHYSICAL ADDRESS 2\n";
	/**
	 * A complete IS file with one BE row; its BRANCH IDENTIFIER POSITION field is empty, which the
	 * full upload expects to land as NULL in BRANCHIDPOS, while IBAN TOTAL LENGTH 16 lands in
	 * IBANTOTALLEN.
	 */
	private static final String IS_FILE = "TAG\tMODIFICATION FLAG\tIBAN COUNTRY CODE\tIBAN COUNTRY CODE POSITION\tIBAN COUNTRY CODE LENGTH"
			+ "\tIBAN CHECK DIGITS POSITION\tIBAN CHECK DIGITS LENGTH\tBANK IDENTIFIER POSITION\tBANK IDENTIFIER LENGTH"
			+ "\tBRANCH IDENTIFIER POSITION\tBRANCH IDENTIFIER LENGTH\tIBAN NATIONAL ID LENGTH\tACCOUNT NUMBER POSITION"
			+ "\tACCOUNT NUMBER LENGTH\tIBAN TOTAL LENGTH\n"
			+ "IS\tA\tBE\t1\t2\t3\t2\t5\t3\t\t0\t3\t8\t9\t16\n";

	/**
	 * A fresh root per test for the in, archive, rejected and temp folders and the properties
	 * file, so archived or rejected files of one test never show up in another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates the subfolder on first use and returns the same path on later calls, so a test can
	 * fill a folder and later count its entries through the same call.
	 */
	private File dir(String name) {
		File dir = new File(folder.getRoot(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The tool reaches this database through the url property, built from the same name, so it
	 * sees the tables and rows the test created; Derby's log goes to target/derby.log.
	 */
	private Connection database(String name) throws SQLException {
		System.setProperty("derby.stream.error.file", new File("target/derby.log").getPath());
		return DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true", "mpm", "mpm");
	}

	/**
	 * Only the database name varies per test; dbVendor DB2 and the embedded Derby driver are
	 * fixed, and the returned text is everything the tool printed to standard output.
	 */
	private String upload(String database) throws Exception {
		File properties = new File(folder.getRoot(), "bicplusibanLoader.properties");
		Files.write(properties.toPath(), ("folderPath=" + dir("in") + "\narchiveDir=" + dir("archive") + "\nrejectDir=" + dir("rejected")
				+ "\ntempDir=" + dir("temp") + "\ndbVendor=DB2\ndbDriver=org.apache.derby.jdbc.EmbeddedDriver\n"
				+ "url=jdbc:derby:memory:" + database + "\nusername=mpm\npassword=mpm\n").getBytes());
		// System.out is put back in finally, so a main that throws does not leave later output
		// going into this buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, so nothing the tool printed is still held in the PrintStream when the buffer
		// is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			BICPLUSIBANUpload.main(new String[] { "-properties:" + properties.getPath() });
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	/**
	 * The name carries the file type and a date; that date part later shows up in UPDATEDATE and
	 * in the archived file names.
	 */
	private void file(String name, String text) throws Exception {
		Files.write(new File(dir("in"), name).toPath(), text.getBytes());
	}

	/**
	 * Columns are joined by commas and each row ends in a semicolon, with SQL NULL written as
	 * null; for example rows (a, b) and (c, NULL) give a,b;c,null; and no rows give an empty
	 * string.
	 */
	private static String query(Statement s, String sql) throws SQLException {
		try (ResultSet rs = s.executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? "," : "").append(rs.getString(i));
				}
				rows.append(";");
			}
			return rows.toString();
		}
	}

	@Test
	public void loadsAFullUploadKeepingLocalEntriesAndArchivesTheFiles() throws Exception {
		try (Connection c = database("bicFull"); Statement s = c.createStatement()) {
			s.execute(BICPLUSIBAN);
			// CREATE TABLE ... AS SELECT ... WITH NO DATA copies the columns of BICPLUSIBAN into
			// an empty BICPLUSIBANSEC; the same is done for IBANSTRUCTURE below.
			s.execute("CREATE TABLE BICPLUSIBANSEC AS SELECT * FROM BICPLUSIBAN WITH NO DATA");
			s.execute(IBANSTRUCTURE);
			s.execute("CREATE TABLE IBANSTRUCTURESEC AS SELECT * FROM IBANSTRUCTURE WITH NO DATA");
			// One existing row without a CUSTOMERID and one with CUSTOMERID C1; after the upload
			// only the C1 row is still listed among the rows whose FLAG is not K.
			s.execute("INSERT INTO BICPLUSIBAN (RECORDKEY, INSTITUTION, BIC) VALUES ('OLD00001', 'OLD BANK', 'OLDBBEBB')");
			s.execute("INSERT INTO BICPLUSIBAN (RECORDKEY, INSTITUTION, CUSTOMERID) VALUES ('LOC00001', 'LOCAL BANK', 'C1')");
			file("BI_20260105.txt", BI_HEADER + "BI\tA\tBE000001\tBANK ONE\tBRUSSELS\tBANKBEBB\tXXX\tBE\t1 RIVER ROAD\tFLOOR 3\n");
			file("IS_20260105.txt", IS_FILE);

			String out = upload("bicFull");

			assertTrue(out, out.contains("UPLOAD SUCCESSFUL"));
			// Rows flagged K are left out. BIC is BIC CODE and BRANCH CODE joined, so BANKBEBB and
			// XXX give BANKBEBBXXX.
			assertEquals("BE000001,BANKBEBBXXX,null;LOC00001,null,C1;", query(s,
					"SELECT RECORDKEY, BIC, CUSTOMERID FROM BICPLUSIBAN WHERE FLAG IS NULL OR FLAG <> 'K' ORDER BY RECORDKEY"));
			// both address lines are merged into ADDRESS
			assertEquals("1 RIVER ROAD FLOOR 3;", query(s, "SELECT TRIM(ADDRESS) FROM BICPLUSIBAN WHERE RECORDKEY = 'BE000001'"));
			// Exactly one row carries FLAG K, and its UPDATEDATE is the date part of the uploaded
			// file names.
			assertEquals("20260105;", query(s, "SELECT UPDATEDATE FROM BICPLUSIBAN WHERE FLAG = 'K'"));
			assertEquals("BE,null,16;", query(s, "SELECT IBANCOUNTRY, BRANCHIDPOS, IBANTOTALLEN FROM IBANSTRUCTURE"));
			// The SEC table is empty after a successful upload.
			assertEquals("", query(s, "SELECT RECORDKEY FROM BICPLUSIBANSEC"));
		}
		// Both files have left the in folder; each archived name is the original with an
		// underscore and 14 digits inserted before .txt.
		assertEquals(0, dir("in").list().length);
		String[] archived = dir("archive").list();
		assertEquals(2, archived.length);
		for (String name : archived) {
			assertTrue(name, name.matches("(BI|IS)_20260105_[0-9]{14}\\.txt"));
		}
	}

	@Test
	public void rejectsAFileWithInvalidRows() throws Exception {
		// The BI row below has an empty INSTITUTION NAME, and its last two columns are missing.
		try (Connection c = database("bicReject"); Statement s = c.createStatement()) {
			s.execute(BICPLUSIBAN);
			s.execute("CREATE TABLE BICPLUSIBANSEC AS SELECT * FROM BICPLUSIBAN WITH NO DATA");
			s.execute(IBANSTRUCTURE);
			s.execute("CREATE TABLE IBANSTRUCTURESEC AS SELECT * FROM IBANSTRUCTURE WITH NO DATA");
			// the institution name is mandatory
			file("BI_20260105.txt", BI_HEADER + "BI\tA\tBE000001\t\tBRUSSELS\tBANKBEBB\tXXX\tBE\n");
			file("IS_20260105.txt", IS_FILE);

			String out = upload("bicReject");

			assertTrue(out, out.contains("UPLOAD FAILED."));
			// Both files go to rejected, the valid IS file included, and none reach the archive.
			assertEquals(2, dir("rejected").list().length);
			assertEquals(0, dir("archive").list().length);
		}
	}
}

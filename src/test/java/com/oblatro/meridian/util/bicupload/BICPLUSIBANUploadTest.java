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

	private static final String BICPLUSIBAN = "CREATE TABLE BICPLUSIBAN (TAG VARCHAR(2), FLAG VARCHAR(1),"
			+ " RECORDKEY VARCHAR(8) NOT NULL, INSTITUTION VARCHAR(105), CITY VARCHAR(35), BRANCH VARCHAR(70), BIC VARCHAR(11),"
			+ " UNIQUEBIC VARCHAR(11), IBANBIC VARCHAR(11), ROUTINGBIC VARCHAR(11), PARENTBANK VARCHAR(4), COUNTRY VARCHAR(2),"
			+ " NATID VARCHAR(15), NATUID VARCHAR(15), IBANCOUNTRY VARCHAR(2), IBANNATID VARCHAR(15), IBANUID VARCHAR(15),"
			+ " OTHERNATID1 VARCHAR(17), OTHERNATID2 VARCHAR(17), CHIPS VARCHAR(6), SUBTYPE VARCHAR(4), SERVICES VARCHAR(60),"
			+ " QUALIFIER VARCHAR(35), SPECCODE VARCHAR(6), ADDRESS VARCHAR(140), ZIPCODE VARCHAR(15), LOCATION VARCHAR(90),"
			+ " COUNTRYNAME VARCHAR(70), POBNUMBER VARCHAR(35), POBZIP VARCHAR(15), POBLOCATION VARCHAR(90),"
			+ " POBCOUNTRY VARCHAR(70), NATIDEXPDATE VARCHAR(8), UPDATEDATE VARCHAR(8), CUSTOMERID VARCHAR(20))";
	private static final String IBANSTRUCTURE = "CREATE TABLE IBANSTRUCTURE (TAG VARCHAR(2), FLAG VARCHAR(1),"
			+ " IBANCOUNTRY VARCHAR(2) NOT NULL, IBANCOUNTRYPOS INTEGER, IBANCOUNTRYLEN INTEGER, IBANCHECKPOS INTEGER,"
			+ " IBANCHECKLEN INTEGER, BANKIDPOS INTEGER, BANKIDLEN INTEGER, BRANCHIDPOS INTEGER, BRANCHIDLEN INTEGER,"
			+ " IBANNATIDLEN INTEGER, ACCOUNTPOS INTEGER, ACCOUNTLEN INTEGER, IBANTOTALLEN INTEGER)";

	private static final String BI_HEADER = "TAG\tMODIFICATION FLAG\tRECORD KEY\tINSTITUTION NAME\tCITY HEADING\tBIC CODE\tBRANCH CODE\tCOUNTRY CODE\n";
	private static final String IS_FILE = "TAG\tMODIFICATION FLAG\tIBAN COUNTRY CODE\tIBAN COUNTRY CODE POSITION\tIBAN COUNTRY CODE LENGTH"
			+ "\tIBAN CHECK DIGITS POSITION\tIBAN CHECK DIGITS LENGTH\tBANK IDENTIFIER POSITION\tBANK IDENTIFIER LENGTH"
			+ "\tBRANCH IDENTIFIER POSITION\tBRANCH IDENTIFIER LENGTH\tIBAN NATIONAL ID LENGTH\tACCOUNT NUMBER POSITION"
			+ "\tACCOUNT NUMBER LENGTH\tIBAN TOTAL LENGTH\n"
			+ "IS\tA\tBE\t1\t2\t3\t2\t5\t3\t\t0\t3\t8\t9\t16\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir(String name) {
		File dir = new File(folder.getRoot(), name);
		dir.mkdirs();
		return dir;
	}

	private Connection database(String name) throws SQLException {
		System.setProperty("derby.stream.error.file", new File("target/derby.log").getPath());
		return DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true", "mpm", "mpm");
	}

	private String upload(String database) throws Exception {
		File properties = new File(folder.getRoot(), "bicplusibanLoader.properties");
		Files.write(properties.toPath(), ("folderPath=" + dir("in") + "\narchiveDir=" + dir("archive") + "\nrejectDir=" + dir("rejected")
				+ "\ntempDir=" + dir("temp") + "\ndbVendor=DB2\ndbDriver=org.apache.derby.jdbc.EmbeddedDriver\n"
				+ "url=jdbc:derby:memory:" + database + "\nusername=mpm\npassword=mpm\n").getBytes());
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			BICPLUSIBANUpload.main(new String[] { "-properties:" + properties.getPath() });
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	private void file(String name, String text) throws Exception {
		Files.write(new File(dir("in"), name).toPath(), text.getBytes());
	}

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
			s.execute("CREATE TABLE BICPLUSIBANSEC AS SELECT * FROM BICPLUSIBAN WITH NO DATA");
			s.execute(IBANSTRUCTURE);
			s.execute("CREATE TABLE IBANSTRUCTURESEC AS SELECT * FROM IBANSTRUCTURE WITH NO DATA");
			s.execute("INSERT INTO BICPLUSIBAN (RECORDKEY, INSTITUTION, BIC) VALUES ('OLD00001', 'OLD BANK', 'OLDBBEBB')");
			s.execute("INSERT INTO BICPLUSIBAN (RECORDKEY, INSTITUTION, CUSTOMERID) VALUES ('LOC00001', 'LOCAL BANK', 'C1')");
			file("BI_20260105.txt", BI_HEADER + "BI\tA\tBE000001\tBANK ONE\tBRUSSELS\tBANKBEBB\tXXX\tBE\n");
			file("IS_20260105.txt", IS_FILE);

			String out = upload("bicFull");

			assertTrue(out, out.contains("UPLOAD SUCCESSFUL"));
			assertEquals("BE000001,BANKBEBBXXX,null;LOC00001,null,C1;", query(s,
					"SELECT RECORDKEY, BIC, CUSTOMERID FROM BICPLUSIBAN WHERE FLAG IS NULL OR FLAG <> 'K' ORDER BY RECORDKEY"));
			assertEquals("20260105;", query(s, "SELECT UPDATEDATE FROM BICPLUSIBAN WHERE FLAG = 'K'"));
			assertEquals("BE,null,16;", query(s, "SELECT IBANCOUNTRY, BRANCHIDPOS, IBANTOTALLEN FROM IBANSTRUCTURE"));
			assertEquals("", query(s, "SELECT RECORDKEY FROM BICPLUSIBANSEC"));
		}
		assertEquals(0, dir("in").list().length);
		String[] archived = dir("archive").list();
		assertEquals(2, archived.length);
		for (String name : archived) {
			assertTrue(name, name.matches("(BI|IS)_20260105_[0-9]{14}\\.txt"));
		}
	}

	@Test
	public void rejectsAFileWithInvalidRows() throws Exception {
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
			assertEquals(2, dir("rejected").list().length);
			assertEquals(0, dir("archive").list().length);
		}
	}
}

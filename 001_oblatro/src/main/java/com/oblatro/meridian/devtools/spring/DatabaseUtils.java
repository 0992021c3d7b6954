/*
 * Reports the version of a SQL Server database from the command line. main parses long options,
 * preloads three JDBC driver classes, opens one connection as a check, then wraps the connection
 * string in a single-connection JdbcTemplate and hands it to determineSqlServerVersion. That
 * method queries SERVERPROPERTY values first and, if anything on that path throws, falls back to
 * @@VERSION and a fixed table of known version strings. getConnection splits an optional
 * "username/password:" prefix off a JDBC URL.
 */
package com.oblatro.meridian.devtools.spring;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

@Deprecated
public class DatabaseUtils {

	/**
	 * A bundle to hold all data related to the version of a database
	 */
	public static class VersionData {
		/**
		 * First dotted part of versionString; in single-line output mode main uses it as the
		 * process exit code.
		 */
		public long majorVersion;
		/**
		 * Second dotted part, so "8.00.2039" gives majorVersion 8 and minorVersion 0, because
		 * Long.parseLong("00") is 0.
		 */
		public long minorVersion;
		public String versionString;
		public String productLevel;
		public String edition;
		/**
		 * Version, level and edition joined by single spaces on the SERVERPROPERTY path, but only
		 * the bare version string on the fallback path.
		 */
		public String combined;
	}

	/**
	 * Determine the version of the SQL Server database behind the template.
	 */
	public static VersionData determineSqlServerVersion(JdbcTemplate jt) {
		VersionData vd = new VersionData();
		try {
			// Any failure from here to the end of the try block is caught below and switches to
			// the fallback query: the query itself, a cast to String, a row count other than one,
			// or an unparseable version.
			List result = jt.queryForList("SELECT SERVERPROPERTY('productversion') AS productVersion, SERVERPROPERTY ('productlevel') AS productLevel, SERVERPROPERTY ('edition') AS edition");
			// requiredUniqueResult throws when the list is empty or holds more than one distinct
			// row.
			Map row = (Map) DataAccessUtils.requiredUniqueResult(result);
			vd.versionString = (String) row.get("productVersion");
			vd.productLevel = (String) row.get("productLevel");
			vd.edition = (String) row.get("edition");
			vd.combined = vd.versionString + " " + vd.productLevel + " " + vd.edition;
			// matches() needs the whole string to fit three dotted parts, so a four-part string
			// such as "9.00.1399.06" fails here and triggers the fallback.
			Pattern versionPattern = Pattern.compile("([0-9]+)\\.([0-9]*)\\.([0-9]*)");
			Matcher matcher = versionPattern.matcher(vd.versionString);
			if (!matcher.matches()) {
				throw new IllegalStateException("Cannot parse version string '" + vd.versionString + "'");
			}
			vd.majorVersion = Long.parseLong(matcher.group(1));
			// Groups two and three may be empty, so "7..1" matches, but Long.parseLong("") then
			// throws NumberFormatException, which is also caught below.
			vd.minorVersion = Long.parseLong(matcher.group(2));
		} catch (Exception e1) {
			// must be v6.5 or v7.0
			try {
				// Only the first row is read; an empty result makes get(0) throw, which ends in
				// the IllegalArgumentException below.
				List result = jt.queryForList("SELECT @@VERSION AS version");
				Map row = (Map) result.get(0);
				vd.versionString = (String) row.get("version");
				// Only exact string equality selects a label; any other text falls through to the
				// final else.
				if (vd.versionString.equals("7.00.1063")) {
					vd.productLevel = "SQL Server 7.0 Service Pack 4 (SP4)";
				} else if (vd.versionString.equals("7.00.961")) {
					vd.productLevel = "SQL Server 7.0 Service Pack 4 (SP3)";
				} else if (vd.versionString.equals("7.00.842")) {
					vd.productLevel = "SQL Server 7.0 Service Pack 4 (SP2)";
				} else if (vd.versionString.equals("7.00.699")) {
					vd.productLevel = "SQL Server 7.0 Service Pack 4 (SP1)";
				} else if (vd.versionString.equals("7.00.623")) {
					vd.productLevel = "SQL Server 7.0 RTM";
				} else if (vd.versionString.equals("6.50.623")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 5a (SP5a) Update";
				} else if (vd.versionString.equals("6.50.416")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 5a (SP5a)";
				} else if (vd.versionString.equals("6.50.415")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 5 (SP5)";
				} else if (vd.versionString.equals("6.50.281")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 4 (SP4)";
				} else if (vd.versionString.equals("6.50.258")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 3 (SP3)";
				} else if (vd.versionString.equals("6.50.240")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 2 (SP2)";
				} else if (vd.versionString.equals("6.50.213")) {
					vd.productLevel = "SQL Server 6.5 Service Pack 1 (SP1)";
				} else if (vd.versionString.equals("6.50.201")) {
					vd.productLevel = "SQL Server 6.5 RTM";
				} else {
					vd.productLevel = "SQL Server " + (Map) result.get(result.size()-1);
				}
				Pattern versionPattern = Pattern.compile("([0-9]+)\\.([0-9]*)\\.([0-9]*)");
				Matcher matcher = versionPattern.matcher(vd.versionString);
				// The fallback version must also be exactly three dotted parts, or it ends in the
				// IllegalArgumentException below.
				if (!matcher.matches()) {
					throw new IllegalStateException("Cannot parse version string '" + vd.versionString + "'");
				}
				vd.majorVersion = Long.parseLong(matcher.group(1));
				vd.minorVersion = Long.parseLong(matcher.group(2));
				vd.combined = vd.versionString;
			} catch (Exception e2) {
				// Both attempts have failed; only the second failure is kept as the cause, and the
				// first is discarded.
				throw (IllegalArgumentException) new IllegalArgumentException("Supplied connection is not a known SQL Server database version").initCause(e2);
			}
		}
		return vd;
	}

	/**
	 * Create a connection from the supplied string.
	 *
	 * @param url in the form username/password:jdbcUrl. The username/password part is optional.
	 */
	public static Connection getConnection(String url) throws SQLException {
		String username = null;
		String password = null;
		// The first "jdbc:" marks where the real URL starts, and anything before it is treated as
		// credentials.
		int pos = url.indexOf("jdbc:");
		if (pos == -1) {
			throw new IllegalArgumentException("Invalid JDBC URL");
		}
		if (pos > 0) {
			// there is a username/password part
			String credentials = url.substring(0, pos - 1);
			url = url.substring(pos);
			pos = credentials.indexOf("/");
			// In "user/pw" the slash is at index 4, giving username "user" and password "pw". A
			// prefix with no slash, or a leading slash, becomes the username alone and leaves
			// password null.
			if (pos > 0) {
				username = credentials.substring(0, pos);
				password = credentials.substring(pos + 1);
			} else {
				username = credentials;
			}
		}
		Connection connection;
		// The three-argument DriverManager call is used only when a credentials prefix was
		// present.
		if (username == null) {
			connection = DriverManager.getConnection(url);
		} else {
			connection = DriverManager.getConnection(url, username, password);
		}
		return connection;
	}

	private static void usage() {
		System.out.println("Usage: com.oblatro.meridian.devtools.spring.DatabaseVersion [options]");
		System.out.println("");
		System.out.println("where [options] are:");
		System.out.println("-h --help           display this usage text");
		System.out.println("-v --version        display a version string and exit");
		System.out.println("-c --connection=xxx a JDBC connection string");
		System.out.println("-u --username=xxx   (optional) a username for the connection");
		System.out.println("-p --password=xxx   (optional) a password for the connection");
		System.out.println("-1 --output1        (default) display a 1-line version string; exit code is major version number");
		System.out.println("-2 --output2        display a multi-line version string (in name=value format)");
		System.out.println();
		System.out.println("This program will work with known SqlServer, DB2 or Oracle databases");
		System.out.println();
		System.out.println("For the JDBC URLs above, if the database driver does not support ");
		System.out.println("including username/password in the URL, you can still specify it ");
		System.out.println("here by prefixing it to this argument in the form username/password:jdbc:...");
		System.out.println();
		System.out.println("For more information, run 'javadoc com.oblatro.meridian.devtools.spring.DatabaseVersion'");
	}

	/** Exit the application, outputting the supplied message */
	private static void abort(String message) {
		// Exit status 1 follows the message on stderr.
		System.err.println(message);
		System.exit(1);
	}

	/**
	 * Determine and print the version of the database at the given connection.
	 */
	public static void main(String[] args) throws SQLException {
		boolean version = false;
		boolean output1 = true;
		boolean output2 = false;
		String connection = null;
		String username = null;
		String password = null;

		// pre-load known driver classes to eliminate a source of errors later
		try {
			// Loading a driver class registers it with DriverManager; a missing class only prints
			// a warning, so the other databases can still be reached.
			Class.forName("com.ibm.as400.access.AS400JDBCDriver");
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Warning: DB2 driver (com.ibm.as400.access.AS400JDBCDriver) not found; should have jt400.jar in classpath");
		}
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Warning: Oracle driver (oracle.jdbc.driver.OracleDriver) not found; should have classes12.jar in classpath");
		}
		try {
			Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Warning: MS SqlServer driver (com.microsoft.jdbc.sqlserver.SQLServerDriver) not found; should have msbase.jar, mssqlserver.jar and msutil.jar in classpath");
		}

		// Parse command line options
		LongOpt[] longOpts = new LongOpt[7];
		StringBuffer sb = new StringBuffer();
		longOpts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
		longOpts[1] = new LongOpt("connection", LongOpt.REQUIRED_ARGUMENT, null, 'c');
		longOpts[2] = new LongOpt("username", LongOpt.REQUIRED_ARGUMENT, null, 'u');
		longOpts[3] = new LongOpt("password", LongOpt.REQUIRED_ARGUMENT, null, 'p');
		longOpts[4] = new LongOpt("version", LongOpt.NO_ARGUMENT, null, 'v');
		longOpts[5] = new LongOpt("output1", LongOpt.NO_ARGUMENT, null, '1');
		longOpts[6] = new LongOpt("output2", LongOpt.NO_ARGUMENT, null, '2');
		// The short-option string is empty, so options are matched through the long-option table;
		// the last LongOpt argument is the value getopt returns to the switch.
		Getopt g = new Getopt("DatabaseVersion", args, "", longOpts);
		// Unrecognized options are returned as '?', which no case handles, so they are silently
		// skipped.
		g.setOpterr(false); // We'll do our own error handling
		int c;
		while ((c = g.getopt()) != -1) {
			switch (c) {
			case 'h' :
				usage();
				System.exit(0);
				break;
			case 'v' :
				version = true;
				break;
			case 'c' :
				connection = g.getOptarg();
				break;
			case 'u' :
				username = g.getOptarg();
				break;
			case 'p' :
				password = g.getOptarg();
				break;
			case '1' :
				output1 = true;
				break;
			// Only output1 is read later, so whichever of --output1 and --output2 comes last
			// decides the format.
			case '2' :
				output1 = false;
				output2 = true;
				break;
			}
		}

		// This is checked only after all options are parsed, so --version wins over any other
		// option except --help.
		if (version) {
			System.out.println("Meridian database utility. Copyright 2006-2007 Example Corp");
			System.exit(0);
		}

		if (connection == null) {
			abort("Connection (--connection parameter) must be set");
		}

		// Connect to the database once to check the connection works
		if (username != null) {
			// This connection is opened only so that bad connection details surface early as a
			// SQLException; it is not kept.
			DriverManager.getConnection(connection, username, password);
		} else {
			getConnection(connection);
		}

		// Create the JDBC template to make operations easier.
		DataSource dataSource = new org.springframework.jdbc.datasource.SingleConnectionDataSource(connection, true);
		// The data source is built from the connection string alone with suppressClose set to
		// true, so every query through the template reuses one connection.
		JdbcTemplate jt = new JdbcTemplate(dataSource);

		VersionData versionData = new VersionData();
		// Only URLs starting with the jdbc:microsoft:sqlserver: prefix are handled; any other URL
		// throws IllegalArgumentException.
		if (connection.startsWith("jdbc:microsoft:sqlserver:")) {
			versionData = determineSqlServerVersion(jt);
			if (output1) {
				System.out.println(versionData.combined);
				System.exit((int) versionData.majorVersion); // exit code is the major version number
			} else {
				// Multi-line output uses name=value pairs; main then returns normally instead of
				// exiting with the version number.
				System.out.println("connection=" + connection);
				System.out.println("versionString=" + versionData.versionString);
				System.out.println("productLevel=" + versionData.productLevel);
				System.out.println("edition=" + versionData.edition);
			}
		} else {
			throw new IllegalArgumentException("Can not determine version data from connection string '" + connection + "'");
		}
	}
}

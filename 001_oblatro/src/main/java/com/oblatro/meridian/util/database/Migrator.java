/*
 * Copies rows table by table from one JDBC database to another, configured from
 * migrator.properties in the working directory. The constructor loads both drivers and opens both
 * connections with autocommit off. For each comma-separated table name, run calls init, which
 * reads the column metadata and prepares matching select, insert and count statements. Run then
 * copies each row column by column and commits the write connection at batch boundaries.
 * Statements, column lists and counters are instance fields that init and run overwrite, so they
 * describe only the table currently in progress.
 */
package com.oblatro.meridian.util.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

@SuppressWarnings({"JavaDoc", "UseOfSystemOutOrSystemErr"})
@Deprecated
public class Migrator {

	// Placeholder plus separator: init appends it noOfColumns-1 times and then adds a final bare
	// ?, so three columns give '?, ?, ?'.
	private static final String QM = "?, ";


	private String fromDriver;
	private String toDriver;

	private String fromUri;
	private String toUri;

	private String fromUser;
	private String fromPw;
	private String toUser;
	private String toPw;

	private String tablesToMigrate;

	// Serves both as the JDBC fetch size and as the commit interval; a value of zero makes the
	// modulo in run throw ArithmeticException.
	private int batchSize;

	private Connection readConn;
	private Connection writeConn;

	private PreparedStatement readPS;
	private PreparedStatement writePS;
	private PreparedStatement countPS;

	private ResultSet readRS;
	private ResultSet countRS;

	private DatabaseMetaData dbMeta;

	private int noOfColumns;

	private int noOfRowsRead;
	private int noOfRowsProcessed;


	public Migrator() throws SQLException, ClassNotFoundException, IOException {
		Properties props = new Properties();
		props.load(new FileInputStream(new File("migrator.properties")));

        this.fromDriver = props.getProperty("fromDriver");
		this.fromUri = props.getProperty("fromUri");

		this.toDriver = props.getProperty("toDriver");
		this.toUri = props.getProperty("toUri");

		this.fromUser = props.getProperty("fromUser");
		this.fromPw = props.getProperty("fromPassword");
		this.toUser = props.getProperty("toUser");
		this.toPw = props.getProperty("toPassword");

		String batchSizeStr = props.getProperty("batchSize");
		// parseInt throws NumberFormatException when batchSize is missing or not numeric, which
		// aborts construction before any connection opens.
		this.batchSize = Integer.parseInt(batchSizeStr);

		this.tablesToMigrate = props.getProperty("tables");

		// Loads both driver classes so that DriverManager can find them for the URIs below.
		Class.forName(fromDriver);
		Class.forName(toDriver);

		this.readConn = DriverManager.getConnection(fromUri, fromUser, fromPw);
		this.writeConn = DriverManager.getConnection(toUri, toUser, toPw);

		// Set the autocommit value to false but set read isolation, so we don't catch
		// any partially committed data.
		readConn.setAutoCommit(false);
		writeConn.setAutoCommit(false);
		writeConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

		// Set up a database meta data object for the read database.
		dbMeta = readConn.getMetaData();
	}


	private void init(String tableName) throws SQLException {
		// Get the columns in the messages table.
		ResultSet tablesRs = dbMeta.getColumns(null, null, tableName, null);

		StringBuffer colsBuff = new StringBuffer();
		noOfColumns = 0;
		// Each metadata row describes one column; the ', ' added after the last name is cut off
		// below.
		while(tablesRs.next()) {
			colsBuff.append(tablesRs.getString("COLUMN_NAME"));
			colsBuff.append(", ");
			noOfColumns++;
		}
		tablesRs.close();

		// If metadata returns no columns, the length is 0 and substring(0, -2) throws.
		columns = colsBuff.toString().substring(0, colsBuff.length() - 2);

		StringBuffer sb = new StringBuffer();
		for(int i = 1; i <= noOfColumns-1; i++) {
			sb.append(QM);
		}
		sb.append("?");
		columnQMs = sb.toString();

		String readSql = "select " + columns + " from " + "messages";
		this.readPS = readConn.prepareStatement(readSql);
		readPS.setFetchDirection(ResultSet.FETCH_FORWARD);
		readPS.setFetchSize(batchSize);

		String writeSql = "insert into messages (" + columns + ") values(" + columnQMs + ")";
		this.writePS = writeConn.prepareStatement(writeSql);

		String countSql = "select count(*) from messages";
		countPS = readConn.prepareStatement(countSql);
	}

	private String columns;

	private String columnQMs;


	public void run() throws SQLException {
		System.out.println("Batch size = " + this.batchSize);

		StringTokenizer tableToks = new StringTokenizer(tablesToMigrate, ",");

		while(tableToks.hasMoreTokens()) {
			// Tokens are trimmed and upper-cased before being passed to init, so ' orders '
			// becomes ORDERS.
			String table = tableToks.nextToken().trim().toUpperCase();
			init(table);

			// Work out how many rows there are to process
			countRS = countPS.executeQuery();
			if(countRS.next()) {
				this.noOfRowsRead = countRS.getInt(1);
			}

			readRS = readPS.executeQuery();
			while(readRS.next()) {
				// JDBC indexes start at 1, and the select and insert list the same columns in the
				// same order, so column i of the read row fills placeholder i.
				for(int i = 1; i <= noOfColumns; i++) {
					writePS.setObject(i, readRS.getObject(i));
				}

				writePS.execute();

				noOfRowsProcessed++;

				// Check to see if the batch is complete.
				if(((noOfRowsProcessed) % this.batchSize == 0) || (noOfRowsProcessed == noOfRowsRead)) {
					writeConn.commit();
				}
			}
		}
	}

	
	public int getRowsRead() {
		return noOfRowsRead;
	}

	public int getRowsWritten() {
		return noOfRowsProcessed;
	}

	public static void main(String[] args) {
		  // SimpleDateFormat treats SSSSSS as milliseconds zero-padded to six digits, not as
		  // microseconds.
		  DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
		try {
			System.out.println("Initialising at " + df.format(new Date(System.currentTimeMillis())));

			Migrator m = new Migrator();

			System.out.println("Run starting at " + df.format(new Date(System.currentTimeMillis())));
			m.run();

			System.out.println("Run finished at " + df.format(new Date(System.currentTimeMillis())) + "; rows read: " + m.getRowsRead() + "; rows written: " + m.getRowsWritten());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

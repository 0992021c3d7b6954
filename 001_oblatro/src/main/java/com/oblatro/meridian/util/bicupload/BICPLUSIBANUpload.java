/*
 * Runs a command-line loader that reads a BI file and an IS file, in either full or delta form and
 * as txt or zip, from a folder and loads their tab-separated rows into two database tables over
 * JDBC. main fills the static settings from a property file and then creates an instance, whose
 * constructor already reads dbVendor, and calls performUpload. performUpload opens the connection,
 * picks one file of each kind, checks their name dates against the marker row stored by the
 * previous run, moves them to the temp dir, unzips them, and loads BI before IS. Before loading,
 * each main table is copied into its SEC table so that a failure can restore it. The fileDate
 * field carries the file's date from doUploadFile to endTransaction, and at the end the files go
 * to the archive or reject dir.
 */
package com.oblatro.meridian.util.bicupload;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.CommandLineArguments;
import com.oblatro.meridian.util.bicupload.fileupload.AbstractFileUpload;
import com.oblatro.meridian.util.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Holds one JDBC connection and the two name filters for a single run. An instance must only be
 * made after main has set the static settings, because the constructor reads dbVendor.
 */
public class BICPLUSIBANUpload
{
	public static final String _revision = "$Id: BICPLUSIBANUpload.java,v 1.1 2013-01-14 15:00:56 devuser Exp $";

  /**
   * Opened by initDatabaseConnection during initialize, and used by every method here that runs
   * SQL, so none of them may run before initialize returns true.
   */
  private Connection 	conn = null;
	/**
	 * Set by doUploadFile to the text between the first '_' and the first '.' of the file being
	 * loaded. IS is loaded after BI, so endTransaction sees the IS file's value, which equals the
	 * BI one because validateFileNameDates required the two to match.
	 */
	private String fileDate = null;

	/**
	 * Accepts BI_ or BIDELTA_, then exactly eight digits and a txt or zip extension in all upper
	 * or all lower case, so a mixed-case ".Txt" is rejected.
	 */
	private final static String BI_FILE_PATTERN = "^(BI|BIDELTA)_[0-9]{8}.(TXT|txt|ZIP|zip)$";
	private final static String IS_FILE_PATTERN = "^(IS|ISDELTA)_[0-9]{8}.(TXT|txt|ZIP|zip)$";

	private BIISFileFilter biFileFilter;
	private BIISFileFilter isFileFilter;

	/**
	 * Chooses the table pair (BICPLUSIBAN/BICPLUSIBANSEC or IBANSTRUCTURE/IBANSTRUCTURESEC) and
	 * the helper object each step uses.
	 */
	private enum FileType { BI, IS };

	// default properties
	private static String folderPath = "C:\\BICPLUSIBANUpload";
	/**
	 * These defaults are built from the default folderPath when the class loads. main then
	 * overwrites all of them from the property file, where a missing key yields null rather than
	 * keeping the default.
	 */
	private static String archiveDir = folderPath + "\\Archive";
	private static String rejectDir = folderPath + "\\Rejected";
	private static String tempDir = folderPath + "\\Temp";

	/**
	 * Set only by main from the property file; read by the constructor and initDatabaseConnection.
	 */
	private static String dbVendor = null;
	private static String dbDriver = null;
	private static String url = null;
	private static String username = null;
	private static String password = null;
	/**
	 * Prefix used to empty a whole table. The constructor gives DB2 DELETE FROM and every other
	 * vendor TRUNCATE TABLE.
	 */
	private String deleteOrTruncate = "DELETE FROM ";

	/**
	 * Helpers that supply column mappings, merge handling, row validation and key fields. Each is
	 * created once and reused for every row of its file type.
	 */
	private BIFileUpload biUpload = new BIFileUpload(null);
	private ISFileUpload isUpload = new ISFileUpload(null);

	public BICPLUSIBANUpload()
	{
		// The comparison is case-sensitive, so a value such as "db2" takes the TRUNCATE TABLE
		// branch.
		if(dbVendor.equals("DB2"))
			deleteOrTruncate = "DELETE FROM ";
		else
			deleteOrTruncate = "TRUNCATE TABLE ";
	}


	/**
	 * Requires -properties; -help prints usage and exits with status 0, and giving neither also
	 * exits with 0. A failure to read the property file exits with 1, while any error during the
	 * upload is only logged and the process ends normally.
	 */
	public static void main(String[] args)
	{
		try
		{
			printLog("*********************************************************************");
			printLog("Starting BICPLUSIBAN Loader.");
			printLog("For help on usage, execute with -help");
			CommandLineArguments cmdLineArgs = new CommandLineArguments(args);

			Properties properties = new Properties();
			String propertyFile = null;

			// -properties is checked first, so it wins when both options are given.
			if (cmdLineArgs.optionPresent("properties"))
			{
				propertyFile = cmdLineArgs.getOption("properties:");
			}
			else if (cmdLineArgs.optionPresent("help"))
			{
				printLog("Usage: com.oblatro.meridian.runtime.userPromptable.BICPLUSIBANUpload [options]");
				printLog("Options:");
				printLog("   -properties:< file path to bicplusibanLoader.properties>");
				printLog("");
				printLog("Content of bicplusibanLoader.properties:");
				printLog("   folderPath - Directory where BI and IS files are located");
				printLog("   archiveDir - Directory for successfully uploaded BI and IS files");
				printLog("    rejectDir - Directory for unsuccessfully uploaded BI and IS files");
				printLog("      tempDir - Temporary work directory");
				printLog("     dbVendor - Database vendor [Oracle/SqlServer/DB2]");
				printLog("     dbDriver - Fully qualified class name of database driver");
				printLog("          url - Database connection URL");
				printLog("     username - Database username");
				printLog("     username - Database password");
				printLog("");
				printLog("The following jars must be declared in %MERIDIAN4_CLASSPATH%");
				printLog("   meridian.jar");
				printLog("   log4j-1.2.8.jar");
				printLog("   j2ee.jar");
				printLog("   Oracle/SqlServer/DB2 database driver jars");
				printLog("");
				System.exit(0);
			}
			else
			{
				printLog("Property file not defined. Exiting...");
				System.exit(0);
			}

			printLog("Loading properties...");

			// Any IOException here, including a missing file, goes to the catch below and ends the
			// process with status 1.
			properties.load(new FileInputStream(propertyFile));

			folderPath = properties.getProperty("folderPath");
			archiveDir = properties.getProperty("archiveDir");
			rejectDir = properties.getProperty("rejectDir");
			tempDir = properties.getProperty("tempDir");
			dbVendor = properties.getProperty("dbVendor");
			dbDriver = properties.getProperty("dbDriver");
			url = properties.getProperty("url");
			username = properties.getProperty("username");
			password = properties.getProperty("password");

			printLog("Properties loaded. Values:");
			printLog("     folderPath=" + folderPath);
			printLog("     archiveDir=" + archiveDir);
			printLog("      rejectDir=" + rejectDir);
			printLog("        tempDir=" + tempDir);
			printLog("       dbVendor=" + dbVendor);
			printLog("       dbDriver=" + dbDriver);
			printLog("            url=" + url);
			printLog("       username=" + username);
			// Only the presence of a password is shown, never its value.
			printLog("       password=" + (password != null ? "********" : null));
		}
		catch (IOException e) {
			printLog("Unable to load properties. Exiting...");
			System.exit(1);
		}

		// Construction sits inside this try as well, so an exception thrown by the constructor is
		// logged the same way as an upload error.
		try {
			BICPLUSIBANUpload b = new BICPLUSIBANUpload();
			b.performUpload();
		}
		catch (Exception e) {
			printLog("Error in upload process. " + e.getMessage());
		}

		printLog("*********************************************************************");

	}

	/**
	 * Runs the whole load: it validates the inputs, backs up and loads each table, restores the
	 * backups on severe errors, and finally archives or rejects the files. Nothing in the folder
	 * is touched when initialize fails.
	 */
	private void performUpload() {

		if (!initialize()) {
			return;
		}

		printLog("Starting upload process...");

		boolean uploadSuccess = false;

		File dir = new File(folderPath);
		// initialize has already confirmed that folderPath is a directory before this listing.
		File[] files = dir.listFiles();
		File potentialMatch = null;
		File biFile = null;
		File isFile = null;
		File biTxtFile = null;
		File isTxtFile = null;
		
		// Clearing the temp dir first means that leftovers from an earlier run cannot collide with
		// the files moved or extracted below.
		clearTempDir(); // initially clear temp dir
		
		// The loop stops once one file of each kind is found. If several BI files come before any
		// IS file, the last one listed replaces the earlier ones, and File.listFiles does not
		// define the order.
		for (int i = 0; i < files.length; i++)
		{
			potentialMatch = files[i];
			if (potentialMatch.isFile())
			{
				// The filter also rejects unreadable and empty files, so these fall to the
				// "ignoring" branch.
				if (biFileFilter.accept(potentialMatch))
				{
            biFile = potentialMatch;
						printLog("BI file found - " + biFile.getName());							
        } 
				else if (isFileFilter.accept(potentialMatch))
        {
            isFile = potentialMatch;
						printLog("IS file found - " + isFile.getName());							
        } else {
        		printLog("ignoring '" + potentialMatch.getName() + "' as it does not conform to naming rules");            	
        }

        if (biFile != null && isFile != null) {
        	break;
        }
			}
		}

		Date lastUploadDate = getLastUploadDate();

		// -1 stands for "no BI file", which makes the combined check below fail.
		int uploadDateValidationResult = (biFile != null) ? 
				validateUploadDate(biFile.getName(), lastUploadDate) :
					-1;
		
		// The upload needs both files to be non-empty, readable and writable, with the same
		// eight-digit name date and a date check result of 1. Results 0, 2 and 3 all lead to the
		// reject branch.
		if (biFile != null && biFile.length() > 0 && biFile.canRead() && biFile.canWrite() &&
				isFile != null && isFile.length() > 0 && isFile.canRead() && isFile.canWrite() &&
				validateFileNameDates(biFile.getName(), isFile.getName()) && 
				uploadDateValidationResult == 1)
		{
			ErrorList errors = new ErrorList();

			// first move file to temp dir to lock
			biFile = moveToTempDir(biFile);
			// A failed move returns null, getTxtFile then returns null and the txt check fails.
			// The original file then stays in folderPath, since moveFileToDir skips nulls.
			isFile = moveToTempDir(isFile);

			// A txt file is returned unchanged and a zip yields its extracted file. Because both
			// calls share the same ErrorList, a severe extraction error on the BI zip also makes
			// the IS call return null.
			biTxtFile = getTxtFile(biFile, errors);  // could be zip or txt
			isTxtFile = getTxtFile(isFile, errors);  // could be zip or txt

			if (biTxtFile != null && biTxtFile.length() > 0 && biTxtFile.canRead() && biTxtFile.canWrite() &&
					isTxtFile != null && isTxtFile.length() > 0 && isTxtFile.canRead() && isTxtFile.canWrite()) {

				printLog("Processing txt file " + biTxtFile.getName() + " and " + isTxtFile.getName());

				InputStream biInputStream = null;
				InputStream isInputStream = null;

				try {
					biInputStream = new BufferedInputStream(new FileInputStream(biTxtFile.getAbsolutePath()));
					isInputStream = new BufferedInputStream(new FileInputStream(isTxtFile.getAbsolutePath()));

					//do rollback on error affecting individual file (BI/IS), 
					//except if data error
					try {
						// When BI fails, only BI is restored, because the IS tables have not been
						// backed up yet. An IS failure restores both.
						doUploadFile(biInputStream, biTxtFile.getName(), FileType.BI, errors);

						try {
							doUploadFile(isInputStream, isTxtFile.getName(), FileType.IS, errors);
						} catch (Exception e) {
							printLog("Error during IS file upload. initiating rollback. " + e.getMessage());
							errors.addError("Error on Upload", "System encounters an error in uploading IS file " + e.getMessage(), 2);
							rollBackTransaction(FileType.BI);
							rollBackTransaction(FileType.IS);
						}

						// Only level-2 errors (such as a bad header or a caught exception) restore
						// the backups. Level-1 invalid-row errors leave the loaded rows in place
						// and let endTransaction run.
						if (errors.hasErrors(2)) {
							printLog("Error during BI/IS file upload. initiating rollback.");
							rollBackTransaction(FileType.BI);
							rollBackTransaction(FileType.IS);
						}
						else {
							// For BI this writes the marker date and puts back the CUSTOMERID
							// rows; for IS it does nothing.
							endTransaction(FileType.BI);
							endTransaction(FileType.IS);
						}
					} catch (Exception e) {
						printLog("Error during BI file upload. initiating rollback. " + e.getMessage());
						errors.addError("Error on Upload", "System encounters an error in uploading BI file " + e.getMessage(), 2);
						rollBackTransaction(FileType.BI);
					} finally {
						close(biInputStream);
						close(isInputStream);
					}

					// upload successful if no warning or severe error
					if (!errors.hasErrors(2) && !errors.hasErrors(1)) {
						// Emptying the SEC tables throws the backups away. With level-1 errors
						// present this step is skipped, so the backups remain and the files are
						// rejected even though their valid rows were loaded.
						commitTransaction(FileType.BI);
						commitTransaction(FileType.IS);
						printLog("UPLOAD SUCCESSFUL");
						errors.addError("Upload Successful", "The BICPLUSIBAN file has been successfully loaded to the server", 0);
						uploadSuccess = true;
					}

				} catch (Exception e) {
					close(biInputStream);
					close(isInputStream);
				}
			}
			else {
				printLog("No valid BI/IS txt files found.");
			}
		}
		else {
			printLog("No valid BI/IS files found.");
		}

		if (uploadSuccess) {
			// Each moved name gets a timestamp, so repeated runs do not clash in the archive or
			// reject dir.
			moveFileToDir(biFile, archiveDir); // move after successful upload
			moveFileToDir(isFile, archiveDir); // move after successful upload
			moveFileToDir(biTxtFile, archiveDir); // move after successful upload
			moveFileToDir(isTxtFile, archiveDir); // move after successful upload
			printLog("UPLOAD SUCCESSFUL.");
		}
		else {
			moveFileToDir(biFile, rejectDir); // move failed upload
			moveFileToDir(isFile, rejectDir); // move failed upload
			moveFileToDir(biTxtFile, rejectDir); // move failed upload
			moveFileToDir(isTxtFile, rejectDir); // move failed upload
			printLog("UPLOAD FAILED.");
		}

		// Any file left in the temp dir because its move failed is deleted here.
		clearTempDir();

		printLog ("End upload process");
	}

	/**
	 * Reads the header line as the field list, backs up the target tables, then maps each
	 * following tab-separated line to field names and validates it. A full load inserts every
	 * valid row; a delta load applies each row according to its modification flag. Only a header
	 * problem adds a level-2 error, and SQL and runtime errors propagate to the caller.
	 */
	private void doUploadFile(InputStream inputStream, String fileName, FileType biOrIs, ErrorList errors) throws IOException, SQLException {
		int temp = 0;

		// perform a full upload by default. if just doing a delta upload, set full upload to false
		boolean fullUpload = true;

		// Delta names start with BIDELTA_ or ISDELTA_, so "DELTA" is found at index 2, while a
		// full name such as IS_... gives -1.
		if (fileName.toUpperCase().indexOf("DELTA") > 0) {
			fullUpload = false;
		}

		printLog("full upload = " + fullUpload);

		fileDate = fileName.substring((fileName.indexOf("_") + 1), fileName.indexOf("."));

		BufferedReader fileReader = new LineNumberReader(new InputStreamReader(inputStream));
		String inputLine = fileReader.readLine();
		// A null or empty field list counts as a missing header: a level-2 error is recorded and
		// the tables are neither backed up nor changed.
		List fieldList = AbstractFileUpload.getFileColumnList(inputLine);

		// check if the file contains a header
		if (fieldList!=null && fieldList.size() > 0) {
			/*
			 * start a new transaction
			 */
			beginTransaction(biOrIs, fullUpload);

			printLog("Uploading " + biOrIs + " file...");
			// The first data line; the header has already been consumed above.
			inputLine = fileReader.readLine();
			HashMap columnMapping = null;
			if (biOrIs == FileType.BI) {
				columnMapping = biUpload.getColumnMapping();
			}
			else {
				columnMapping = isUpload.getColumnMapping();
			}

			while (inputLine != null) {
				temp++;
				// split drops trailing empty strings, so a row that ends in empty columns leaves
				// those fields out of the map. A row with more fields than the header makes
				// fieldList.get throw, which ends the file.
				String[] values = inputLine.split("\t");
				HashMap valueList = new HashMap();
				for (int i =0;i < values.length;i++) {
					valueList.put(fieldList.get(i),values[i]);
				}

				String valResult = null;

				if (biOrIs == FileType.BI) {
					biUpload.processMergeColumns(valueList);
					valResult = biUpload.validate(valueList, columnMapping);
				}
				else if (biOrIs == FileType.IS) {
					isUpload.processMergeColumns(valueList);
					valResult = isUpload.validate(valueList, columnMapping);
				}

				// A null result from validate means the row is valid; otherwise the returned text
				// is reported below.
				if (valResult == null) {
					// process delta files
					if (fullUpload) {
						this.doAppend(valueList, biOrIs);
					}
					else {
						String modFlag = (String) valueList.get("MODIFICATION FLAG");
						// In a delta, rows whose flag is not A, M or D pass validation but are not
						// applied.
						if (modFlag.equals("A")) {
							this.doAppend(valueList, biOrIs);
						}
						else if (modFlag.equals("M")) {
							this.doModify(valueList, biOrIs);
						}
						else if (modFlag.equals("D")) {
							this.doDelete(valueList, biOrIs);
						}
					}
				}
				else {
					// values[2] (the third column) identifies the row in the message. Invalid rows
					// add level-1 errors and are skipped, and loading continues.
					errors.addError(fileName.toUpperCase() + " contains invalid data", "Where identifier=" + values[2] + " : " + valResult, 1);
				}

				inputLine = fileReader.readLine();

				// Prints a progress dot every 10000 rows; resetting temp keeps the counter small.
				if (temp%10000 == 0) {
					System.out.print(".");
					temp =0;
				}
			}

			System.out.println("");
			printLog(biOrIs + " file upload done.");			
		}
		else {
			errors.addError("Invalid header", fileName.toUpperCase() + "  does not contain a valid header.", 2);
		}
	}

	/**
	 * Builds an INSERT from the row's fields. Each mapping value has the form "COLUMN,TYPE": the
	 * first part names the table column and the second selects the binding in setParameters.
	 */
	private void doAppend(HashMap valueList, FileType biOrIs) throws SQLException {
		String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
		PreparedStatement stmt = null;

		try {

			HashMap columnMapping = null;
			if (biOrIs == FileType.BI) {
				columnMapping = biUpload.getColumnMapping();
			}
			else {
				columnMapping = isUpload.getColumnMapping();
			}

			Iterator iterator = valueList.keySet().iterator();
			String columnKey = null;
			String columnMappingKey = null;

			StringBuffer values = new StringBuffer();
			StringBuffer fields = new StringBuffer();
			List dataList = new ArrayList();
			List columTypeList = new ArrayList();

			while (iterator.hasNext()) {
				columnKey = (String) iterator.next();
				// Fields with a null value, and fields with no mapping or a blank mapping, are
				// left out of the insert.
				if (columnKey != null && valueList.get(columnKey)!=null) {
					columnMappingKey = (String) columnMapping.get(columnKey);
					if (columnMappingKey != null && columnMappingKey.trim().length()>0) {
						String[] columnDefintion = columnMappingKey.split(",");
						values.append("?");
						fields.append(columnDefintion[0]);
						if(iterator.hasNext()) {
							fields.append(", ");
							values.append(", ");
						}
						columTypeList.add(columnDefintion[1]);
						dataList.add(valueList.get(columnKey));
					}
				}
			}

			// Example: if only fields F1→"C1,INT" and F2→"C2,..." are present and mapped, the SQL
			// is INSERT INTO BICPLUSIBAN (C1, C2) VALUES (?, ?). The column order follows the map
			// iteration, and the data and type lists are filled in that same pass, so they match.
			StringBuilder sql =  new StringBuilder("INSERT INTO " ).append(mainTable).append(" (").append(fields).append(") VALUES (").append(values).append(")");

			stmt = conn.prepareStatement(sql.toString());
			iterator = dataList.iterator();
			String columType;
			String columValue;

			// JDBC parameters are numbered from 1, and the type at list index i-1 belongs to
			// parameter i.
			int i=1;
			while (iterator.hasNext()) {
				columType = (String) columTypeList.get(i-1);
				columValue = (String) iterator.next();

				this.setParameters(stmt, i, columType, columValue);
				i++;
			}
			stmt.execute();
		} finally {
			this.close(stmt);
		}
	}

	/**
	 * Builds an UPDATE that sets every mapped non-null field and then matches on the key fields.
	 * SET values are added to dataList first and key values after, which follows the order of the
	 * placeholders in the SQL.
	 */
	private void doModify(HashMap valueList, FileType biOrIs) throws SQLException {
		String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
		PreparedStatement stmt = null;

		try {
			HashMap columnMapping = null;
			if (biOrIs == FileType.BI) {
				columnMapping = biUpload.getColumnMapping();
			}
			else {
				columnMapping = isUpload.getColumnMapping();
			}

			Iterator iterator = valueList.keySet().iterator();
			String columnKey = null;
			String columnMappingKey = null;

			StringBuffer values = new StringBuffer();
			StringBuffer setQuery = new StringBuffer();

			List dataList = new ArrayList();
			List columTypeList = new ArrayList();

			while (iterator.hasNext()) {
				columnKey = (String) iterator.next();
				if (columnKey != null && valueList.get(columnKey)!=null) {
					columnMappingKey = (String) columnMapping.get(columnKey);
					if (columnMappingKey != null ) {
						String[] columnDefintion = columnMappingKey.split(",");
						setQuery.append(columnDefintion[0]).append(" = ?");
						if(iterator.hasNext()) setQuery.append(", ");

						dataList.add(valueList.get(columnKey));
						columTypeList.add(columnDefintion[1]);
					}
				}
			}

			StringBuilder sql =  new StringBuilder("UPDATE ").append(mainTable).append(" SET ").append(setQuery).append(" WHERE ");

			String[] keyFields = null;
			String[] keyColumnField = null;

			if (biOrIs == FileType.BI) {
				keyFields = biUpload.getKeyField();
				keyColumnField = biUpload.getColumnKeyField();
			}
			else {
				keyFields = isUpload.getKeyField();
				keyColumnField = isUpload.getColumnKeyField();
			}

			// keyFields holds table column names and keyColumnField the file field names at the
			// same index. Each key's value and type come from the row and the mapping under the
			// file field name.
			for (int i = 0; i < keyFields.length; i++) {
				columnMappingKey = (String) columnMapping.get(keyColumnField[i]);
				String[] columnDefintion = columnMappingKey.split(",");
				sql.append(keyFields[i]).append(" = ?");
				dataList.add(valueList.get(keyColumnField[i]));
				columTypeList.add(columnDefintion[1]);
			}

			stmt = conn.prepareStatement(sql.toString());
			iterator = dataList.iterator();
			String columType;
			String columValue;

			int i=1;
			while (iterator.hasNext()) {
				columType = (String) columTypeList.get(i-1);
				columValue = (String) iterator.next();

				this.setParameters(stmt, i, columType, columValue);
				i++;
			}
			stmt.execute();
		} finally {
			close(stmt);
		}
	}

	/**
	 * Removes the row that matches all key fields. With two keys the SQL is DELETE FROM
	 * BICPLUSIBAN WHERE K1 = ? AND K2 = ?. Every key is bound as a string, whatever its mapped
	 * type.
	 */
	private void doDelete(HashMap valueList, FileType biOrIs) throws SQLException {
		String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
		PreparedStatement stmt = null;

		try {
			List dataList = new ArrayList();

			StringBuilder sql =  new StringBuilder("DELETE FROM ").append(mainTable).append(" WHERE ");

			String[] keyFields = null;
			String[] keyColumnField = null;

			if (biOrIs == FileType.BI) {
				keyFields = biUpload.getKeyField();
				keyColumnField = biUpload.getColumnKeyField();
			}
			else {
				keyFields = isUpload.getKeyField();
				keyColumnField = isUpload.getColumnKeyField();
			}

			for (int i = 0; i < keyFields.length; i++) {
				sql.append(keyFields[i]).append(" = ?");
				dataList.add(valueList.get(keyColumnField[i]));

				if (i + 1 < keyFields.length) sql.append(" AND ");
			}

			stmt = conn.prepareStatement(sql.toString());
			Iterator iterator = dataList.iterator();
			int i=1;
			while (iterator.hasNext()) {
				stmt.setString(i, (String) iterator.next());
				i++;
			}
			stmt.execute();
		} finally {
			close(stmt);
		}
	}

	/**
	 * Copies the main table into its SEC table and, for a full load, empties the main table. No
	 * JDBC transaction is used, because the connection keeps its default auto-commit, so this SEC
	 * copy is what rollBackTransaction restores from.
	 */
	private void beginTransaction(FileType biOrIs, boolean fullUpload) throws SQLException {
		printLog("Preparing " + biOrIs + " tables for upload...");

		Statement stmt = conn.createStatement();
		String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
		String secTable = (biOrIs == FileType.BI) ? "BICPLUSIBANSEC": "IBANSTRUCTURESEC";

		try {
			/*
			 * backup main table to sec table
			 */
			StringBuilder sql =  new StringBuilder(deleteOrTruncate).append(secTable);
			// The SEC table is emptied first so that the copy below holds only the current
			// contents of the main table.
			stmt.addBatch(sql.toString());

			sql =  new StringBuilder("INSERT INTO ").append(secTable).append(" SELECT * FROM ").append(mainTable);
			stmt.addBatch(sql.toString());

			if (fullUpload) {
				/*
				 * full upload performed, delete all previous data first.
				 */
				sql =  new StringBuilder(deleteOrTruncate).append(mainTable);
				// Emptying the main table must come after the copy into SEC, which this batch
				// order ensures.
				stmt.addBatch(sql.toString());
			}

			if (biOrIs == FileType.BI) {
				/*
				 * Keep BIcoded but not IBAN records in BICPLUSIBAN table
				 */
				sql = new StringBuilder("DELETE FROM ").append(mainTable).append(" WHERE CUSTOMERID IS NOT NULL");
				// This runs for delta BI loads too; endTransaction copies these CUSTOMERID rows
				// back from SEC after the file is applied.
				stmt.addBatch(sql.toString());
			}
			
			stmt.executeBatch();
		} finally {
			this.close(stmt);
		}
	}

	/**
	 * Only the BI type does any work here. It records the file date in the marker row with FLAG
	 * 'K' and then re-adds the CUSTOMERID rows saved by beginTransaction.
	 */
	private void endTransaction(FileType biOrIs) throws SQLException {
		
		int lastUpdate = 0;
		Statement stmt = conn.createStatement();
		
		try
		{
			if(biOrIs == FileType.BI)
			{
				/*
				 * re-insert only Non BIcoded but IBAN records in BICPLUSIBAN table
				 */
				printLog("Cleaning up...");
				
				// escape quotes, the date is embedded in a SQL literal
				String safeFileDate = fileDate.replace("'", "''");
				
				// If no marker row exists, one is inserted with RECORDKEY '-1'; otherwise its
				// UPDATEDATE is replaced. getLastUploadDate reads this value as yyyyMMdd on the
				// next run.
				StringBuilder sql =  new StringBuilder("SELECT COUNT(*) FROM BICPLUSIBAN WHERE FLAG = 'K'");
				ResultSet rs = stmt.executeQuery(sql.toString());
				
				if(rs.next())
					lastUpdate = rs.getInt(1);
				
				if(lastUpdate <= 0)
				{
					sql =  new StringBuilder("INSERT INTO BICPLUSIBAN")
					.append(" (RECORDKEY, FLAG, UPDATEDATE) ")
					.append(" VALUES ('-1','K','")
					.append(safeFileDate)
					.append("')");
				}
				else
				{
					sql =  new StringBuilder("UPDATE BICPLUSIBAN")
					.append(" SET UPDATEDATE = '")
					.append(safeFileDate)
					.append("' WHERE FLAG = 'K'");
				}
				stmt.addBatch(sql.toString());
	
				// The re-inserted rows are the ones beginTransaction deleted after backing them
				// up, so they come back whether the load was full or delta.
				sql = new StringBuilder("INSERT INTO BICPLUSIBAN ")
					.append(" SELECT * FROM BICPLUSIBANSEC ")
					.append(" WHERE CUSTOMERID IS NOT NULL");		
				stmt.addBatch(sql.toString());	
				
				stmt.executeBatch();
			}
		} 
		finally
		{
			this.close(stmt);
		}
	}
	
	/**
	 * Emptying the SEC table discards the backup. After this, rollBackTransaction finds a count of
	 * 0 and leaves the main table alone.
	 */
	private void commitTransaction(FileType biOrIs) throws SQLException
	{
		String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
		String secTable = (biOrIs == FileType.BI) ? "BICPLUSIBANSEC": "IBANSTRUCTURESEC";
		Statement stmt = null;

		try
		{
			stmt = conn.createStatement();
			StringBuilder sql =  new StringBuilder(deleteOrTruncate).append(secTable);
			stmt.execute(sql.toString());
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * Restores the main table from its SEC copy and then empties SEC. When the backup is empty,
	 * the main table is left as it is, including any rows this run inserted.
	 */
	private void rollBackTransaction(FileType biOrIs) throws SQLException
	{
		Statement stmt = conn.createStatement();

		try
		{
			int count = 0;
			String mainTable = (biOrIs == FileType.BI) ? "BICPLUSIBAN" : "IBANSTRUCTURE";
			String secTable = (biOrIs == FileType.BI) ? "BICPLUSIBANSEC": "IBANSTRUCTURESEC";

			StringBuilder sql =  new StringBuilder("SELECT COUNT(*) as CNT FROM ").append(secTable);
			ResultSet rs = stmt.executeQuery(sql.toString());
			if (rs.next())
			{
				count = rs.getInt(1);
			}

			if (count > 0)
			{
				/*
				 * empty main table before restoring
				 */
				sql =  new StringBuilder(deleteOrTruncate).append(mainTable);
				// Emptying, copying back and clearing run as one batch in this order; reordering
				// them would lose the backup before it is restored.
				stmt.addBatch(sql.toString());

				/*
				 * restore db tables
				 */
				sql =  new StringBuilder("INSERT INTO ").append(mainTable).append(" SELECT * FROM ").append(secTable);
				stmt.addBatch(sql.toString());
				
				sql =  new StringBuilder(deleteOrTruncate).append(secTable);
				stmt.addBatch(sql.toString());

				stmt.executeBatch();
			}
		}
		finally {
			this.close(stmt);
		}
	}

	/**
	 * && short-circuits, so a failed connection skips the directory checks and their log lines.
	 * The filters are created only on success, and performUpload returns before using them
	 * otherwise.
	 */
	private boolean initialize() {
		printLog("Initializing...");
		
		if (this.initDatabaseConnection() && this.pathExists(folderPath) && this.pathExists(archiveDir) && this.pathExists(rejectDir) && this.pathExists(tempDir)){
	    biFileFilter = new BIISFileFilter(BI_FILE_PATTERN);
	    isFileFilter = new BIISFileFilter(IS_FILE_PATTERN);
	    
	    printLog("Database and directory initialization successful.");
			return true;
		}

		printLog("Database and directory initialization failed.");
		return false;
	}

	//returns false if the path does not exist or is not a directory, true otherwise
	private boolean pathExists(String pathname) {
		File filePath = new File(pathname);
		if (!filePath.isDirectory()) {
			printLog("Path '" + pathname + "' does not exist or is not a directory.");
			return false;
		}

		return true;
	}


	// clear all files in temp dir
	private void clearTempDir() {
		
		// Only the direct children are deleted, and the results of delete are ignored. A non-empty
		// subdirectory therefore stays, because File.delete fails on it.
		File dir = new File(tempDir);
		File[] children;

		if (dir.isDirectory()) {
			children = dir.listFiles();

			for (int i = 0; i < children.length; i++) {
				children[i].delete();
			}
		}
	}


	/**
	 * moves file to a temp dir, return null if unsuccessful
	 * 
	 * @param file
	 * @return the moved file, or null
	 */
	private File moveToTempDir(File file) {
		// An existing file of the same name in the temp dir is deleted first so the moved file can
		// take its place; if that delete fails, null is returned.
		try {
			if (file != null && file.exists())
			{
				File tempFile = new File(tempDir, file.getName());

				if (tempFile.exists() && !tempFile.delete()) {
					printLog("Unable to delete existing file in temp dir.");
					return null;
				}

				boolean moved = FileUtils.renameFile(file,tempFile);

				if (!moved) {
					return null;
				}
				printLog("Moved " + file.getName() + " to " + tempDir);
				return tempFile;
			}
		}
		catch (RuntimeException e) {
			printLog("Unable to move " + file.getName() + " to " + tempDir);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Renames into dir with a timestamp placed before the last dot. For example, BI_x.zip becomes
	 * BI_x_ followed by the yyyyMMddHHmmss time and .zip. A failed move is only logged, and the
	 * file stays where it is.
	 */
	private void moveFileToDir(File file, String dir) {
		String filename = (file != null) ? file.getAbsolutePath() : "file";
		try {
			if (file != null && file.exists()) {
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        String dateString = formatter.format(new Date());
        String fileName = file.getName();
        StringBuffer datedFileName =  new StringBuffer(fileName.substring(0, fileName.lastIndexOf(".")));
        datedFileName.append("_").append(dateString).append(fileName.substring(fileName.lastIndexOf(".")));
				File archiveFile = new File(dir, datedFileName.toString());
				
        boolean moved = FileUtils.renameFile(file, archiveFile);
				if(moved) {
					printLog("Moved "+file.getName()+" to "+dir);
					file = null;
				}
			}
		} catch (RuntimeException e) {
			printLog("Unable to move "+file.getName()+" to "+dir);
		}
	}

	/**
	 * Binds one parameter according to the column type from the mapping. A null or empty value
	 * becomes SQL NULL of the matching type, TYPE_DATE is bound as text, TYPE_SQL_DATE is parsed
	 * as yyyyMMdd, and other types are bound as strings. A non-numeric INT or NUMERIC value throws
	 * NumberFormatException, which reaches performUpload's catch and starts the restore.
	 */
	private void setParameters(PreparedStatement stmt,int i, String columType,String columValue) throws SQLException {
		if (columType != null && columType.length()>0) {
			if (AbstractFileUpload.TYPE_INT.equalsIgnoreCase(columType)) {
				if (columValue != null && columValue.length()>0) {
					stmt.setInt(i, new Integer(columValue));
				}
				else
					stmt.setNull(i, Types.INTEGER);
			}
			else if(AbstractFileUpload.TYPE_NUMERIC.equalsIgnoreCase(columType)) {
				if (columValue != null && columValue.length()>0) {
					stmt.setBigDecimal(i, new BigDecimal(columValue));
				}
				else
					stmt.setNull(i, Types.NUMERIC);
			}
			else if(AbstractFileUpload.TYPE_DATE.equalsIgnoreCase(columType))
			{
				if (columValue != null && columValue.length()>0)				
					stmt.setString(i, columValue);
				else
					stmt.setNull(i, Types.VARCHAR);
			}
			else if(AbstractFileUpload.TYPE_SQL_DATE.equalsIgnoreCase(columType)) {
				if (columValue != null && columValue.length()>0) {
					stmt.setDate(i, new java.sql.Date(toDate(columValue, "yyyyMMdd").getTime()));
				}
				else
					stmt.setNull(i, Types.DATE);
			}
			else{
				if (columValue != null && columValue.length()>0)
					stmt.setString(i, columValue);
				else
					stmt.setNull(i, Types.VARCHAR);
			}
		}
		else
			stmt.setNull(i, Types.VARCHAR);
	}


	/**
	 * Parses strictly and returns null when the trimmed input's length differs from the pattern's
	 * length or when parsing fails. For example, "1234567" has 7 characters against 8 for
	 * yyyyMMdd, so it gives null without being parsed.
	 */
	private Date toDate(String inDate, String dateFormatString) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);

		if (inDate != null && inDate.trim().length() == dateFormat.toPattern().length()) {
			dateFormat.setLenient(false);
			try {
				date = dateFormat.parse(inDate.trim());
			}
			catch (ParseException e) {
				// ignore
			}
		}
		return date;
	}


	/**
	 * fetches the date of the last time that the db was updated
	 */
	private Date getLastUploadDate()
	{
		// Returns null when there is no marker row, when its date is blank, or on any error; only
		// parse errors are logged. A null result lets validateUploadDate treat the run as the
		// first load.
		String uploadDateStr = null;
		Date date = null;
		
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT UPDATEDATE FROM BICPLUSIBAN WHERE FLAG = 'K'"); 
	
			if (rs.next())
			{
				// assume only one record with flag = K
				uploadDateStr = rs.getString(1);
			}
			
			if (!Text.isBlank(uploadDateStr)) {
				DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				date = formatter.parse(uploadDateStr);
			}
		}
		catch (ParseException e) {
			printLog("Error parsing last upload date " + e.getMessage());
		}
		catch (Exception e) {
			// ignore
		}
		
		return date;
	}

	/**
	 * Decides by the last three characters of the name, ignoring case. A non-zip file is returned
	 * as it is; a zip is extracted into the temp dir, and null is returned if any level-2 error is
	 * recorded or an exception occurs.
	 */
	private File getTxtFile(File file, ErrorList errors) {
		InputStream stream = null;
		
		try {
      if (file == null || !file.exists()) {
      	return null;
      }
      
      String fileName = file.getName();
      if("ZIP".equalsIgnoreCase(fileName.substring(fileName.length() - 3))) {
      	printLog("Performing unzip on " + fileName);
				stream = new FileInputStream(file);
				String extractedFilename = AbstractFileUpload.extractZipFile(stream, fileName, tempDir, errors);       
	
				if(errors.hasErrors(2)) {
						file = null;
						printLog("Errors during zip extraction.");
				}
				else {
						file = new File(extractedFilename);
				}					
      }
		} 
		catch (Exception e) {
			file = null;
			printLog("Zip extraction error. " + e.getMessage());
		}
		finally {
			close(stream);	
		}	
		
		return file;
	}


	/**
	 * Loads the driver class by name so that DriverManager can find it. Any failure is printed and
	 * reported as false.
	 */
	private boolean initDatabaseConnection()
	{
	  try {
	    Class.forName(dbDriver);
	    conn = DriverManager.getConnection(url, username, password);
			printLog("Database connection successful");
	    return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Compares the text between the first '_' and the first '.' of each name. BIDELTA_x.zip and
	 * IS_x.txt match when x is the same, so the two files may differ in full/delta and in txt/zip.
	 */
	private boolean validateFileNameDates(String bi, String is) {
		String biDate = bi.substring((bi.indexOf("_") + 1), bi.indexOf("."));
		String isDate = is.substring((is.indexOf("_") + 1), is.indexOf("."));

		if (biDate.equals(isDate)) {
			return true;
		}
	
		return false;
	}

	/**
	 * Compares the file's name date with the last upload. If there is no earlier upload, a delta
	 * name gives 3 and a full one gives 1. Otherwise the date must be a real day, not earlier than
	 * the last upload, and at most one month later, or the method returns 0 or 2.
	 */
	private int validateUploadDate(String fileName, Date lastUploadDate) {
		
		int result = -1; // -1 - invalid date; 0 - current file is older than previously uploaded; 1 - current file is acceptable; 2 - previous month/s missing; 3 - initial upload is a delta 
		      
		try {      
			if (lastUploadDate == null) {
				// check for a delta upload as an initial upload
				if (fileName.indexOf("DELTA") > 0) {
					result = 3;
				}
				else {
					result = 1;
				}
			}
			else {
				// extract date from filename
	      String strDate = fileName.substring((fileName.indexOf("_") + 1), fileName.indexOf("."));
	      
	      // The default lenient parser accepts out-of-range parts, which the round-trip check
	      // below catches.
	      SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
	      Date fileNameDate = f.parse(strDate);      
	  
	      // double check if the extracted date is valid
	      if (!strDate.equals(f.format(fileNameDate))) {
	      	// For example, digits with month 13 parse leniently into the following year but format
	      	// back differently, giving -1.
	      	result = -1;
	      }      
	      else {      
	        // Within the same year, any later day of the same month or any day of the next month
	        // gives 1. Two or more months ahead gives 2, even if fewer days have passed.
	        Calendar c = Calendar.getInstance();
	        c.setTime(fileNameDate);
	        int filenameYear = c.get(Calendar.YEAR);
	        int filenameMonth = c.get(Calendar.MONTH);
	        int filenameDay = c.get(Calendar.DAY_OF_MONTH);
	        
	        c = Calendar.getInstance();
	        c.setTime(lastUploadDate);
	        int lastUploadYear = c.get(Calendar.YEAR);
	        int lastUploadMonth= c.get(Calendar.MONTH);
	        int lastUploadDay= c.get(Calendar.DAY_OF_MONTH);

	        // check that file is not older than last one
	        int diffYear = filenameYear - lastUploadYear;
	        if (diffYear < 0) {
	      		result = 0;              		
	        }
	        else if (diffYear == 0) {
	          int diffMonth = filenameMonth - lastUploadMonth;
		        if (diffMonth < 0) {
		      		result = 0;              		
		        }
		        else if (diffMonth == 0) {
		          int diffDay = filenameDay- lastUploadDay;
			        if (diffDay < 0) {
			      		result = 0;              		
			        }
			        else if (diffDay >= 0) {
			      		result = 1;
			        }
		        }
		        else if (diffMonth == 1) {
		        	result = 1;
		        }
		        else if (diffMonth > 1) {
		      		result = 2;
		        }
	        }
	        else if (diffYear > 0) {
	          // Across a year boundary a 365-day year and one twelfth of it (about 30.4 days) are
	          // used. For example, a 21-day gap gives numYears 0 and numMonths 0 and so 1; any gap
	          // of 30.4 days or more gives 2.
	          long YEAR_IN_MS = 31536000000L;
	          long MONTH_IN_MS = YEAR_IN_MS / 12L;
	          long diffMs = fileNameDate.getTime() - lastUploadDate.getTime();
	          
	          double numYears = diffMs / YEAR_IN_MS;
	          double numMonths = (diffMs % YEAR_IN_MS) / MONTH_IN_MS;
	          
	          if (Math.floor(numYears) == 0 && Math.floor(numMonths) == 0) {
	          	result = 1;
	          }
	          else {
	      			result = 2;
	      		}  
	        }
	      }          
			}			
		}
		catch (ParseException e) {
      result = -1;
  	}
		
		// Result 1 logs nothing here, and the caller proceeds.
		switch (result) {
			case -1:	printLog("ERROR: Invalid filename date.");
								break;
			case 0:		printLog("ERROR: Current file is older than previously uploaded file.");
								break;
			case 2:		printLog("ERROR: Current file is newer by more than a month. (upload previous month/s' delta files first)");
								break;
			case 3:		printLog("ERROR: Initial file upload must not be a delta upload.");
								break;
		}
		
		return result;
	}

	/**
	 * Close errors are swallowed and null is ignored, so this can be called from finally blocks on
	 * streams that never opened.
	 */
	private void close(InputStream s) {
		if (s != null) {
			try {
				s.close();
			}
			catch (Exception e) {
				// ignore
			}
		}
		s = null;
	}
	
	private void close(Statement s) {
	  if (null!=s) {
	    try {s.close();} catch (Exception e){}
	  }
	  s = null;
	}

	/**
	 * Name filter that uses the Apache regexp RE class. It accepts only non-directories whose name
	 * matches the pattern and that are readable and non-empty.
	 */
	protected class BIISFileFilter implements FileFilter {

		private RE re;
	
	
		/**
		 * When the pattern fails to compile, the error is printed and re stays null.
		 */
		BIISFileFilter(String fileName) {
			try {
				this.re = new RE(fileName);
			}
			catch (RESyntaxException e) {
				printLog("Unable to initialize file filter with pattern " + fileName);
				e.printStackTrace();
			}
		}
	
		@Override
		public boolean accept(File file) {  
			if (file.isDirectory()) return false;
	
			String name = file.getName();
			final boolean matched = re.match(name);
	
			boolean result = (matched && file.canRead() && file.length() > 0);
	
			return result;
		}
	
	}

	/**
	 * Prefixes each line with the time of day as HH:mm:ss and writes it to standard output.
	 */
	private static void printLog(String text) {

		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");
		String dateString = formatter.format(new Date());
		System.out.println(dateString + ": " + text);
	}
}

package com.oblatro.meridian.util.sql;

import com.oblatro.meridian.util.CommandLineArguments;
import com.oblatro.meridian.util.VelocityEngineProvider;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;

/**
 * This class transforms SQL strings as defined in a database table access configuration record to SQL strings required
 * for JDBC statements that will operate on single rows.
 */
public class StatementTransformer {

	/** Revision string */
	public static final String _revision = "$Id: StatementTransformer.java,v 1.19 2010-02-02 03:37:46 adoe Exp $";

	public static final String SELECT_FROM_TABLE = "SelectFromTable.vm";
	public static final String SELECT_FROM_TABLE_ALL = "SelectAllFromTable.vm";
	public static final String SELECT_FROM_TABLE_NO_DATA = "SelectFromTableNoData.vm";
	public static final String INSERT = "InsertIntoTable.vm";
	public static final String UPDATE = "UpdateTable.vm";
	public static final String UPDATE_EMPTY_CLOBS = "UpdateTableEmptyClobs.vm";
	public static final String ANSI = "ANSI";

	public static final String templateLocation = "velocity/"; // Location within CLASSPATH where template is located

	private static VelocityEngine velocityEngine = VelocityEngineProvider.getDefaultEngine();

	private static Logger logger = Logger.getLogger(StatementTransformer.class.getName());

	/**
	 * This method transforms the given SQL string into a 'select' statement that returns no data
	 * 
	 * @param mSelect
	 *            SQL string defined in table access record
	 * @param connectorTypeName
	 *            connector being used - passed to the Velcoity macros so that they can emit SQL optimized for the
	 *            correct product
	 * @return the 'selectNoData' statement that provides column names and data types in the ResultSet metadata obtained
	 *         by the JDBC driver
	 * @throws DatabaseException
	 *             if the SQL template could not be merged
	 */
	public static String getSelectNoData(String mSelect, String connectorTypeName) throws DatabaseException {
		String strSelectNoData = null;

		// The input is either a full SELECT statement or a bare table name; the prefix check with
		// a trailing space tells them apart. Every public getter below uses this same test.
		String sTemp = mSelect.toUpperCase();

		if (sTemp.startsWith("SELECT ")) {
			mSelect = changeSelectCase(mSelect);
			strSelectNoData = mSelect;
		} else {
			// Merge templates - mSelect is just a table name
			strSelectNoData = templateGetSelectFromTableNoData(mSelect, connectorTypeName);
		}

		return strSelectNoData;
	}

	// TODO: getTableName can be refactored with parsing related code or stand
	// alone parser can be used
	public static String getTableName(String mSelect) {
		String tableName = null;

		String sTemp = mSelect.toUpperCase();

		if (sTemp.startsWith("SELECT ")) {
			// Chop select statement to just the table name
			mSelect = changeSelectCase(mSelect);

			StringTokenizer tok = new StringTokenizer(mSelect);
			boolean fromFound = false;
			while (!fromFound && tok.hasMoreTokens()) {
				String token = tok.nextToken();
				// The comparison is case-sensitive, which relies on changeSelectCase having
				// upper-cased the first FROM. For example, "select a from T where x=1" gives "T".
				if (token.equals("FROM")) {
					fromFound = true;
				}
			}
			// Was the table name found?
			if (tok.hasMoreTokens()) {
				// Yes it was
				tableName = tok.nextToken();
			}
		} else {
			// Just the table name, return that as the result
			tableName = mSelect;
		}

		return tableName;
	}

	/**
	 * Returns a SQL string which does not contain anything after the WHERE clause
	 * 
	 * @param mSelect
	 *            SQL string defined in the table access record
	 * @param keys
	 *            List fo key fields
	 * @return SQL string without a WHERE clause
	 */
	public static String getSelectNoWhere(String mSelect, List keys, String connectorTypeName)
	        throws DatabaseException {
		String sTemp = mSelect.toUpperCase();
		String selectnowhere = null;

		if (sTemp.startsWith("SELECT ")) {
			// The table access record contains a SQL statement, not simply a table name.
			// There's nothing we can do so we just pass it through
			mSelect = changeSelectCase(mSelect);
			selectnowhere = mSelect;
		} else {
			// Merge templates. N.B. mSelect is just a table name - we want all columns
			selectnowhere = templateGetSelectFromTable(mSelect, keys, connectorTypeName);
		}
		return selectnowhere;
	}

	/**
	 * Returns a SQL string which does not contain anything after the WHERE clause
	 * 
	 * @param mSelect
	 *            SQL string defined in the table access record
	 * @param keys
	 *            List fo key fields
	 * @return SQL string without a WHERE clause
	 */
	public static String getSelectAllNoWhere(String mSelect, List keys, String connectorTypeName)
	        throws DatabaseException {
		String sTemp = mSelect.toUpperCase();
		String selectnowhere = null;

		if (sTemp.startsWith("SELECT ")) {
			// The table access record contains a SQL statement or stored procedure call.
			// There's nothing we can do so we just pass it through
			mSelect = changeSelectCase(mSelect);
			selectnowhere = mSelect;
		} else {
			// Merge templates. N.B. mSelect is just a table name - we want all columns
			selectnowhere = templateGetSelectAllFromTable(mSelect, keys, connectorTypeName);
		}
		return selectnowhere;
	}

	/**
	 * Returns a SQL string that is suitable for a SQL Update statement, specifically returning a clause that matches
	 * only the given key fields.
	 * 
	 * @param mSelect
	 *            SQL string defined in the table access record
	 * @param keys
	 *            List fo key fields
	 * @return SQL select string with a WHERE clause on the key fields
	 */
	public static String getSelectForUpdate(String mSelect, List keys, String connectorTypeName)
	        throws DatabaseException {
		String sTemp = mSelect.toUpperCase();
		String selectForUpdate;
		String tableNameToUse;
		if (sTemp.startsWith("SELECT ")) {
			// The table access record contains a SQL statement, not simply a table name.
			// There's nothing we can do about it other than attempt to extract the table name
			mSelect = changeSelectCase(mSelect);

			// The first occurrence of "FROM" is used, even inside a column name such as FROMDATE.
			// The token after it becomes the table name, so any WHERE clause in the original
			// statement is dropped.
			int index = mSelect.indexOf("FROM");
			if (index > -1) {
				String sub = mSelect.substring(index);
				StringTokenizer strTok = new StringTokenizer(sub);
				// The first token is the FROM keyword itself and is skipped. A statement ending at
				// FROM makes nextElement throw NoSuchElementException.
				String from = (String) strTok.nextElement();
				String tablename = (String) strTok.nextElement();
				tableNameToUse = tablename;
			} else {
				throw new DatabaseException(
				        "Unable to create select for update. Invalid SQL entered in  Repository editor:  " + mSelect);
			}
		} else {
			tableNameToUse = mSelect;
		}
		selectForUpdate = templateGetSelectForUpdate(tableNameToUse, keys, connectorTypeName);
		return selectForUpdate;
	}

	/*
	 * Returns a SQL select string with a WHERE clause
	 * 
	 * @param mSelect SQL string defined in the table access record
	 * 
	 * @param keys List fo key fields
	 * 
	 * @return SQL string with a WHERE clause on the key fields
	 */
	public static String getSelectWithWhere(String mSelect, List keys, String connectorTypeName)
	        throws DatabaseException {
		String sTemp = mSelect.toUpperCase();
		String selectwithwhere = null;

		if (sTemp.startsWith("SELECT ")) {
			// The table access record contains a SQL statement, not simply a table name.
			// There's nothing we can do so we just pass it through
			mSelect = changeSelectCase(mSelect);
			selectwithwhere = mSelect;
		} else {

			selectwithwhere = templateGetSelectWithWhereFromTable(mSelect, keys, connectorTypeName);

		}
		return selectwithwhere;
	}

	// GET SELECT Statements
	// get Selectfor update statement
	private static String templateGetSelectForUpdate(String tablename, List keys, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		// A row-level select needs at least one key; an empty key list is rejected before any
		// template is merged.
		if (keys.size() < 1) {
			throw new DatabaseException("The table " + tablename + " does not have any keys or selection criteria."
			        + " Meridian will be unable to select an individual record from it. Please specify a key.");
		}
		// Key fields exist
		vContext.put("hasWhereClause", new Boolean(true));
		vContext.put("allKeys", keys);

		StringWriter writer = new StringWriter();
		mergeTemplates(SELECT_FROM_TABLE, connectorType, vContext, writer);
		return writer.toString();
	}

	// getSelectNoWhere()
	private static String templateGetSelectFromTable(String tablename, List keys, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);
		// Unlike the with-where variants, no key count is checked here, so an empty list still
		// reaches the template.
		vContext.put("hasKeys", new Boolean(true));
		vContext.put("allKeys", keys);

		StringWriter writer = new StringWriter();
		mergeTemplates(SELECT_FROM_TABLE, connectorType, vContext, writer);
		return writer.toString();
	}

	// getSelectAllNoWhere()
	private static String templateGetSelectAllFromTable(String tablename, List keys, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);
		vContext.put("hasKeys", new Boolean(true));
		vContext.put("allKeys", keys);

		StringWriter writer = new StringWriter();
		mergeTemplates(SELECT_FROM_TABLE_ALL, connectorType, vContext, writer);
		return writer.toString();
	}

	// getSelectWithwhere()
	private static String templateGetSelectWithWhereFromTable(String tablename, List keys, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		if (keys.size() < 1) {
			throw new DatabaseException("The table " + tablename + " does not have any keys or selection criteria."
			        + " Meridian will be unable to select an individual record from it. Please specify a key.");
		}

		// Key fields exist
		vContext.put("hasWhereClause", new Boolean(true));
		vContext.put("allKeys", keys);

		StringWriter writer = new StringWriter();
		mergeTemplates(SELECT_FROM_TABLE, connectorType, vContext, writer);
		return writer.toString();
	}

	// GET INSERT and UPDATE Statements

	private static String templateGetInsert(String tablename, Map columns, List columnNames, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		// Pass all column names
		Collection messageColumns = getColumnsInMessage(columns, columnNames);
		vContext.put("allColumns", messageColumns);

		StringWriter writer = new StringWriter();
		mergeTemplates(INSERT, connectorType, vContext, writer);
		return writer.toString();
	}

	/**
	 * Keeps the order of columnNames and includes only columns that have a field name. Every name
	 * must be present in columns, otherwise the debug call fails on a null entry.
	 */
	private static Collection getColumnsInMessage(Map columns, List columnNames) {
		Collection messageColumns = new ArrayList();
		Iterator iterCols = columnNames.iterator();
		while (iterCols.hasNext()) {
			ColumnInfo colInfo = (ColumnInfo) columns.get(iterCols.next());
			logger.debug("getColumnsInMessage(), orignal col name = " + colInfo.getOriginalColumnName()
			        + " meridian field name = " + colInfo.getMeridianFieldName());
			if (colInfo.getMeridianFieldName() != null) {
				messageColumns.add(colInfo);
				logger.debug("getColumnsInMessage(), ADDED orignal col name = " + colInfo.getOriginalColumnName()
				        + " meridian field name = " + colInfo.getMeridianFieldName());
			}
		}
		return messageColumns;
	}

	private static String templateGetUpdateWithEmptyClobs(String tablename, Map columns, List columnNames, List keys,
	        String connectorType) throws DatabaseException {

		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		// Pass all column names
		Collection messageColumns = getColumnsInMessage(columns, columnNames);
		vContext.put("allColumns", messageColumns);

		// Pass the key fields for the WHERE clause
		vContext.put("allKeys", keys);
		vContext.put("hasWhereClause", new Boolean(true));

		StringWriter writer = new StringWriter();
		mergeTemplates(UPDATE_EMPTY_CLOBS, connectorType, vContext, writer);
		return writer.toString();
	}

	// TODO: Develop test case
	private static String templateGetUpdate(String tablename, Map columns, List columnNames, List keys,
	        String connectorType) throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		// Pass all column names
		Collection messageColumns = getColumnsInMessage(columns, columnNames);
		vContext.put("allColumns", messageColumns);

		// Pass the key fields for the WHERE clause
		vContext.put("allKeys", keys);
		vContext.put("hasWhereClause", new Boolean(true));
		logger.debug("templateGetUpdate(), hasWhereClause = true");

		StringWriter writer = new StringWriter();
		mergeTemplates(UPDATE, connectorType, vContext, writer);
		String rc = writer.toString();
		logger.debug("templateGetUpdate(), sql is " + rc);
		return rc;
	}

	private static String templateGetSelectFromTableNoData(String tablename, String connectorType)
	        throws DatabaseException {
		VelocityContext vContext = new VelocityContext();

		// Always pass the table name
		vContext.put("tableName", tablename);

		StringWriter writer = new StringWriter();
		mergeTemplates(SELECT_FROM_TABLE_NO_DATA, connectorType, vContext, writer);
		return writer.toString();

	}

	/**
	 * Looks up the template named connectorType + suffix under templateLocation, for example
	 * "velocity/Oracle9ThinXAInsertIntoTable.vm". If that is missing, it uses the ANSI version of
	 * the same suffix. Any other Velocity error becomes a DatabaseException.
	 */
	private static void mergeTemplates(String templateNameSuffix, String connectorType, VelocityContext context,
	        StringWriter writer) throws DatabaseException {
		try {
			String templateName = connectorType + templateNameSuffix;
			logger.debug("mergeTemplates(), templatename = " + templateName);

			// Try the template for this product type first
			try {
				templateName = templateLocation + templateName;
				// If a product template fails partway through, text may already be written to the
				// writer, and the fallback appends to it.
				velocityEngine.mergeTemplate(templateName, "ASCII", context, writer);
			} catch (ResourceNotFoundException rnfe) {
				// Fall back to the ANSI SQL template
				logger.debug("Can't find SQL template " + templateName + "; falling back to ANSI SQL template");

				templateName = ANSI + templateNameSuffix;
				templateName = templateLocation + templateName;

				// The boolean result is only logged, so a false return does not cause an
				// exception.
				boolean ranOK = velocityEngine.mergeTemplate(templateName, "ASCII", context, writer);
				logger.debug("mergeTemplates(), ranOK = " + ranOK);
			}
		} catch (VelocityException ve) {
			throw new DatabaseException(ve);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Return a SQL String which only has a WHERE clause as the suffix e.g " WHERE customer_id = ? AND last_name = ?"
	 * 
	 * @param keyFields
	 *            list of fields that are to be used as key fields.
	 * @return SQL String with only the where portion
	 */
	public static String getWhere(Collection keyFields) {
		Iterator keys = keyFields.iterator();
		StringBuffer sb = new StringBuffer("");
		if (keys.hasNext()) {
			sb.append(" WHERE ");
		}
		while (keys.hasNext()) {
			sb.append(keys.next());
			sb.append(" = ?");
			if (keys.hasNext())
				sb.append(" AND ");
		}
		return sb.toString();
	}

	// insert
	public static String getInsert(String tableName, Map columns, List columnNames, String connectorType)
	        throws DatabaseException {

		return templateGetInsert(tableName, columns, columnNames, connectorType);
	}

	public static String getUpdateWithEmptyClobs(String tableName, Map columns, List columnNames, List keys,
	        String connectorType) throws DatabaseException {

		return templateGetUpdateWithEmptyClobs(tableName, columns, columnNames, keys, connectorType);
	}

	public static String getUpdate(String tableName, Map columns, List columnNames, List keys, String connectorType)
	        throws DatabaseException {

		return templateGetUpdate(tableName, columns, columnNames, keys, connectorType);
	}

	/**
	 * Given a statement return a count * statement. If there is a where clause just need to replace after select with
	 * count( * )
	 */
	public static String getCount(String mSelect) {
		String sTemp = mSelect.toUpperCase();
		String selectcount = "SELECT COUNT(*) FROM ";

		if (sTemp.startsWith("SELECT ")) {
			mSelect = changeSelectCase(mSelect);

			StringTokenizer tok = new StringTokenizer(mSelect);
			StringBuffer sb = new StringBuffer(selectcount);
			boolean fromFound = false;
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				if (fromFound) {
					if (tok.hasMoreTokens()) {
						sb.append(token + " ");
					} else {
						sb.append(token);
					}
				}
				if (token.equals("FROM")) {
					fromFound = true;
				}
			}
			selectcount = sb.toString();
		} else {
			selectcount = selectcount + mSelect;
		}

		return selectcount;
	}

	/***************************************************************************
	 * Ensure Select and From are in upper case
	 * 
	 * @param mSelect
	 */
	public static String changeSelectCase(String mSelect) {
		String sReplace = mSelect.substring(0, 6);
		String sSelect = mSelect.replaceAll(sReplace, "SELECT");
		StringTokenizer tok = new StringTokenizer(sSelect);
		boolean fromFound = false;
		while (!fromFound && tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token.equalsIgnoreCase("FROM")) {
				sSelect = sSelect.replaceAll(token, "FROM");
				fromFound = true;
			}
		}
		return sSelect;
	}

	/***************************************************************************
	 * Allows the user to produce SQL from a set a command argumants. useful for seeing what the temples will genrate in
	 * an actual SQL string.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		CommandLineArguments cmdLineArgs = new CommandLineArguments(args);
		String resultSQL = "";

		// if the command line is blank or the help pane is called up print out
		// the custom messages below
		if (cmdLineArgs.optionCount() == 0 || cmdLineArgs.optionPresent("-h") || cmdLineArgs.optionPresent("-?")
		        || cmdLineArgs.optionPresent("-help")) {

			System.out.println("Usage: " + StatementTransformer.class.getName()
			        + " -connectorType:[databases] -sqlTemplate:[options] -tableName:[selection] -keyFields:[keys]");
			System.out.println("Databases:");
			System.out.println(DBVendorConstants.Oracle.SQL_TEMPLATE_PREFIX);
			System.out.println("Oracle9Thin");
			System.out.println("MSSQLServer");
			System.out.println(DBVendorConstants.DB2.DB2_AS400_SQL_TEMPLATE_PREFIX);
			System.out.println("DB2iSeriesToolbox");
			System.out
			        .println("\nFor the selection property please pass in the 'Selection' string as set on the database table definition.");
			System.out
			        .println("\nFor the key property Please pass in the 'Key Field List' string as set on the database table definition.");
		} else {
			// other wise process the command line
			String connector = cmdLineArgs.getOption("connectorType");
			String tableName = cmdLineArgs.getOption("tableName");
			String keys = cmdLineArgs.getOption("keyFields");
			List keyList = new ArrayList();

			// Ensure all options are pass in at the command line
			if (connector != null && tableName != null && keys != null) {

				// Each option value is assumed to start with one separator character, which
				// substring(1) strips. For example, the value of "-tableName:T" arrives as ":T".
				connector = connector.substring(1);

				System.out.println("main(), connectorType is " + connector);
				tableName = tableName.substring(1);
				System.out.println("main(), tableName is " + tableName);
				keys = keys.substring(1);
				System.out.println("main(), key fields are " + keys);

				// put all the key fields in to a list ready for use in the
				// velocity templates
				StringTokenizer tokenizer = new StringTokenizer(keys, ",");
				while (tokenizer.hasMoreTokens()) {
					keyList.add(tokenizer.nextToken());
				}
			} else {
				System.out
				        .println("Required parameters missing -connectorType:[databases]-tableName:[selection] -keyFields:[keys]");
				// Exits with status 0 even when required options are missing.
				System.exit(0);
			}

			try {
				// Generate the SQL Statement based on the Database Type
				// Selection and Key Field requirements
				resultSQL = resultSQL + "\nSelectNoData = " + StatementTransformer.getSelectNoData(tableName, connector);
				resultSQL = resultSQL + "\nSelectNoWhere = "
				        + StatementTransformer.getSelectNoWhere(tableName, keyList, connector);
				resultSQL = resultSQL + "\nSelectAllNoWhere = "
				        + StatementTransformer.getSelectAllNoWhere(tableName, keyList, connector);
				resultSQL = resultSQL + "\nSelectForUpdate = "
				        + StatementTransformer.getSelectForUpdate(tableName, keyList, connector);
				resultSQL = resultSQL + "\nSelectWithWhere = "
				        + StatementTransformer.getSelectWithWhere(tableName, keyList, connector);
				resultSQL = resultSQL + "\nCount = " + StatementTransformer.getCount(tableName);

				System.out.println("For connector type = " + connector + "\nWih table name = " + tableName
				        + "\nWith key fields = " + keys + "\nSQL produced by the templates " + resultSQL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} // end of main
} // end of class

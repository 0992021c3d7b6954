package com.oblatro.meridian.util.licensemessage;

import com.oblatro.meridian.devtools.Text;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * DA class to update and check entries of the LICENSEDMESSAGEVOLUME table.
 *
 */
@Deprecated
public class LicensedMessageVolumeDA {
	
	/** Revision string. */
	public static final String _revision = "$Id: LicensedMessageVolumeDA.java,v 1.1 2012-04-24 13:07:40 devuser Exp $";
	
	// Table names for normal operation
	private final String TABLE_NAME = "LICENSEDMESSAGEVOLUME";
	private final String SEC_TABLE_NAME = "LICENSEDMESSAGEVOLUMESEC";
	
	/** Messages table name. */
	public static final String MESSAGES_TABLE = "MESSAGES";
	/** FileAct transfer table name. */
	public static final String FILEACT_TABLE = "FILEACTTRANSFER";
	
	// members
	/** Connection object reused. */
	Connection conn;
	/** Statement object reused. */
	PreparedStatement stmt;
	
	// Table name for other operations
	String tableName = TABLE_NAME;
	
	private static final Logger logger = Logger.getLogger(LicensedMessageVolumeDA.class.getName());
	
	/** Constructor for LicensedMessageVolumeDA. */
	public LicensedMessageVolumeDA(Connection con) throws SQLException {
		this.conn = con;
	}
	
	/** Switch to regular table. */
	private void switchToTable() {
		tableName = TABLE_NAME;
		
		logger.debug("Table to use: " + tableName);
	}
	
	/**
	 * Cleanup resources used.
	 * @throws SQLException
	 */
	private void closeStatement() throws SQLException {
		logger.debug("cleanup resources..");
		if (stmt != null)
			stmt.close();
	}
	
	/**
	 * Close this object.
	 * @return 0
	 * @throws SQLException
	 */
	public long closeConnection() throws SQLException {
		logger.debug("closing Connection..");
		closeStatement();
		if (conn != null)
			conn.close();
		
		return 0;
	}
	
	/**
	 * Delete contents of a table.
	 * @param table Table to delete contents.
	 * @throws SQLException
	 */
	private void deleteTableContents(String table) throws SQLException {
		// Deletes every row with no WHERE clause; the table name is concatenated, so callers must
		// pass only the fixed table constants.
		stmt = conn.prepareStatement("DELETE FROM " + table);
		stmt.execute();
		logger.debug("DELETE * FROM " + table);
	}
	
	/**
	 * Copy entries from one table to another.
	 * Clears "fromTable" entries when copying from LICENSEDMESSAGEVOLUMESEC.
	 * @param fromTable Table to copy from.
	 * @param toTable Table to copy to.
	 * @throws SQLException
	 */
	private void copyFromTableToTable(String fromTable, String toTable) throws SQLException {
		// Clear destination table first
		deleteTableContents(toTable);
		
		// Insert rows from source table into destination table
		stmt = conn.prepareStatement("INSERT INTO " + toTable + " SELECT * FROM " + fromTable);
		// The INSERT ... SELECT * copies by column position, so both tables must have the same
		// columns in the same order.
		stmt.execute();
		
		// If copying to main table
		// Delete rows of LICENSEDMESSAGEVOLUMESEC table
		if (fromTable.equalsIgnoreCase(SEC_TABLE_NAME)) {
			// Only a restore from LICENSEDMESSAGEVOLUMESEC empties its source; a backup leaves the
			// main table intact.
			stmt = conn.prepareStatement("DELETE FROM " + fromTable);
			stmt.execute();
		}
		
		// Only the last prepared statement is closed here; the earlier DELETE and INSERT
		// statements were replaced in stmt without being closed.
		closeStatement();
	}
	
	/**
	 * Backup main table into backup table.
	 * @throws SQLException
	 */
	public void backupLicenseMessageTable() throws SQLException {
		// Backup main table to backup table
		copyFromTableToTable(TABLE_NAME, SEC_TABLE_NAME);
	}
	
	/**
	 * Restore main table from backup table.
	 * @throws SQLException
	 */
	public void restoreLicenseMessageTable() throws SQLException {
		// Restore data from safe table
		copyFromTableToTable(SEC_TABLE_NAME, TABLE_NAME);
	}
	
	/**
	 * Delete rows of backup table.
	 * @throws SQLException
	 */
	public void removeLicenseMessageTableSec() throws SQLException {
		// Remove safe table contents
		deleteTableContents(SEC_TABLE_NAME);
	}
	
	/**
	 * Add an entry to main table.
	 * @param lmv Entry to add.
	 * @throws Exception
	 */
	public boolean addMessageEntry(LicensedMessageVolumeItems lmv) throws Exception {
		boolean ret = false;
		LicensedMessageVolumeItems lmvRet = null;
				
		logger.debug("Updating message count.");
		
		try {
			// The lookup encrypts lmv in place to match stored values, so lmv is encrypted when it
			// returns.
			lmvRet = findMessageEntry(lmv);
			
			// Both items must be decrypted before their counts can be parsed and added.
			if (lmvRet != null)
				lmvRet.decryptData();
				
			lmv.decryptData();
			
			// If entry exist, update entry. Else create new.
			if (lmvRet == null) {
				logger.debug("Entry not found in " + tableName + " table. Inserting entry.. ");
				ret = insertMessageEntry(lmv);
			} else {
				logger.debug("Entry found in " + tableName + " table. Updating entry.. ");
				
				// Add count to existing count
				Integer currentCount = new Integer(lmv.getMessageCount()).intValue() + new Integer(lmvRet.getMessageCount()).intValue();
				
				lmvRet.setMessageCount(currentCount);
				
				// setMessageCount has already run, so both logged values show the new count.
				logger.debug("Message count updated from " + lmvRet.getMessageCount() + " to " + currentCount.toString());
				
				// The update locates the row by the key fields of the found entry, which the
				// update re-encrypts.
				ret = updateMessageEntry(lmvRet);
			}
			
			logger.debug("Entry insertion/update success.");

		}  catch(Exception e) {
			logger.error("Error updating entry: " + e.getMessage());
			// Any failure is rewrapped in a plain Exception, and closeStatement below is then
			// skipped.
			throw new Exception(e);
		}
		
		closeStatement();

		return ret;
	}
	
	/**
	 * Insert an entry to main table.
	 * @param lmvInsertItem Entry to insert.
	 * @throws SQLException
	 * @throws Exception
	 */
	private boolean insertMessageEntry(LicensedMessageVolumeItems lmvInsertItem) throws SQLException, Exception {
		// Insert entry into table
		stmt = conn.prepareStatement(
			"INSERT INTO " + tableName +
			"( MONTH, YEAR, MESSAGECATEGORY, MESSAGECOUNT ) " +
			"VALUES ( ?, ?, ?, ? )"
			);
		
		logger.debug("Inserting message entry in " + tableName);
		logger.debug("Inserting entry: " +
			lmvInsertItem.getMonth() + ", " +
			lmvInsertItem.getYear() + ", " +
			lmvInsertItem.getMessageCategory() + ", " +
			lmvInsertItem.getMessageCount()
			);
		
		// Encrypt data
		if (!lmvInsertItem.isEncrypted())
			lmvInsertItem.encryptData();
		
		stmt.setString(1, lmvInsertItem.getMonth());
		stmt.setString(2, lmvInsertItem.getYear());
		stmt.setString(3, lmvInsertItem.getMessageCategory());
		// Every column, the count included, is stored encrypted, so the database cannot sum or
		// compare counts itself.
		stmt.setString(4, lmvInsertItem.getMessageCount());
		
		// Execute
		stmt.execute();
		
		// Decrypt object
		lmvInsertItem.decryptData();
		
		closeStatement();
		
		return true;
	}
	
	/**
	 * Updates an entry in main table.
	 * @param lmvUpdateItem Entry to update.
	 * @throws SQLException
	 * @throws Exception
	 */
	private boolean updateMessageEntry(LicensedMessageVolumeItems lmvUpdateItem) throws SQLException, Exception {
		// Update entry in table
		stmt = conn.prepareStatement(
			"UPDATE " + tableName + " " +
			"SET MESSAGECOUNT = ? " +
			"WHERE MONTH = ? " +
			"AND YEAR = ? " +
			"AND MESSAGECATEGORY = ? "
			);
		
		logger.debug("Updating message entry in " + tableName);
		logger.debug("Updating entry: " +
			lmvUpdateItem.getMonth() + ", " +
			lmvUpdateItem.getYear() + ", " +
			lmvUpdateItem.getMessageCategory() + ", " +
			lmvUpdateItem.getMessageCount()
			);
		
		// Encrypt data
		if (!lmvUpdateItem.isEncrypted())
			lmvUpdateItem.encryptData();
		
		// The parameter order here differs from the insert: the count comes first, then the three
		// key fields.
		stmt.setString(1, lmvUpdateItem.getMessageCount());
		stmt.setString(2, lmvUpdateItem.getMonth());
		stmt.setString(3, lmvUpdateItem.getYear());
		stmt.setString(4, lmvUpdateItem.getMessageCategory());
		
		// Execute
		stmt.execute();
		
		// Decrypt data
		lmvUpdateItem.decryptData();
		
		closeStatement();
		
		return true;
	}
	
	/**
	 * Deletes an entry from main table.
	 * @param lmvDeleteItem Entry to delete.
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean deleteMessageEntry(LicensedMessageVolumeItems lmvDeleteItem) throws SQLException, Exception {
		
		// Delete entry in table
		stmt = conn.prepareStatement(
			"DELETE FROM " + TABLE_NAME + " " +
			"WHERE MONTH = ? " +
			"AND YEAR = ? " +
			"AND MESSAGECATEGORY = ? "
			);
		
		logger.debug("Deleting entry: " +
			lmvDeleteItem.getMonth() + ", " +
			lmvDeleteItem.getYear() + ", " +
			lmvDeleteItem.getMessageCategory() + ", " +
			lmvDeleteItem.getMessageCount()
			);
		
		// Encrypt data
		if (!lmvDeleteItem.isEncrypted())
			lmvDeleteItem.encryptData();
			
		// Encryption must give the same output for the same input on every call, or encrypted keys
		// would never match stored rows.
		stmt.setString(1, lmvDeleteItem.getMonth());
		stmt.setString(2, lmvDeleteItem.getYear());
		stmt.setString(3, lmvDeleteItem.getMessageCategory());
		
		stmt.execute();
		
		closeStatement();
		
		return true;
	}
	
	/**
	 * Find an entry in main table.
	 * @param lmvFilter Filter as to what to find in the table.
	 * @throws SQLException
	 * @throws Exception
	 */
	private LicensedMessageVolumeItems findMessageEntry(LicensedMessageVolumeItems lmvFilter) throws SQLException, Exception {
		// Returns null when no row matches. The filter object is left encrypted.
		LicensedMessageVolumeItems ret = null;
		// Find entry
		stmt = conn.prepareStatement(
			"SELECT * " +
			"FROM " + tableName + " " +
			"WHERE MONTH = ? " +
			"AND YEAR = ? " +
			"AND MESSAGECATEGORY = ? "
			);
		
		logger.debug("Searching message entry in " + tableName);
		logger.debug("Searching entry: " +
			lmvFilter.getMonth() + ", " +
			lmvFilter.getYear() + ", " +
			lmvFilter.getMessageCategory()
			);
		
		
		// Encrypt data
		if (!lmvFilter.isEncrypted())
			lmvFilter.encryptData();
		
		stmt.setString(1, lmvFilter.getMonth());
		stmt.setString(2, lmvFilter.getYear());
		stmt.setString(3, lmvFilter.getMessageCategory());
		
		// If a later step throws, rs and stmt are not closed.
		ResultSet rs = stmt.executeQuery();
		
		// If entry found, return result.
		try {
			// Only the first matching row is read; the key is expected to be unique.
			if (rs.next()) {
				
				logger.debug("Message entry found: " +
					lmvFilter.getMonth() + ", " +
					lmvFilter.getYear() + ", " +
					lmvFilter.getMessageCategory()
					);
				
				ret = new LicensedMessageVolumeItems(
					rs.getString("MONTH"),
					rs.getString("YEAR"),
					rs.getString("MESSAGECATEGORY"),
					rs.getString("MESSAGECOUNT")
					);
				
				// Force-decrypt since we have no way to ensure 
				// that data from DB are encrypted.
				ret.forceDecrypt();
				
				logger.debug("Message entry found: " +
					ret.getMonth() + ", " +
					ret.getYear() + ", " +
					ret.getMessageCategory() + ", " +
					ret.getMessageCount()
					);
			} else {
				logger.debug("Message entry not found: " +
					lmvFilter.getMonth() + ", " +
					lmvFilter.getYear() + ", " +
					lmvFilter.getMessageCategory()
					);
			}
			
			
			
		} catch(Exception e) {
			logger.error("Error during search: " + e.getMessage());
			throw new Exception(e);
		}

		if (rs != null)
			rs.close();
		
		closeStatement();
		
		return ret;
	}
	
	/**
	 * Comparator for sorting List by the "sortkey" value of each map.
	 */
	private class SortList implements Comparator<Map> {
		@Override
		public int compare(Map o1, Map o2) {
			// Maps without a "sortkey" entry cause a NullPointerException.
			String key1 = o1.get("sortkey").toString();
			String key2 = o2.get("sortkey").toString();
			
			// This is a string comparison, so months sort correctly only because they are padded
			// to two digits.
			return key1.compareTo(key2);
		}
		
	}
	
	/**
	 * Sort results by sortkey value of map.
	 * @param results results to sort
	 */
	public List SortListResults(List results) {
		// Sorts the caller's list in place and returns the same list.
		Collections.sort(results, new SortList());
		return results;
	}
	
	/**
	 * Searches the LICENSEDMESSAGEVOLUME table for entries
	 * based on passed parameters.
	 * 
	 * @param month Month to search. Blank if no value search.
	 * @param year Year to search. Blank if no value to search.
	 * @param msgCategory Message category to search. Blank if no value to search.
	 * @return A list of Maps containing per record found.
	 * @throws SQLException
	 * @throws Exception
	 */
	public List findMessageEntryByCriteria(String month, String year, String msgCategory) throws SQLException, Exception {
		
		// Query string
		// Generate a dynamic query string for best results
		String whereClause = "";
		// Filter values bound to the query in order
		List<String> params = new ArrayList<String>();
		
		// Use only the main table!
		switchToTable();
		
		List results = new ArrayList();
		
		logger.debug("Searching for entries: " +
			"month = " + month +
			" year = " + year +
			" message category = " + msgCategory
			);
		
		// Encrypt data
		if (Text.isBlank(month) == false) {
			// Padding to two digits matches how setMonth(Integer) stores the month. Example: "3"
			// becomes "03" before encryption. A non-numeric month throws NumberFormatException.
			month = new DecimalFormat("00").format(Integer.parseInt(month)).toString();
			month = LicensedMessageVolumeItems.encryptString(month);
			logger.debug("month: " + month);
			whereClause += " MONTH = ?";
			// Values are bound in the same order the conditions are appended, so params index p
			// goes to placeholder p+1.
			params.add(month);
		}
		
		// Add year
		if (Text.isBlank(year) == false) {
			if (Text.isBlank(whereClause) == false)
				whereClause += " AND ";
			
			year = LicensedMessageVolumeItems.encryptString(year);
			logger.debug("year: " + year);
			whereClause += " YEAR = ?";
			params.add(year);
		}
		
		// Add message category
		if (Text.isBlank(msgCategory) == false) {
			if (Text.isBlank(whereClause) == false)
				whereClause += " AND ";
			
			msgCategory = LicensedMessageVolumeItems.encryptString(msgCategory);
			logger.debug("msgCategory: " + msgCategory);
			whereClause += " MESSAGECATEGORY = ?";
			params.add(msgCategory);
		}
		
		// Generate SQL string
		String sql = "SELECT MONTH, YEAR, MESSAGECOUNT, MESSAGECATEGORY FROM " + tableName;
		
		// Add filter criteria
		if (Text.isBlank(whereClause) == false)
			sql += " WHERE " + whereClause;
		
		logger.debug("SQL statement to run: " + sql);
		
		// Execute query
		try {
			logger.debug("Calling query for list.");
			
			stmt = conn.prepareStatement(sql);
			for (int p = 0; p < params.size(); p++)
				stmt.setString(p + 1, params.get(p));
			ResultSet rs = stmt.executeQuery();
			
			// insert resultset to List
			while (rs.next()) {
				Map item = new HashMap();
				
				// Metadata is fetched again for each row even though it is the same for every row.
				ResultSetMetaData rmd = rs.getMetaData();
				if (rmd != null) {
					for (int i = 1; i <= rmd.getColumnCount(); i++) {
						String colName = rmd.getColumnName(i);
						// Reads by column name. The driver's case for column names must match the
						// keys used for the sort key below.
						String colValue = rs.getString(colName);
						
						// Each value, the count included, is decrypted, so the map holds plain
						// strings keyed by column name.
						String decrVal = LicensedMessageVolumeItems.decryptString(colValue);
						
						logger.debug("Inserting COLUMN: " + colName + " VALUE: " + decrVal + " to map");
						
						item.put(colName, decrVal);
					}
					
					logger.debug("Inserting to List.");
					
					// Sort key built from decrypted values: category, year, month.
					String key = item.get("MESSAGECATEGORY").toString() +
						item.get("YEAR").toString() +
						item.get("MONTH").toString();
					logger.debug("sortkey generated: " + key);
					item.put("sortkey", key);
					
					// Used to have sort order, instead of "sort by column"
					results.add(item);
				} else {
					logger.warn("Metadata not found.");
				}
			}
			
			// sort results then
			logger.debug("Sorting results list");
			results = SortListResults(results);
		} catch(Exception e) {
			logger.error("Error during findMessageEntryByCriteria: " + e.getMessage());
			throw new Exception(e);
		}
		
		logger.debug("Searching for entries end. Found " + results.size() + ".");
		
		closeStatement();
		
		return results;
	}
	
	/**
	 * Update LICENSESTATUS of entries of SQL table.
	 * @param table Table to update.
	 * @param beforeStatus Original status.
	 * @param afterStatus Status to use.
	 * @throws SQLException
	 */
	public void updateLicenseMessageStatus(String table, String beforeStatus, String afterStatus) throws SQLException {
		logger.debug("Updating LICENSESTATUS from " + beforeStatus + " to " + afterStatus);
		
		// Update entry in table
		stmt = conn.prepareStatement(
			"UPDATE " + table + " " +
			"SET LICENSESTATUS = ? " +
			"WHERE LICENSESTATUS = ?");
		
		stmt.setString(1, afterStatus);
		stmt.setString(2, beforeStatus);
		stmt.execute();
		
		logger.debug("Updating LICENSESTATUS done.");
		
		closeStatement();
	}
	
	/**
	 * Returns which column is used for attempting to insert into LICENSEDMESSAGEVOLUME.
	 * @param table Table to set column search.
	 * @return Column search field.
	 * @see LicensedMessageVolume
	 */
	public String getTableColumn(String table) {
		String column = "SYSTEMARRIVALTIME";
		
		// For any table other than MESSAGES or FILEACTTRANSFER, only SYSTEMARRIVALTIME is
		// selected.
		if (table.equalsIgnoreCase(MESSAGES_TABLE)) {
			// Messages table
			column = "SYSTEMARRIVALTIME, MERIDIANMESSAGETYPE, SWIFTNETSERVICE";
		} else if (table.equalsIgnoreCase(FILEACT_TABLE)) {
			// FILEACTTRANSFER table
			column = "TRANSFERTIME";
		}
		
		return column;
	}
	
	/**
	 * Selects entries on a table based on LICENSESTATUS.
	 * @param table Table to search.
	 * @param statusFlag LICENSESTATUS to search.
	 * @return ResultSet found.
	 * @throws SQLException
	 */
	public ResultSet selectLicenseMessages(String table, String statusFlag) throws SQLException {
		String columnToUse = getTableColumn(table);
		logger.debug("Searching LICENSESTATUS for " + statusFlag);
		logger.debug("Using column: " + columnToUse);
		
		stmt = conn.prepareStatement(
				"SELECT " + columnToUse + ", LICENSEINFO " +
				"FROM " + table + " " +
				"WHERE LICENSESTATUS = ?"
				);
		
		stmt.setString(1, statusFlag);
		
		// The statement stays open in stmt; the next closeStatement or closeConnection closes it
		// and invalidates this ResultSet, so read it before any other call.
		ResultSet rs = stmt.executeQuery();
		
		logger.debug("Searching for LICENSESTATUS done.");
		
		return rs;
	}
}

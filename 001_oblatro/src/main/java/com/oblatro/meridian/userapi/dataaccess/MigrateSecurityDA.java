package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.sql.ResultSetUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Copies one customer's security setup between the LIVE and WORK table sets by deleting the target
 * rows and replaying the source rows as literal insert statements.
 */
@Repository
@Scope("prototype")
public class MigrateSecurityDA
{
	/** Revision name and version */
	public static final String _revision = "$Id: MigrateSecurityDA.java,v 1.5 2011-09-07 12:04:22 devuser Exp $";
	private static Logger logger = Logger.getLogger(MigrateSecurityDA.class.getName());
	/** The maximum number of attempts to run a query on the DB */
	private static final int MAX_RETRY_COUNT = 5;
	
	/**
	 * RoleTableRowMapper inner class used to get all rows of data and add them to an insert statement
	 * 
	 */
	public static class RoleTableRowMapper implements RowMapper 
	{
		/**
		 * The customer id is stored, but mapRow uses only the table name.
		 */
		long customerId;
		String tableName;
	    public RoleTableRowMapper(User user, String tableName) 
	    {
	        this.customerId = user.getCustomerId();
	        this.tableName = tableName;
	    }

	    public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
	    {
	    	return MigrateSecurityDA.getInsertColumns(rs, tableName);
	    }
	}
	
	/**
	 * UsersRowMapper inner class used to get all rows of data and add them to an insert statement
	 * 
	 */
	public static class UsersRowMapper implements RowMapper 
	{
		String tableName;
	    long customerId;
	    public UsersRowMapper(User user, String tableName) 
	    {
	    	this.customerId = user.getCustomerId();
	    	this.tableName = tableName;
	    }

	    public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
	    {
	    	return MigrateSecurityDA.getInsertColumns(rs, tableName);
	    }
	}
	
	/**
	 * UserRoleRowMapper inner class used to get all rows of data and add them to an insert statement
	 * 
	 */
	public static class UserRoleRowMapper implements RowMapper 
	{
		String tableName;
	    long customerId;
	    public UserRoleRowMapper(User user, String tableName) 
	    {
	    	this.customerId = user.getCustomerId();
	    	this.tableName = tableName;
	    }

	    public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
	    {
	    	return MigrateSecurityDA.getInsertColumns(rs, tableName);
	    }
	}
	
	/**
	 * SecurityRowMapper inner class used to get all rows of data and add them to an insert statement
	 * 
	 */
	public static class SecurityRowMapper implements RowMapper 
	{
		String tableName;
	    long customerId;
	    public SecurityRowMapper(User user, String tableName) 
	    {
	    	this.customerId = user.getCustomerId();
	    	this.tableName = tableName;
	    }

	    public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
	    {
	    	return MigrateSecurityDA.getInsertColumns(rs, tableName);
	    }
	}

	/**
	 * This method performs the actual migration of work data to live or vice versa 
	 * 
	 * @param migrate - direction of migration. 1 indicates that live data is to be over written by work data,
	 * 					any other value indicates the reverse.
	 * @param user - Needed to specify the Customer Id to be who's data is to be migrated
	 * @param jt - JdbcTemplate utilised for database interaction
	 */
	public static void doMigrate(int migrate, User user, JdbcTemplate jt)
	{
		String roleTableLive = "ROLETABLE_LIVE";
		String usersTableLive = "USERS_LIVE";
		String userRoleTableLive = "USERROLE_LIVE";
		String securityTableLive = "SECURITYTABLE_LIVE";
		String alertTypesTableLive = "ALERTTYPES_LIVE";
		String limitsLive = "LIMITS_LIVE";
		
		String roleTableWork = "ROLETABLE_WORK";
		String usersTableWork = "USERS_WORK";
		String userRoleTableWork = "USERROLE_WORK";
		String securityTableWork = "SECURITYTABLE_WORK";
		String alertTypesTableWork = "ALERTTYPES_WORK";
		String limitsWork = "LIMITS_WORK";
		
		// Check if there are any pending rows in the SECURITYAUDITS table,
		// if there are then the migration is performed.
		String performMigrationSql = "SELECT COUNT(*) FROM SECURITYAUDITS WHERE AUTHORISED IS NULL AND " +
				"AUTHORISERID IS NULL AND AUTHORISETIME IS NULL";

		// Migration runs only while SECURITYAUDITS has at least one row with no authorisation yet;
		// with none, nothing is deleted or copied.
		int performMigration =  ((Integer)executeWithRetry(jt, "queryForInt", performMigrationSql, new Object[]{}));
		
		if (performMigration > 0)
		{
			// Only the value 1 copies WORK into LIVE; every other value copies LIVE into WORK and
			// is still written into AUTHORISED below.
			if (migrate == 1)
			{
				// We're over writing the live table data with the work space data
				String deleteFromLive[] = {	"DELETE FROM " + securityTableLive + 
													   " WHERE PERMISSIONID IN (SELECT PERMISSIONID " +
													   "FROM PERMISSION WHERE CUSTOMERID = " + 
													   user.getCustomerId() + ")",
										   "DELETE FROM " + userRoleTableLive + 
													   " WHERE ROLEID IN (SELECT ROLEID" +
													   " FROM " + roleTableLive + " WHERE CUSTOMERID = " + 
													   user.getCustomerId() + ")",
										   "DELETE FROM " + roleTableLive + 
										   			   " WHERE CUSTOMERID = " + user.getCustomerId(),
										   "DELETE FROM " + usersTableLive +
													   " WHERE CUSTOMERID = " + user.getCustomerId(),
			                               "DELETE FROM " + alertTypesTableLive,
			                               "DELETE FROM " + limitsLive};
				
				// Deletes run child tables first (security and user-role rows before roles and
				// users) so rows that refer to roles are removed before the roles. The alert-type
				// and limit tables are emptied for all customers, not just this one.
				executeWithRetry(jt, "batchUpdate", "", new Object[]{deleteFromLive});
				
				// All source rows are read before any insert, so the reads see the source tables
				// only and not a half-filled target.
				String roleTableSql = "SELECT * FROM " + roleTableWork + 
								 	  " WHERE CUSTOMERID = ?";
				
				String usersSql = "SELECT * FROM " + usersTableWork + 
				 	  			  " WHERE CUSTOMERID = ?";
				
				String userRoleSql = "SELECT * FROM " + userRoleTableWork +  
				 	   				 " WHERE ROLEID IN " +
				 	   				 "(SELECT ROLEID FROM " + roleTableWork + 
				 	   				 " WHERE CUSTOMERID = ? )";
				
				String securityTableSql = "SELECT * FROM " + securityTableWork + 
                   						  " WHERE PERMISSIONID IN " +
                   						  "(SELECT PERMISSIONID FROM PERMISSION WHERE CUSTOMERID = ? )";
				
				String alertTypesSql = "SELECT * FROM " + alertTypesTableWork;
				String limitsSql = "SELECT * FROM " + limitsWork;
				
				// Get the rows from work
				@SuppressWarnings("unchecked")
				List<String> roleTableResultLive = (List<String>)executeWithRetry(jt, "query", roleTableSql, 
									   				new Object[]{new Object []{new Long(user.getCustomerId())},
														   new RowMapperResultSetExtractor
														   (new RoleTableRowMapper(user, roleTableLive))}); 
				
				@SuppressWarnings("unchecked")
				List<String> usersResultLive = new ArrayList<String>(); 
				
				// Each mapper is given the target table name, so the generated statements insert
				// into LIVE even though they were read from WORK.
				usersResultLive = (List<String>)executeWithRetry(jt, "query", usersSql, 
													new Object[]{new Object []{new Long(user.getCustomerId())},
															   new RowMapperResultSetExtractor
															   							(new RoleTableRowMapper
															   							(user, usersTableLive))}); 
				
				@SuppressWarnings("unchecked")
				List<String> userRoleResultLive = new ArrayList<String>();
				
				userRoleResultLive = (List<String>)executeWithRetry(jt, "query", userRoleSql, 
												   new Object[]{new Object []{new Long(user.getCustomerId())},
														   	  new RowMapperResultSetExtractor
														   							(new RoleTableRowMapper
														   							(user, userRoleTableLive))}); 
				
				@SuppressWarnings("unchecked")
				List<String> securityResultLive = new ArrayList<String>(); 
				
				securityResultLive = (List<String>)executeWithRetry(jt, "query", securityTableSql, 
												   	  new Object[]{new Object []{new Long(user.getCustomerId())},
														   	  new RowMapperResultSetExtractor
														   	  							(new RoleTableRowMapper
														   	  							(user, securityTableLive))}); 
				
				@SuppressWarnings("unchecked")
				List<String> alertTableResultLive = (List<String>)executeWithRetry(jt, "queryNoArgs", alertTypesSql, 
					  	  new Object[]{new RowMapperResultSetExtractor
					  	  							(new RoleTableRowMapper
					  	  							(user, alertTypesTableLive))});
				
				@SuppressWarnings("unchecked")
				List<String> limitsResultLive = (List<String>)executeWithRetry(jt, "queryNoArgs", limitsSql, 
					  	  new Object[]{new RowMapperResultSetExtractor
					  	  							(new RoleTableRowMapper
					  	  							(user, limitsLive))});
				
				// The identity-insert switches are issued as separate statements, so they take
				// effect only if the template reuses the same connection for the inserts that
				// follow.
				executeWithRetry(jt, "execute", "SET IDENTITY_INSERT [ROLETABLE_WORK] OFF", new Object[]{});
				executeWithRetry(jt, "execute", "SET IDENTITY_INSERT [ROLETABLE_LIVE] ON", new Object[]{});
				
				// Roles and users are inserted before the user-role and security rows that refer
				// to them.
				insertList(roleTableResultLive, jt);
				insertList(usersResultLive, jt);
				insertList(userRoleResultLive, jt);
				insertList(alertTableResultLive, jt);
				insertList(securityResultLive, jt);
				insertList(limitsResultLive, jt);
				
				executeWithRetry(jt, "execute", "SET IDENTITY_INSERT [ROLETABLE_LIVE] OFF", new Object[]{});
			}
			else
			{
				// We're replacing the work table with the live data
				
				String[] deleteFromWork = {"DELETE FROM " + securityTableWork + 
										    " WHERE PERMISSIONID IN (SELECT PERMISSIONID " +
										    "FROM PERMISSION WHERE CUSTOMERID = " + 
										    user.getCustomerId() + ")",
										   "DELETE FROM " + userRoleTableWork + 
										   	" WHERE ROLEID IN (SELECT ROLEID " +
										   	"FROM " + roleTableWork + " WHERE CUSTOMERID = " + 
										   	user.getCustomerId() + ")",
									   	   "DELETE FROM " + roleTableWork + 
									   		" WHERE CUSTOMERID = "+ user.getCustomerId(),
									   	   "DELETE FROM " + usersTableWork +
									    	" WHERE CUSTOMERID = " + user.getCustomerId(),
									   	   "DELETE FROM " + alertTypesTableWork,
									   	   "DELETE FROM " + limitsWork};
				
				// Mirror of the live branch: same delete order, with WORK as the target.
				executeWithRetry(jt, "batchUpdate", "", new Object[]{deleteFromWork});
				
				String roleTableSql = "SELECT * FROM " + roleTableLive +
				  	  				  " WHERE CUSTOMERID = ?";
				
				String usersSql = "SELECT * FROM " + usersTableLive +
  	  				  			  " WHERE CUSTOMERID = ?";
				
				String userRoleSql = "SELECT * FROM " + userRoleTableLive +
									 " WHERE ROLEID IN " +
									 "(SELECT ROLEID FROM " + roleTableLive + " WHERE CUSTOMERID = ? )";
				
				String securityTableSql = "SELECT * FROM " + securityTableLive + 
                   						  " WHERE PERMISSIONID IN " +
                   						  "(SELECT PERMISSIONID FROM PERMISSION WHERE CUSTOMERID = ? )";
				
				String alertTypesSql = "SELECT * FROM " + alertTypesTableLive;
				String limitsSql = "SELECT * FROM " + limitsLive;
				
				// Get the rows from live
				@SuppressWarnings("unchecked")
				List<String> roleTableResultWork = (List<String>)executeWithRetry(jt, "query", roleTableSql, 
													new Object[]{new Object []{new Long(user.getCustomerId())},
															   new RowMapperResultSetExtractor
															   (new RoleTableRowMapper(user, roleTableWork))}); 
				
				@SuppressWarnings("unchecked")
				List<String> usersResultWork = new ArrayList<String>(); 
				
				usersResultWork = (List<String>)executeWithRetry(jt, "query", usersSql, 
										  new Object[]{new Object []{new Long(user.getCustomerId())},
												   new RowMapperResultSetExtractor
												   			   (new RoleTableRowMapper(user, usersTableWork))}); 
				
				@SuppressWarnings("unchecked")
				List<String> userRoleResultWork = new ArrayList<String>(); 
				
				userRoleResultWork = (List<String>)executeWithRetry(jt, "query", userRoleSql, 
											      new Object[]{new Object []{new Long(user.getCustomerId())},
												      new RowMapperResultSetExtractor
												      			 (new RoleTableRowMapper(user, userRoleTableWork))});
				
				@SuppressWarnings("unchecked")
				List<String> alertTableResultWork = (List<String>)executeWithRetry(jt, "queryNoArgs", alertTypesSql, 
									  	  new Object[]{new RowMapperResultSetExtractor
									  	  			   			  (new RoleTableRowMapper(user, alertTypesTableWork))});
				
				@SuppressWarnings("unchecked")
				List<String> securityResultWork = new ArrayList<String>(); 
				
				securityResultWork = (List<String>)executeWithRetry(jt, "query", securityTableSql, 
												  	  new Object[]{new Object []{new Long(user.getCustomerId())},
													      new RowMapperResultSetExtractor
													      							(new RoleTableRowMapper
													      							(user, securityTableWork))});
				
				@SuppressWarnings("unchecked")
				List<String> limitsResultWork = (List<String>)executeWithRetry(jt, "queryNoArgs", limitsSql,   
									  	  new Object[]{new RowMapperResultSetExtractor
									  	  			   (new RoleTableRowMapper
									  	  			    (user, limitsWork))});
				
				// Identity insert is switched off for the source table first; only one table in a
				// session can have it on at a time.
				executeWithRetry(jt, "execute","SET IDENTITY_INSERT [ROLETABLE_LIVE] OFF", new Object[]{});
				executeWithRetry(jt, "execute","SET IDENTITY_INSERT [ROLETABLE_WORK] ON", new Object[]{});
				
				insertList(roleTableResultWork, jt);
				insertList(usersResultWork, jt);
				insertList(userRoleResultWork, jt);
				insertList(alertTableResultWork, jt);
				insertList(securityResultWork, jt);
				insertList(limitsResultWork, jt);
				
				executeWithRetry(jt, "execute", "SET IDENTITY_INSERT [ROLETABLE_WORK] OFF", new Object[]{});
			}
			
			// Update the security audit table record adding the user who authorised this change
			
			
			String updateSecAudits = "UPDATE SECURITYAUDITS" +
					"\tSET\tAUTHORISED = " + migrate + ", AUTHORISERID = '" + StringEscapeUtils.escapeSql(user.getUsername()) + "'" +
					", AUTHORISETIME = GETDATE() WHERE AUTHORISED" +
					" IS NULL AND  AUTHORISERID IS NULL AND AUTHORISETIME IS NULL"; 						
			
			logger.debug("Update Security Audits  SQL: " + updateSecAudits);
			// Marks every pending audit row as authorised with this user, so the next call finds
			// nothing to migrate until a new audit row is written.
			executeWithRetry(jt, "update", updateSecAudits, new Object [] {});
		}	
	}
	
	/**
	 * Builds and Sql statement with column names and the values for the given ResultSet
	 * 
	 * @param rs
	 * @param tableName
	 * @return String to be used as an insert statement in a JDBCTemplate
	 */
	public static String getInsertColumns(ResultSet rs, String tableName)
	{
		// On an SQLException the buffer stays empty and an empty string is returned, which becomes
		// an empty statement in the batch.
		String retVal = "";
		int sqlType = 0;
		int colCtr = 0;
		StringBuffer sb = new StringBuffer();
		List <String>columnList = new ArrayList<String>();
		List <Object>valueList = new ArrayList<Object>();
		try
		{
			ResultSetMetaData rsmd = rs.getMetaData();
			
			for (int i = 1; i <= rsmd.getColumnCount(); i++)
			{
				columnList.add(rsmd.getColumnName(i));
				// Column order in the insert follows the result set metadata, so the column list
				// and value list always line up index for index.
				sqlType = ResultSetUtils.getColumnType(rs, i);
                
				// Non-null values of these types are written as quoted literals
				if (((sqlType == java.sql.Types.CHAR) || (sqlType == java.sql.Types.VARCHAR)
						|| (sqlType == java.sql.Types.LONGVARCHAR) || (sqlType == java.sql.Types.BLOB)
						|| (sqlType == java.sql.Types.CLOB) || (sqlType == java.sql.Types.LONGVARBINARY)
						|| (sqlType == java.sql.Types.TIME) || (sqlType == java.sql.Types.TIMESTAMP)
						|| (sqlType == java.sql.Types.BINARY))
						&& (rs.getObject(rsmd.getColumnName(i))!=null))
				{
						
					Object data = rs.getObject(rsmd.getColumnName(i));
					
					// Double any single quotes so the value can be embedded in the statement
					if (data instanceof String)
					{
						// For example, O'Neil becomes 'O''Neil'. Non-string values such as
						// timestamps are quoted using their toString form without escaping.
						data = ((String)data).replace("'", "''");
					}
					valueList.add("'" + data + "'");
				}
				else
				{
					// A null in a quoted type falls through here and is added as a plain null,
					// which is assumed to join as an unquoted NULL.
					if (sqlType == java.sql.Types.BIT)
					{
						// Here we alter the bit value from true false to 1 or 0
						Boolean bitData = (Boolean)rs.getObject(rsmd.getColumnName(i));
						valueList.add(bitData == null ? null : Integer.valueOf(bitData ? 1 : 0));
					}
					else
					{
						valueList.add(rs.getObject(rsmd.getColumnName(i)));
					}

					
				}			
			}
			
			sb.append("insert into " + tableName + " ("). 
			append(Text.join(columnList, ",")+ ")").
			append(" values(").append(Text.join(valueList, ",")).append(")");
		}
		catch (SQLException se)
		{
			logger.error("Error: " + se.getMessage());
		}	
		retVal = sb.toString();
		logger.debug("SQL: " + retVal);
		
		return retVal;
	}
	
	/**
	 * Inserts data into a live or work table depending upon what is being migrated
	 * @param statementList - List of String that are made up of column names and values of table data 
	 * @param jt - JDBCtemplate for database interaction
	 */
	public static void insertList(List statementList, JdbcTemplate jt)
	{
		logger.debug("Doing insert using Batch update...");
		
		logger.debug("<<<<<<<< statementList.size() = " + statementList.size());
		// An empty list sends no batch at all.
		if (statementList.size() > 0)
		{
			Iterator i = statementList.iterator();
			// Collect the insert statements built from the select results
			String statementStr[] = new String[statementList.size()];
			String tempStr = "";
			int ctr = 0;
			while (i.hasNext())
			{
				tempStr = (String)i.next();
				
				logger.debug("Executing: " + tempStr);
				statementStr[ctr] = (String)tempStr;
				ctr++;
			}
			// All statements for one table go in a single batch.
			jt.batchUpdate(statementStr);	
		}
	}
	

	/**
	 * Will attempt to run the supplied statement up to five times unless successful
	 * 
	 * @param jt - JDBCTemplate used to perform the table insertion
	 * @param statementType - The type of statement to execute, e.g. update, query or execute
	 * @param sql - The type of Sql to apply to the supplied JDBCTemplate
	 * @param params - Array of values to be supplied to the Query
	 * @return - The running of the supplied Sql, null for execute, a plain Object if not run.
	 */
	private static Object executeWithRetry(JdbcTemplate jt, String statementType, String sql, Object[] params)
	{
		int retryNum = 0;
		// Only a deadlock is retried, with a one second pause, up to five attempts; any other
		// exception goes straight to the caller.
		while (retryNum < MAX_RETRY_COUNT)
		{
			try
			{
				if (statementType.equals("update"))
				{
					if (params.length == 0)
						return new Integer(jt.update(sql));
					else if (params.length >= 1)
						return new Integer(jt.update(sql, (Object[])params[0]));
					else
						break;
				}
				else if (statementType.equals("query"))
				{
					if (params.length >= 2)
						return jt.query(sql, (Object[])params[0], ((ResultSetExtractor)params[1]));
					else	
						break;
				}
				else if (statementType.equals("queryNoArgs"))
				{
					if (params.length >= 1)
						return jt.query(sql, (ResultSetExtractor)params[0]);
					else
						break;
				}
				else if (statementType.equals("queryForLong"))
				{
					if (params.length >= 1)
						return jt.queryForObject(sql, (Object[])params[0], Long.class);
					else
						break;
				}
				else if (statementType.equals("queryForList"))
				{
					if (params.length >= 1)
						return jt.queryForList(sql, (Object[])params[0]);
					else
						break;
				}
				else if (statementType.equals("queryForObject"))
				{
					if (params.length >= 2)
						return jt.queryForObject(sql, (Object[])params[0], ((Class)params[1]));
					else
						break;
				}
				else if (statementType.equals("queryForInt"))
				{
					// Ignores params and returns an Integer, which doMigrate unboxes; a null count
					// would fail on unboxing.
					return jt.queryForObject(sql, Integer.class); 
				}
				else if (statementType.equals("batchUpdate"))
				{
					if (params.length >= 1)
						return jt.batchUpdate((String[])params[0]);
					else
						break;
				}
				else if (statementType.equals("execute"))
				{
					jt.execute(sql);
					return null;
				}
				else
					break;
			}
			catch (DeadlockLoserDataAccessException dle)
			{
				// Always true inside the loop, so the deadlock is never rethrown here; after five
				// deadlocks the loop ends and the fallback object is returned.
				if (retryNum < MAX_RETRY_COUNT)
				{
					try
					{
						Thread.currentThread().sleep(1000);
					}
					catch(InterruptedException exc) {}
					
					retryNum++;
				}
				else
				{
					throw dle;
				}
			}
		}	
		// Callers that cast this result to List or Integer get a ClassCastException once the
		// retries run out or an unknown statement type is given.
		return new Object();
	}
}

package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.StaticDataAuditHelper;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import java.rmi.RemoteException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * <h2>StaticDataDA</h2>
 *
 * This class is responsible for retrieving data from database for StaticData Screens 
 */
@Repository
@Scope("prototype")
public class StaticDataDA
{
	public static final String _revision 
    = "$Id: StaticDataDA.java,v 1.5 2014-08-05 11:43:05 devuser Exp $";
	private static Logger logger = Logger.getLogger(StaticDataDA.class.getName());
    private static CamelCaser camelCaser = new CamelCaser(
            "recordKey,id,dataField,action,codeTabId");
    private static CamelCaser workCamelCaser = new CamelCaser(
            "id,recordKey,userId,action,actionDateTime");
    private static CamelCaser countCamelCaser = new CamelCaser(
    "codeTabId, recordCount");
    
    /**
     * Returns the list of records that is waiting to be authorised for a specific table
     * 
     * @param user the actual user
     * @param codeTableId  the static table name
     * 
     * @return The list of waiting records
     */
    public static List getPendingRecords(User user, String codeTableId)
    {
    	// Each call resolves its own configuration and template from the user, so none of these
    	// static methods hold connection state between calls.
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String queryString =
            "select id,recordKey from staticdata_work where CODETABID=?";
        List result = jt.queryForList(queryString, new Object[] {codeTableId});
        // The camel caser maps the database column names to the map keys read below; without it
        // the lookups for "id" and "recordKey" would return null.
        camelCaser.renameList(result); 
        
    	List<Map> resultSet = new ArrayList<Map>();
		Map<String,Object> rows = null;
		//Remove unwanted attributes
		for(Iterator iter = result.iterator(); iter.hasNext();) {
			Map row = (Map) iter.next();
			rows = new HashMap<String,Object>();
			rows.put("id", row.get("id"));
			rows.put("recordKey", row.get("recordKey"));
			resultSet.add(rows);
		}
        // An empty list is returned when no row matches the code table.
        return resultSet;  
    }
    
    /**
     * Inserts a record into the STATICDATA_WORK table for further operations
     * 
     * @param user the actual user
     * @param codeTableId the table name
     * @param action  the performing action (I, A or D)
     * @param values  the MAP which contains the field name as key and field value as value 
     * 
     * @throws DataAccessException
     * @throws ValidationException
     */
    public static void insertToPendingTable(User user, String codeTableId, String action
    										, Map values) throws DataAccessException, ValidationException
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        CodeTable codeTable =  CodeTableDA.getCodeTable(ejbConfig, codeTableId);
        // Get pageBy and pageByValue from CodeTable
        String pageByFieldName = codeTable.getPageBy();
        // The page-by value travels in the same map as the field values under the key
        // "pageByValue".
        String pageByValue = (String) values.get("pageByValue");
        String duplicateCheckKeys = codeTable.getDuplicateCheckKeys();
        String primaryKeySequence = codeTable.getPrimaryKeySequence();
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        String recordKey = "";
        Date today = new Date();
        // Put pageBy field into field values Map.
        if (pageByFieldName != null && !Text.isBlank(pageByValue))
    	{
    		// For "parties" and "stdSettlementInst" the page-by field is never copied into the
    		// values, so it stays out of the image and the record key.
    		if(!codeTableId.equals("parties") && !codeTableId.equals("stdSettlementInst"))
                values.put(pageByFieldName, pageByValue);
    	}
        // create the DATAFIELD image
        String clob = StaticDataAuditHelper.createImage(user, values, codeTableId, null, true);
        
        // Inserts into sequence-keyed tables without duplicate check keys get no record key
        if ((!Text.isBlank(duplicateCheckKeys)) || Text.isBlank(primaryKeySequence)
        			|| !action.equals("I"))
        	recordKey = StaticDataHelper.createRecordKey(codeTable, values);
        else
        	recordKey = null;
        // On SQL Server the ID column is omitted and the timestamp comes from GETDATE() on the
        // database; other vendors take the ID from the seq_staticdata_work sequence and the time
        // from the application clock.
        if(vendor.equals("SqlServer"))
        {
            String sql = SqlSequence.translateSql("INSERT INTO STATICDATA_WORK (CODETABID, RECORDKEY, USERID," +
                    " ACTION, ACTIONDATETIME, DATAFIELD) VALUES (?, ?, ?, ?, GETDATE(), ?)", vendor);
            // The five type codes must stay aligned one-to-one with the five values; on SQL Server
            // the image is bound as VARCHAR, not as a LOB.
            jdbcTemplate.update(sql, new Object[] {codeTableId, recordKey, user.getUsername()
                    , action, clob}, new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR
                    , Types.VARCHAR, Types.VARCHAR});
        }
        else
        {
            LobHandler lobHandler = ejbConfig.getLobHandler();
            String sql = SqlSequence.translateSql("INSERT INTO STATICDATA_WORK (ID, CODETABID, RECORDKEY, USERID," +
                    " ACTION, ACTIONDATETIME, DATAFIELD) " +
                    " VALUES ({SEQ:seq_staticdata_work},?, ?, ?, ?, ?, ?)", vendor);
            // The SEQ placeholder is turned into vendor SQL by translateSql, so six question marks
            // remain for the six values here.
            jdbcTemplate.update(sql, new Object[] {codeTableId, recordKey, user.getUsername()
                    , action, today, new SqlLobValue(clob, lobHandler)}, new int[] {Types.VARCHAR, Types.VARCHAR
                    , Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.CLOB});
        }
        logger.info("Static Data Audit valueMap CodeTableDA " + values);
        // The audit key is set only after the insert, so a failed insert leaves it untouched.
        CodeTableDA.setStaticDataAuditDataKey(user, codeTableId, pageByValue, values);
        try
		{
            // A cache reset failure is only printed; the insert that has already run is not
            // undone.
            ejbConfig.resetCache();
		}
		catch (RepositoryCacheException e)
		{
		    e.printStackTrace();
		}
    }
    
    /**
     * Inserts a queue action record into the STATICDATA_WORK table for further operations
     * 
     * @param user the actual user
     * @param repVO the queue action
     * 
     * @throws DataAccessException
     */
    public static void insertQueueActionToPendingTable(User user
			, RepositoryQueueActionVO repVO) throws DataAccessException
	{
	    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	    JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
	    String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
	    Map queueActionValues = repVO.convertToMap();
	    // Queue actions are always stored under the code table "assignQueueAction" with action
	    // "A", keyed by queue name.
	    String codeTabId = "assignQueueAction";
	    // Throws NullPointerException if the converted map has no queueName.
	    String queueName = queueActionValues.get("queueName").toString();
	    String recordKey = StaticDataHelper.createRecordKey(codeTabId,queueName);
	    String clob = "";
	    Date today = new Date();
	    clob = repVO.createImage(true);      
	    if(vendor.equals("SqlServer"))
	    {    
	        String sql = SqlSequence.translateSql("INSERT INTO " +
	                "STATICDATA_WORK (CODETABID, RECORDKEY, USERID, ACTION, ACTIONDATETIME, " +
	                "DATAFIELD) VALUES (?, ?, ?, ?, ?, ?)", vendor);
	        // Unlike insertToPendingTable, the SQL Server branch binds the application time as
	        // DATE, which may drop the time of day depending on the driver.
	        jdbcTemplate.update(sql, new Object[] {codeTabId, recordKey
	                , user.getUsername(), "A", today, clob}, new int[] {Types.VARCHAR
	                , Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.VARCHAR});
	    }
	    else 
	    {
	        LobHandler lobHandler = ejbConfig.getLobHandler();
	        String sql = SqlSequence.translateSql("INSERT INTO STATICDATA_WORK (ID, CODETABID, RECORDKEY, USERID," +
	                " ACTION, ACTIONDATETIME, DATAFIELD) " +
	                " VALUES ({SEQ:seq_staticdata_work}, ?, ?, ?, ?, ?, ?)", vendor);
	        jdbcTemplate.update(sql, new Object[] {codeTabId, recordKey
	                , user.getUsername(), "A", today, new SqlLobValue(clob, lobHandler)}
	                , new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR
	                , Types.TIMESTAMP, Types.CLOB});
	    }
	}
    
    /**
     * Inserts a template record into the STATICDATA_WORK table for further operations
     * 
     * @param user the actual user
     * @param action  the performing action (I, A or D)
     * @param templateMap the template field values, including the template name
     * 
     * @throws ValidationException if a pending record with the same template name exists
     * @throws RemoteException
     */
    public static void insertTemplateToPendingTable(User user
    			, String action
    			, Map templateMap) throws ValidationException, RemoteException
	{
	    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	    JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
	    String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
	    String codeTabId = "template";
	    String templateName = (String)templateMap.get("templateName");
	    // The record key is derived from the template name alone, so two pending entries for one
	    // template name share a key.
	    String recordKey = StaticDataHelper.createRecordKey(codeTabId,templateName);
	    String clob = "";
	    Date today = new Date();
	    clob = StaticDataAuditHelper.createImage(user, templateMap, "template", null, true);

	    // The duplicate check counts every STATICDATA_WORK row with this key regardless of code
	    // table; the count and the insert are separate statements.
	    long existingCount = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM STATICDATA_WORK WHERE recordKey = ?", new Object[] {recordKey}, Long.class);
	    if(existingCount > 0){
	        // Any pending row with the same key rejects the request, whatever its action.
	        throw new ValidationException("templateName", "Duplicate template", "The template name that you have entered is already in use", 2);
	    }
	    else
	    {
	    if(vendor.equals("SqlServer"))
	    {    
	        String sql = SqlSequence.translateSql("INSERT INTO " +
	                "STATICDATA_WORK (CODETABID, RECORDKEY, USERID, ACTION, ACTIONDATETIME, " +
	                "DATAFIELD) VALUES (?, ?, ?, ?, ?, ?)", vendor);
	        jdbcTemplate.update(sql, new Object[] {codeTabId, recordKey
	                , user.getUsername(), action, today, clob}, new int[] {Types.VARCHAR
	                , Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.VARCHAR});
	    }
	    else 
	    {
	        LobHandler lobHandler = ejbConfig.getLobHandler();
	        String sql = SqlSequence.translateSql("INSERT INTO STATICDATA_WORK (ID, CODETABID, RECORDKEY, USERID," +
	                " ACTION, ACTIONDATETIME, DATAFIELD) " +
	                " VALUES ({SEQ:seq_staticdata_work}, ?, ?, ?, ?, ?, ?)", vendor);
	        jdbcTemplate.update(sql, new Object[] {codeTabId, recordKey
	                , user.getUsername(), action, today, new SqlLobValue(clob, lobHandler)}
	                , new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR
	                , Types.TIMESTAMP, Types.CLOB});
	    }
	    }
	}
	/**
     * Check if record exists in the given table
	 * 
	 * @param user the actual user
	 * @param codeTableName the table name
     * @param records  the MAP which contains the field name as key and field value as value 
	 *
     * @return  List
	 */
	public static List getExistingRecord(User user, String codeTableName, Map records) 
	{
		List result = new ArrayList();
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		// The table name is concatenated into the SQL and only passed through sanitizeForSql, as
		// are the column names below; values are bound as parameters.
		String sql = "SELECT * FROM " + Text.sanitizeForSql(codeTableName) + " WHERE ";

		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor()
		.toString();

		// A null map skips the query and returns an empty list; an empty map would leave the SQL
		// ending in "WHERE ".
		if (records != null) {
			Set rowSet = records.keySet();
			Object[] keyValues = rowSet.toArray();
			List<Object> params = new ArrayList<Object>();
			// Conditions are joined with AND in key-set order, one bound value per key, so the
			// parameter list matches the placeholders in order.
			for (int i = 0; keyValues.length > i; i++) {
				String curKeyValue = Text.sanitizeForSql(keyValues[i].toString());
				// Each value is cast to String, so a non-String value throws ClassCastException.
				String record = (String) records.get(keyValues[i]);
				sql = sql + curKeyValue + " = ?";
				params.add(record);
				if (i + 1 < keyValues.length) {
					sql = sql + " AND ";
				}
			}
			result = jt.queryForList(sql, params.toArray());
		}
		return result;
	}
    
    /**
     * Get details of STATICDATA_WORK for given list of workId
     * 
     * @param user the actual user
     * @param workIdList constains STATICDATA_WORK id list
     * @return List
     * @throws DataAccessException
     */
    public static List getStaticDataWorkList(User user, List workIdList) 
    														throws DataAccessException
    {
        List staticDataWorkList = new ArrayList();
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        NamedParameterJdbcTemplate npJt = new NamedParameterJdbcTemplate(jt);
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        // The ids are bound as a list, which NamedParameterJdbcTemplate expands into one
        // placeholder per element.
        parameters.addValue("workIds", Text.toStrList(workIdList));
        String sql = "SELECT ID, ACTION, USERID, RECORDKEY, ACTIONDATETIME, " 
                      + "CODETABID, DATAFIELD FROM STATICDATA_WORK WHERE ID in (:workIds)";
        staticDataWorkList = npJt.queryForList(sql,parameters);        
        // The column names are renamed to id, recordKey, userId, action and actionDateTime; the
        // other selected columns keep their driver names.
        workCamelCaser.renameList(staticDataWorkList);
        return staticDataWorkList;
    }
    
    /**
     * Delete from STATICDATA_WORK based on given list of workId(s)
     * 
     * @param user the actual user
     * @param  workIdList constains STATICDATA_WORK id list
     * @return int
     * @throws DataAccessException
     */
    public static int deleteStaticDataWork(User user, List workIdList) 
                                                    throws DataAccessException
	{
	    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	    JdbcTemplate jt = ejbConfig.getJdbcTemplate();
	    NamedParameterJdbcTemplate npJt = new NamedParameterJdbcTemplate(jt); 
	    MapSqlParameterSource parameters = new MapSqlParameterSource();
	    // Same id expansion as getStaticDataWorkList; the returned count is the number of rows
	    // deleted.
	    parameters.addValue("workIds", Text.toStrList(workIdList));
	    String sql = "DELETE FROM STATICDATA_WORK WHERE ID in (:workIds)";
	    return npJt.update(sql,parameters);    
	}

    
    /**
     * Get details of a record which is waiting for approval
     * @param user
     * @param recordId
     * @return Map
     */
    public static Map getPendingRecord(User user, String recordId)
    {
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String sql = "SELECT recordKey,dataField,action,codeTabId FROM "
            + "STATICDATA_WORK WHERE id = ?";
        // recordId must be numeric, otherwise parseLong throws NumberFormatException before any
        // query runs.
        List result = jt.queryForList(sql, new Object[] {
        	Long.parseLong(recordId)});
        camelCaser.renameList(result);
        Map rowSet = null;
		//Remove unwanted attributes
		for(Iterator iter = result.iterator(); iter.hasNext();) {
			Map row = (Map) iter.next();
			rowSet = new HashMap();
			rowSet.put("recordKey", row.get("recordKey"));
			rowSet.put("action", row.get("action"));
			rowSet.put("dataField", row.get("dataField"));
			rowSet.put("codeTabId", row.get("codeTabId"));
		}
        return rowSet;
    }
    
    /**
     * Get the static data work entries which are pending for authorisation
     * @param user
     * @param codeTabID
     * @param dateFormat
     * @return List containing STATICDATA_WORK entries for the given code table
     * @throws DataAccessException
     */
    public static List getStaticDataWorkForView(User user, String codeTabID,
                                                            DateFormat dateFormat) throws DataAccessException
	{
        List staticDataList = new ArrayList();
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String queryString = "SELECT ID, ACTION, USERID, RECORDKEY, ACTIONDATETIME, "
                                    + "CODETABID, DATAFIELD FROM STATICDATA_WORK WHERE CODETABID=? ORDER BY ACTIONDATETIME DESC";
        staticDataList = jt.queryForList(queryString, new Object[] {codeTabID});
        return staticDataList;
	}
    
    /**
     * This method gets the number of pending records per CODETABID from the
     * STATICDATA_WORK table
     * 
     * @param user
     * @return a list containing the CODETABID and the count of records
     *         waiting to be authorized
     */
    public static List getPendingRecordCount(User user)
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        // Only code tables that have pending rows appear; tables with none have no entry rather
        // than a zero count.
        String sql = "SELECT CODETABID, COUNT(*) AS RECORDCOUNT FROM STATICDATA_WORK GROUP BY CODETABID";
        List staticDataList = jt.queryForList(sql);
        countCamelCaser.renameList(staticDataList);
        return staticDataList;
    }
    
    /**
     * This method execute the SQL string and returns the result
     * 
     * @param user
     * @param sql                 
     * @param sqlParam
     * @param fieldValue
     * @return result of the SQL statement 
     * @throws DataAccessException
     */
    public static String executeSql(User user, String sql, String sqlParam, String fieldValue)
        													throws DataAccessException 
   	{	
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    	JdbcTemplate jt = ejbConfig.getJdbcTemplate();
    	
    	// Every "{sqlParam}" marker becomes a placeholder, but only one value is bound, so the SQL
    	// must contain the marker exactly once.
    	sql = Text.replaceString(sql, "{" + sqlParam + "}", "?");     
    	// queryForObject expects exactly one row and throws if the query returns none or several.
    	String result = (String) jt.queryForObject(sql,new Object[] {fieldValue}, String.class);
    	
    	return result;
    }
}

/*
 * Reads and writes configurable static-data "code tables" through Spring's JdbcTemplate, plus a
 * few helpers for SSIs, local bank codes, IBAN records and routing-rule criteria. Most public
 * methods get an EjbConfig and its JdbcTemplate from the User, then call getCodeTable to resolve a
 * CodeTable definition. That lookup builds its definitions from AppConfig on first use and caches
 * them in the EjbConfig. The CodeTable supplies the SQL text; these methods add bind values and
 * JDBC types, then rename result columns to camel case. Inserting, updating and deleting a
 * code-table row ends with setStaticDataAuditDataKey stamping audit keys into the caller's values
 * map, followed by an EjbConfig cache reset.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.dataAccess.BICPlusIBANHack;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanPlus;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Declared as a prototype-scoped Spring repository, but every field, method and nested class here
 * is static, so no state is kept per instance.
 */
@Repository@Scope("prototype")
public class CodeTableDA
{
	public static final String _revision = "$Id: CodeTableDA.java,v 1.52 2014-08-05 11:43:07 jsmith Exp $";

	/**
	 * Logs the SQL text and bind lists at debug level, insert retries at warn level, and inserts
	 * that used up their retries at error level.
	 */
	private static Logger logger = Logger.getLogger(CodeTableDA.class.getName());

	/**
	 * Turns each row of a page-by query into a two-entry map under the keys "text" and "value",
	 * read from the column names given at construction; getCodeTablePageByValues uses it to build
	 * option lists.
	 */
	static class PageByRowMapper implements RowMapper
	{
		String textColumn,valueColumn;

		public PageByRowMapper(String textColumn, String valueColumn)
		{
			this.textColumn = textColumn;
			this.valueColumn = valueColumn;
		}

		@Override
		public Object mapRow(ResultSet rs,int rowNum) throws SQLException
		{
			Map row = new HashMap();
			// Columns are read by label, so the configured text and value column names must appear
			// in the page-by SQL's select list, or the JDBC driver throws SQLException.
			row.put("text",rs.getObject(this.textColumn));
			row.put("value",rs.getObject(this.valueColumn));
			return row;
		}
	}

	/**
	 * Shared renamer built from a comma-separated list of names; renameList is applied to results
	 * from statictabs, customActionFilter, switchableFeatures and the staged scheme codes, so keys
	 * such as "customActionResultType" and "schemeCode" can be read back in those spellings.
	 */
	private static CamelCaser camelCaser =
		new CamelCaser("customActionResultType,codetabid,authorised,schemeCode");
	/**
	 * Used only by getSelectableCriteriaForRule to rename the criteria rows it returns.
	 */
	private static CamelCaser ruleOutComeCamelCaser =
		new CamelCaser("ruleOutcomeId, ruleOutcomeName, endPoint, endPointAction, assignField, assignFieldValue, ruleCriteriaID");

	/**
	 * Resolves a table id to its CodeTable. The first call for an EjbConfig builds a
	 * name-to-definition map from the AppConfig "codeTables" list and caches it under
	 * "codeTableDefinitions". Ids not in that map fall back to the system-control-data
	 * definitions, and an id found in neither throws IllegalArgumentException.
	 */
	public static CodeTable getCodeTable(EjbConfig ejbConfig, String codeTableId)
	{
		Map codeTables = (Map)ejbConfig.getCachedData("codeTableDefinitions");

		// A null cache entry is the only trigger for a rebuild; once the map is stored, later
		// calls read it without touching AppConfig.
		if (codeTables== null)
		{
			codeTables = new HashMap();
			List codeTablesDef = (List)AppConfig.getAppConfig().get("codeTables");
			String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
			for (int i = 0 ; i < codeTablesDef.size(); i++)
			{
				Map codeTableMap = (Map)codeTablesDef.get(i);

				if (codeTableMap!=null)
				{
					// Each definition is narrowed to the current database vendor before it becomes
					// a CodeTable, so vendor-specific SQL variants are settled once, at build
					// time.
					codeTableMap = CodeTable.restrictDbVendor(codeTableMap,dbVendor);

					// The list index is passed even when earlier entries were null and skipped, so
					// every table keeps its position in the configured list; e.g. entries [A,
					// null, B] give B position 2.
					CodeTable codeTable = new CodeTable(codeTableMap,i);
					codeTable.setTableType(CodeTable.TableType.CODETABLES);
					// Keyed by the definition's "name"; if two entries share a name, the later one
					// replaces the earlier one in the map.
					codeTables.put(codeTableMap.get("name"), codeTable);
				}
			}
			ejbConfig.setCachedData("codeTableDefinitions", codeTables);
		}

		CodeTable codeTable = (CodeTable)codeTables.get(codeTableId);

		// Code-table names take precedence, so a system-control-data definition with the same name
		// can never be reached through this method.
		if (codeTable== null)
		{ 			
			codeTable = getSystemControlData(ejbConfig, codeTableId);			
			
			if (codeTable == null) {
				throw new IllegalArgumentException("Unknown codeTableId '"+codeTableId+"'");
			}
		}
		return codeTable;
	}
	
	
	/**
	 * Returns one page of rows: rowStart and rowEnd go to getLBCSql together with the table's
	 * ORDER BY clause, so the window is taken over that ordering. Page-by handling is the same as
	 * in getCodeTableValues.
	 */
	public static List<Map<String, Object>> getLBCTableValues(
			User user, String codeTableId, String pageByValue, int rowStart, int rowEnd)
	throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		String sql = codeTable.getLBCSql(user.getCustomerId(), rowStart, rowEnd, codeTable.getOrderBySql());
		List<String> sqlParams = Lists.newArrayList();
		// A page-by table needs a page-by value, and it becomes the only bind parameter; a table
		// with no page-by runs with no parameters at all.
		if (codeTable.getPageBy()!=null)
		{
			if (pageByValue==null)
				throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
				 codeTableId+"'");
			else if (codeTable.getPageByType().equals("ajaxFilter")){
				// For "ajaxFilter" page-by types the SQL wildcard is appended, so a value of "GB"
				// binds as "GB%"; other types bind the value unchanged.
				sqlParams.add(pageByValue + "%");
			}else
				sqlParams.add(pageByValue);
		}
		
		List<Map<String,Object>> result = jt.queryForList(sql,sqlParams.toArray());
		// Renames the keys of each row map in place, so callers get the table's camel-case column
		// names rather than the driver's column labels.
		codeTable.camelCaseResult(result);
		return(result);
	}
	

	/**
	 * Same query as getCodeTableValues, but the rows are renamed with the settlement-account
	 * variant of the camel-casing; rowStart and rowEnd do not reach the SQL, so the whole list
	 * comes back.
	 */
	public static List<Map<String, Object>> getSettlementAccountValues(
			User user, String codeTableId, String pageByValue, int rowStart, int rowEnd)
	throws DataAccessException {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		
		String sql= codeTable.getSelectAllSql(user.getCustomerId())+ " " + codeTable.getOrderBySql();
		
		List<String> sqlParams = Lists.newArrayList();

		if (codeTable.getPageBy()!=null)
		{			
			if (pageByValue==null) {
				throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+ codeTableId+"'");
			}else if (codeTable.getPageByType().equals("ajaxFilter")){
				sqlParams.add(pageByValue + "%");
			} else
				sqlParams.add(pageByValue);
		}
		
		List<Map<String,Object>> result = jt.queryForList(sql,sqlParams.toArray());
		
		codeTable.camelCaseResultSettlementAccount(result);

		return(result);
	}

	/**
	 * Mirror of the build in getCodeTable for the AppConfig "systemControlData" list, cached under
	 * its own key and tagged SYSTEMCONTROLDATA. Unlike getCodeTable it returns null for an unknown
	 * id, leaving the caller to decide whether that is an error.
	 */
	private static CodeTable getSystemControlData(EjbConfig ejbConfig, String codeTableId)
	{
		Map codeTables = (Map)ejbConfig.getCachedData("systemControlDataDefinitions");

		if (codeTables== null)
		{
			codeTables = new HashMap();

			List codeTablesDef = (List)AppConfig.getAppConfig().get("systemControlData");

			String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

			for (int i = 0 ; i < codeTablesDef.size(); i++)
			{
				Map codeTableMap = (Map)codeTablesDef.get(i);

				if (codeTableMap!=null)
				{
					codeTableMap = CodeTable.restrictDbVendor(codeTableMap,dbVendor);
					CodeTable codeTable = new CodeTable(codeTableMap,i);
					// The SYSTEMCONTROLDATA tag is what insertCodeTableValue and
					// deleteCodeTableValue test to pick the i18n.systemControlData message bundle
					// instead of i18n.codeTable.
					codeTable.setTableType(CodeTable.TableType.SYSTEMCONTROLDATA);
					codeTables.put(codeTableMap.get("name"), codeTable);
				}

			}

			ejbConfig.setCachedData("systemControlDataDefinitions", codeTables);
		}

		CodeTable codeTable = (CodeTable)codeTables.get(codeTableId);

		return codeTable;
	}

	/**
	 * Returns every row of the table for the user's customer, ordered by the configured clause and
	 * filtered by the page-by value when the table has one.
	 */
	public static List<Map<String,Object>> getCodeTableValues(User user, String codeTableId, String pageByValue)
	throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		// A space separates the select statement from the ORDER BY text, which getOrderBySql
		// returns without a leading blank.
		String sql = codeTable.getSelectAllSql(user.getCustomerId()) + " " + codeTable.getOrderBySql();
		List<String> sqlParams = Lists.newArrayList();
		if (codeTable.getPageBy()!=null)
		{
			if (pageByValue==null)
				throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
				 codeTableId+"'");
			else if (codeTable.getPageByType().equals("ajaxFilter")){
				sqlParams.add(pageByValue + "%");
			}
			else
				sqlParams.add(pageByValue);
		}

		List<Map<String,Object>> result = jt.queryForList(sql,sqlParams.toArray());

		codeTable.camelCaseResult(result);

		return(result);
	}

	/**
	 * Builds the SSI choices for a payment by running two queries, "ours" (type O) and "theirs"
	 * (type T, for the given counterparty), against the same base SQL. Results are joined with
	 * ours first. Both queries drop SSIs whose direction is opposite to the payment's. The
	 * receivable argument is unboxed, so it must not be null.
	 */
	public static List getSSICodeTableValues(User user, String codeTableId, String counterpartyShortName, String currencyCode, String hostgroupId, Boolean receivable,String valueDate)
	throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String sqlOurs = null, sqlTheirs = null;
		String ignoreType = null;

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		String sql = "select isCounterparty from parties where partyShortName = ?";
		// Looks up whether the party is a counterparty; the rows are renamed with the parties
		// definition so that the "isCounterparty" key read further down matches.
		List result = jt.queryForList(sql, new Object[]{counterpartyShortName});
		CodeTable codeTableParties = getCodeTable(ejbConfig, "parties");

		codeTableParties.camelCaseResult(result);

		sql = codeTable.getSelectAllSSISql();
		List sqlParams = new ArrayList();
		List resultOurs = new ArrayList(), resultTheirs = new ArrayList(), resultOursTheirs = new ArrayList();

		// These three values fill the placeholders already in getSelectAllSSISql, in this exact
		// order: currency, host group, value date.
		sqlParams.add(currencyCode);
		sqlParams.add(hostgroupId);
		sqlParams.add(valueDate);

		// The value date is bound twice more to select SSIs in force on that date: effective on or
		// before it and expiring strictly after it. An SSI expiring on the value date is therefore
		// excluded.
		sql = sql
			+ " and ssiEffectiveDate <= ?"
			+ " and ssiExpiryDate > ?";
		sqlParams.add(valueDate);
		sqlParams.add(valueDate);

		sqlOurs = sql + " and ssiType = 'O'";
		sqlTheirs = sql + " and partyShortName = ? and ssiType = 'T'";
		// The "theirs" list is a copy that gets one more parameter for partyShortName, so the
		// "ours" list keeps exactly the binds its SQL needs.
		List sqlParamsTheirs = new ArrayList(sqlParams);
		sqlParamsTheirs.add(counterpartyShortName);

		// For a receivable, SSIs with direction 'P' are dropped; for a payable, those with 'R'.
		// Other direction values, such as both-ways rows, stay in either case.
		if (!receivable)
			ignoreType = "R";
		else
			ignoreType = "P";
		sqlOurs = sqlOurs + " and direction <> '" + ignoreType + "'";
		sqlOurs = sqlOurs + " ORDER BY " + codeTable.getSelectAllSSIOrderBy();

		resultOurs = jt.queryForList(sqlOurs,sqlParams.toArray());

		sqlTheirs = sqlTheirs + " and direction <> '" + ignoreType + "'";

		// Only when the party row exists and its flag is exactly "N" is the theirs query limited
		// to netting SSIs. A missing party row leaves the query unrestricted.
		if ((result.size() > 0) && (((String)((Map)result.get(0)).get("isCounterparty")).equals("N"))) {
			sqlTheirs = sqlTheirs + " and netting = 'Y' ";
		}
		sqlTheirs = sqlTheirs + " ORDER BY " + codeTable.getSelectAllSSIOrderBy();

		resultTheirs = jt.queryForList(sqlTheirs,sqlParamsTheirs.toArray());
		resultOursTheirs.addAll(resultOurs);
		resultOursTheirs.addAll(resultTheirs);

		// A single renaming pass over the combined list, so both halves come back with the same
		// key spellings.
		codeTable.camelCaseResult(resultOursTheirs);

		return(resultOursTheirs);
	}

	/**
	 * Builds the option list for a table's page-by selector. Placeholders in the page-by SQL are
	 * filled in as text, then each row is mapped to a text/value pair. Two table ids get special
	 * handling afterwards.
	 */
	public static List getCodeTablePageByValues(User user, String codeTableId)
	throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		String sql = codeTable.getPageBySql();
		sql = Text.replaceString(sql,"{customerId}",String.valueOf(user.getCustomerId()));
		// escapeSql doubles single quotes, so a username such as ab'c is inserted as ab''c inside
		// the SQL text.
		sql = Text.replaceString(sql,"{username}",StringEscapeUtils.escapeSql(user.getUsername()));
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		
		List result =
			(List)jt.query(sql, (ResultSetExtractor) new RowMapperResultSetExtractor(
				new PageByRowMapper(codeTable.getPageByTextColumn(),
					codeTable.getPageByValueColumn()
				)
			)
		);

		// For the "characters" table the query above still runs, but its rows are discarded in
		// favour of the network list from configuration.
		if(codeTable.getName().equals("characters"))
			result = getNetworkList();

		// The "customAction" selector gets one extra entry, whose text and value are the same
		// fixed label, appended after the database rows.
		if(codeTable.getName().equals("customAction"))
		{
			Map map = new HashMap();
			map.put("text","(Create New Set Name)");
			map.put("value","(Create New Set Name)");
			result.add(map);
		}

		return(result);
	}
	/**
	 * Pairs each configured network value with its label from the i18n.message bundle. The label
	 * key uses the value's index in the list, so skipping null entries does not shift later
	 * labels. Labels follow the JVM default locale, not the user's, and a missing label key throws
	 * MissingResourceException.
	 */
	private static List getNetworkList() {
		List networkList = new ArrayList();

		ResourceBundle bundle = ResourceBundle.getBundle("i18n.message", Locale.getDefault());

		List networkListValue = (List)AppConfig.getAppConfig().get("message.enum.network");
		for(int i=0; i < networkListValue.size(); i++) {
			if(networkListValue.get(i) != null) {
				Map map = new HashMap();
				map.put("text", bundle.getString("message.enum.network["+i+"].label"));
				map.put("value", networkListValue.get(i).toString());
				networkList.add(map);
			}
		}
		return networkList;
	}

	/**
	 * Updates one row. The bind order must match getUpdateSql's placeholders: each stored non-key
	 * column in getColumns order, then the page-by value, then the primary key, then the secondary
	 * keys. Afterwards the audit keys are set in values and the EjbConfig cache is reset.
	 */
	public static void updateCodeTableValue(
		User user, String codeTableId,  String pageByValue, String primaryKeyValue, Map values)
	throws DataAccessException, ValidationException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		String sql = codeTable.getUpdateSql(user.getCustomerId(), pageByValue, primaryKeyValue);

		List sqlParams = new ArrayList();
		List sqlTypes = new ArrayList();
		new IbanPlus();

		// The primary key bound in the WHERE clause comes from the values map; the primaryKeyValue
		// argument is only passed to getUpdateSql.
		Object primaryKey = values.get(codeTable.getPrimaryKey());
		if (primaryKey==null)
			throw new IllegalArgumentException("Missing primary key '"+codeTable.getPrimaryKey()+
				"' in values parameter");

		for (Iterator i = codeTable.getColumns().iterator() ; i.hasNext();)
		{
			CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn)i.next();

			// The primary key is skipped because it is bound later for the WHERE clause, and
			// displayOnlyString columns are never written.
			if (!col.getName().equals(codeTable.getPrimaryKey()) && !col.getDataType().equals("displayOnlyString"))
			{
				sqlParams.add(col.getSqlValue(values.get(col.getName())));
				sqlTypes.add(getSqlType(col, values));
			}
		}
		
		// "ajaxFilter" page-by tables get no page-by bind on update; for every other page-by type
		// the value is required and is converted the same way as a column value.
		if (codeTable.getPageBy() != null &&  !codeTable.getPageByType().equals("ajaxFilter"))
		{
			if (pageByValue==null)
				throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
				 codeTableId+"'");

			sqlParams.add(CodeTable.CodeTableColumn.getSqlValue(pageByValue,
				codeTable.getPageBy(),codeTable.getPageByType(),"", true));
			sqlTypes.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(
				codeTable.getPageByType())));
		}

		// The key is bound after the SET values and the page-by value, matching its place in the
		// WHERE clause.
		CodeTable.CodeTableColumn primaryKeyColumn; 

		if (codeTable.getPrimaryKeySequence() == null) {
			primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
			sqlParams.add(primaryKey);
		}
		else {
			primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
			sqlParams.add(primaryKey);
		}

		// For the "bic" table keyed on recordKey, the key is bound as VARCHAR whatever the column
		// definition says.
		if (codeTableId.equals("bic") && codeTable.getPrimaryKey().equals("recordKey"))
			sqlTypes.add(new Integer(Types.VARCHAR));
		else
			sqlTypes.add(getSqlType(primaryKeyColumn, values));

		// Secondary keys are a comma-separated list of column names; split does not trim, so "a,b"
		// works but "a, b" looks up a column named " b".
		if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
			String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
			for (int j=0; j<secondaryKeys.length; j++) {
				CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[j]);
				sqlParams.add((String)values.get(secondaryKeys[j]));
				sqlTypes.add(getSqlType(secondaryColumn, values));
			}
		}
		logger.debug("**  UPDATE");
		logger.debug("SQL: " + sql);
		logger.debug("With params/types: " + sqlParams + "/" + sqlTypes);

		jt.update(sql, sqlParams.toArray(), getIntArray(sqlTypes));

		// Runs after the update so the audit key reflects the values just written.
		setStaticDataAuditDataKey(user, codeTableId, pageByValue, values);

		// A cache-reset failure is printed and swallowed, so the update stays committed and the
		// caller sees no error.
		try {
			ejbConfig.resetCache();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the value has characters outside Latin-1 under the platform's default charset. The
	 * string is encoded with that charset and decoded as ISO-8859-1; any mismatch means a
	 * character did not round-trip. With a UTF-8 default, "abc" gives false and "é" (two bytes,
	 * read back as two characters) gives true. Null gives false.
	 */
	private static boolean hasUnicodeCharacters(String value)
	{
		if (value==null)
			return(false);

		try
		{
			byte bytes[] = value.getBytes();
			String result = new String(bytes,"ISO-8859-1");
			return(!value.equals(result));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			// Every Java platform is required to support ISO-8859-1, so this fallback answer is
			// only reached if that guarantee fails.
			return(true);
		}
	}

	/**
	 * Upper bound on insert attempts that fail with DataIntegrityViolationException, in both
	 * insert paths of insertCodeTableValue.
	 */
	private static long CODE_TABLE_INSERT_MAX_RETRIES = 1000;


	/**
	 * Table id that gets Oracle-specific handling of a blank hostId in the duplicate check and in
	 * deletes.
	 */
	private static String CHARACTERS = "characters";

	/**
	 * Flag value a switchable feature must carry to be returned by getSwitchableFeatures.
	 */
	private static String CURRENTLY_ON = "Y";

	/**
	 * Inserts one row in two phases: a duplicate-count query that throws ValidationException with
	 * code 1 on a match, then the insert itself. Tables without a key sequence are always checked
	 * by key; sequence-keyed tables are checked only on their unique keys, if any are configured.
	 * A generated key is written back into values before the audit keys are stamped and the cache
	 * is reset.
	 */
	public static void insertCodeTableValue(
		User user, String codeTableId,  String pageByValue, Map values)
	throws DataAccessException, ValidationException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		
		new IbanPlus();
		List sqlParams = new ArrayList();
		List sqlTypes = new ArrayList();
		String sql;
		long count;
		String errorField = "";
		String errorMessage = "";

		if (codeTable.getPrimaryKeySequence() == null) {
			// Duplicate check for tables whose key is supplied by the user. The count SQL either
			// carries named {column} placeholders or expects page-by, key and secondary-key binds
			// in that order.
			sql = codeTable.getCountByPrimaryKeySql(user.getCustomerId());

			CodeTable.CodeTableColumn col;
			Object value;
			
			boolean firstColumn = true;
			// Each {name} is replaced by ? and bound from values in order of appearance, and the
			// search restarts from the beginning each time. Example: "...where a={a} and b={b}"
			// with a=x, b=y becomes "...where a=? and b=?". errorField is then "a,b" and the
			// message is "The item 'x', 'y' already exists in this table".
			if (sql.indexOf("{") != -1) {
				errorMessage = "The item ";
				for (int pos1=sql.indexOf("{"); pos1 != -1; pos1=sql.indexOf("{"))
				{
					int pos2 = sql.indexOf("}",pos1);
					String columnName = sql.substring(pos1+1,pos2);
					col = codeTable.getColumnByName(columnName);
					value = values.get(columnName);
					sqlParams.add(value);
					sqlTypes.add(getSqlType(col, values));
					sql = sql.substring(0,pos1)+"?"+sql.substring(pos2+1);
					errorField += (firstColumn? "" : ",") + columnName;
					errorMessage += (firstColumn? "" : ", ") + "'"+ value +"'";
					firstColumn = false;
				}
				errorMessage += " already exists in this table";
			} else {
				// The hostSystemRouting table binds no page-by value in this check, even when a
				// page-by is configured.
				if (codeTable.getPageBy()!=null && !codeTableId.equals("hostSystemRouting"))
				{
					if (pageByValue==null)
						throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
						 codeTableId+"'");
					sqlParams.add(pageByValue);
					sqlTypes.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(
						codeTable.getPageByType())));
				}
				sqlParams.add((String)values.get(codeTable.getPrimaryKey()));
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				sqlTypes.add(getSqlType(primaryKeyColumn, values));
				errorField = codeTable.getPrimaryKey();
				// Default message names the key values, e.g. "The code value 'K', 'S' already
				// exists in this table" for key K with one secondary key S.
				errorMessage = "The code value '"+values.get(codeTable.getPrimaryKey())+"'";
				if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
					String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
					for (int t=0; t<secondaryKeys.length; t++) {
						CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[t]);
						sqlParams.add((String)values.get(secondaryKeys[t]));
						sqlTypes.add(getSqlType(secondaryColumn, values));
						errorField +="," + secondaryKeys[t];
						errorMessage +=", '"+values.get(secondaryKeys[t]) +"'";
					}
				}
				errorMessage += " already exists in this table";

				if (!Text.isBlank(codeTableId) && codeTableId.equals("hostSystemRouting")) {
					errorMessage = "The BIC code '"+values.get(codeTable.getPrimaryKey())+
					"' has already been assigned to a different Host name";
				}
			}
			// On Oracle a blank hostId is stored as null, so it must be matched with IS NULL
			if(codeTableId.equals(CHARACTERS))
			{
				String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
				// The rewrite assumes hostId is the third bound value and the last condition in
				// the SQL, because everything from "hostId" onward is replaced; the param and type
				// entries at index 2 are removed together to keep the two lists aligned.
				if((dbVendor.equals(DatabaseVendor.ORACLE.toString()) ) && 
				   Text.isBlank((String)(sqlParams.get(2)).toString()))
				{
					sql = sql.substring(0,sql.indexOf("hostId")).concat("hostId is null");
					sqlParams.remove(2);
					sqlTypes.remove(2);
				}
			}
			logger.debug("**  PRE-INSERT SELECT");
			logger.debug("SQL: " + sql);
			logger.debug("With params: " + sqlParams);

			// Bound with explicit JDBC types, which getSqlType derives per column; for string
			// columns it also looks at whether the value holds non-Latin-1 characters.
			count = (Long)jt.queryForObject(sql, sqlParams.toArray(), getIntArray(sqlTypes), Long.class);

			logger.debug("Into array: " + sqlParams.toArray());

			if (count > 0)
			{
				throw new ValidationException(errorField, "Duplicate item", errorMessage, 1);
			}
		}

		else {
			// Tables with a key sequence are checked only on their configured unique keys; with no
			// unique keys there is no duplicate check at all.
			if (codeTable.getUniqueKeys() != null) {
				sql = codeTable.getCountByPrimaryKeySql();

				if (codeTable.getPageBy()!=null)
				{
					if (pageByValue==null)
						throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
						 codeTableId+"'");
					sqlParams.add(pageByValue);
					sqlTypes.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(codeTable.getPageByType())));
				}

				// Unique keys are bound after the optional page-by value, in the order listed;
				// this count query passes no JDBC types, unlike the one above.
				String[] uniqueKeys = codeTable.getUniqueKeys().split(",");
				for (int i=0; i<uniqueKeys.length; i++) {
					CodeTable.CodeTableColumn col = codeTable.getColumnByName(uniqueKeys[i]);
					sqlParams.add(values.get(uniqueKeys[i]));
					sqlTypes.add(getSqlType(col, values));
				}

				count = (Long)jt.queryForObject(sql, sqlParams.toArray(), Long.class);
				if (count > 0)
				{
					// The duplicate message comes from i18n.systemControlData or i18n.codeTable,
					// depending on the table type; a blank entry falls back to fixed text.
					// ResourceBundle.getString throws MissingResourceException when a key is
					// absent.
					ResourceBundle bundle = ResourceBundle.getBundle("i18n.codeTable", user.getLocale());
					String resourceKey;
					String errorCode;
					if ("SYSTEMCONTROLDATA".equalsIgnoreCase(codeTable.getTableType().toString())) {
						bundle = ResourceBundle.getBundle("i18n.systemControlData", user.getLocale());
						resourceKey = "systemControlData["+codeTable.getResourceKey()+"].duplicateKey.description";
						errorCode = bundle.getString(resourceKey);
						if (!Text.isBlank(errorCode)) {
							throw new ValidationException(codeTable.getPrimaryKey(), "Duplicate field", errorCode, 1);
						}
						else {
							errorCode = "This combination already exists in this table";
							throw new ValidationException(codeTable.getPrimaryKey(), "Duplicate field", errorCode, 1);
						}
					}
					else {
						// For ordinary code tables errorCode briefly holds the resource key; it is
						// looked up just below.
						errorCode = "codeTables["+codeTable.getResourceKey()+"].duplicateKey.description";
					}
					resourceKey = errorCode;
					errorCode = bundle.getString(resourceKey);
					if (!Text.isBlank(errorCode)) {
						throw new ValidationException(codeTable.getPrimaryKey(), "Duplicate field", errorCode, 1);
					}
					else {
						errorCode = "This combination for Couterparty, Currency, Hostgroup and Type already exists in this table";
						throw new ValidationException(codeTable.getPrimaryKey(), "Duplicate field", errorCode, 1);
					}
				}
			}
		}

		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

		// The page-by value is handed to getInsertSql, and the page-by column is not bound in the
		// loop below.
		sql = codeTable.getInsertSql(user.getCustomerId(),pageByValue,dbVendor);
		// The lists are reused from the duplicate check and must be emptied, or the old binds
		// would be sent ahead of the insert's own.
		sqlParams.clear();
		sqlTypes.clear();


		for (Iterator i=codeTable.getColumns().iterator() ; i.hasNext();)
		{
			CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn)i.next();

			// A sequence-generated primary key is left out of the insert
			if (!col.getName().equals(codeTable.getPrimaryKey()) || (codeTable.getPrimaryKeySequence()==null 
					&& !"Identity".equalsIgnoreCase(codeTable.getPrimaryKeySequence())))
			{
				// A column is bound only if it is stored and is not the page-by column; laukeys
				// never binds lauid.
				if (!col.getDataType().equals("displayOnlyString") && !col.getName().equals(codeTable.getPageBy()))
				{
					if (codeTableId.equals("laukeys") && col.getName().equals("lauid"))
						continue;

					sqlParams.add(col.getSqlValue(values.get(col.getName())));
					sqlTypes.add(getSqlType(col, values));
				}
				else
				{
					// customAction is the one table whose setName is bound even when it is
					// display-only or the page-by column.
					if (codeTableId.equals("customAction") && col.getName().equals("setName"))
					{
						sqlParams.add(col.getSqlValue(values.get(col.getName())));
						sqlTypes.add(getSqlType(col, values));
					}
				}
			}

			logger.debug("CodeTableDA: col: " + col + 
			" dataType: " + col.getDataType() + 
			" sqlType: " + col.getSqlType());
		}

		logger.debug("**  INSERT");
		logger.debug("SQL: " + sql);
		logger.debug("params/types: " + sqlParams + "/" + sqlTypes);
		logger.debug("CodeTableDA: With params/types: " + sqlParams + " **/** " + sqlTypes);

		// Sequence-keyed tables other than the BICPlusIBAN ones, on any vendor but DB2, go through
		// a statement that returns the generated key. All other inserts use the plain update
		// further down.
		if (( codeTable.getPrimaryKeySequence() != null )
			&& (codeTable.getPrimaryKeySequence().trim().length() > 0)
			&& (!BICPlusIBANHack.isBICPlusIBAN(codeTableId))
			&& !dbVendor.equals("DB2"))
		{
			PreparedStatementCreatorFactory preparedStatementCreatorFactory = 
			new PreparedStatementCreatorFactory(sql, getIntArray(sqlTypes));
			// The driver is asked to return the primary key column, so the new id can be read from
			// the KeyHolder after the insert.
			preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
			preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { codeTable.getPrimaryKey() });
			KeyHolder keyHolder = new GeneratedKeyHolder();
			
			boolean success = false;
			// An integrity violation is logged and the same statement is tried again, up to
			// CODE_TABLE_INSERT_MAX_RETRIES times; any other exception ends the method.
			for (int i=0; i<CODE_TABLE_INSERT_MAX_RETRIES && !success; i++)
			{
				Number key = 0;
				try
				{
					if(dbVendor.equals("DB2"))
					{
						jt.update(sql, sqlParams.toArray(), getIntArray(sqlTypes));
						key = JdbcTemplateUtils.queryForLong(jt, "SELECT PREVVAL FOR "+ codeTable.getPrimaryKeySequence() +" FROM SYSIBM.SYSDUMMY1");
					}
					else
					{
						jt.update(preparedStatementCreatorFactory.newPreparedStatementCreator(sqlParams.toArray()), keyHolder);
						key = keyHolder.getKey();
					}
					
					// The generated key is written into values so that setStaticDataAuditDataKey
					// and the caller both see the new row's id.
					values.put(codeTable.getPrimaryKey(), key);
					success=true;
				}
				catch (DataIntegrityViolationException e)
				{
					logger.warn("Exception occured while attempting to insert a new static data record using the SQL " + sql, e);
				}
			}	
			
			// When every attempt fails, the error is only logged: nothing is thrown, and the audit
			// and cache steps still run.
			if (!success) {
				logger.error("Code table insert failed. sql="+sql);
				logger.error("params="+sqlParams);
			}
		}
		else
		{
			boolean success = false;
			for (int i=0; i<CODE_TABLE_INSERT_MAX_RETRIES && !success; i++)
			{
				try
				{
					jt.update(sql, sqlParams.toArray(), getIntArray(sqlTypes));
					success=true;
				}
				catch (DataIntegrityViolationException e)
				{
					logger.warn("Exception occured while attempting to updating static data record using the SQL " + sql, e);
				}
			}

			if (!success) {
				logger.error("Code table insert failed. sql="+sql);
				logger.error("params="+sqlParams);
			}
		}

		// Runs after the insert so a generated key, already in values, becomes the audit key.
		setStaticDataAuditDataKey(user, codeTableId, pageByValue, values);
		logger.info("Static Data Audit valueMap CodeTableDA " + values);

		ejbConfig = EjbConfig.getEjbConfig(user);
		try {
			ejbConfig.resetCache();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the JDBC type for a column. For "string" columns, the value in values under the
	 * column's name goes through hasUnicodeCharacters, and that result selects the type through
	 * getSqlType(boolean). That value must be a String or null, or the cast fails.
	 */
	private static Integer getSqlType(CodeTable.CodeTableColumn col,Map values) {
		if (col.getDataType().equals("string")) {
			boolean valueIsUnicode = hasUnicodeCharacters((String)values.get(col.getName()));
			return new Integer(col.getSqlType(valueIsUnicode));
		}
		return new Integer(col.getSqlType());
	}

	/**
	 * Counts RULECRITERIA rows with the given id. If there are none, the dangling reference is
	 * cleared from ROUTINGRULE, for every rule when ruleName is "*" and otherwise only for the
	 * named rule.
	 */
	private static void checkRuletoCriteriaValidation(String ruleName,String ruleCriteriaID,JdbcTemplate jt){
		int count=0;
		count=JdbcTemplateUtils.queryForInt(jt,"SELECT COUNT(*) FROM RULECRITERIA WHERE RULECRITERIAID = '"+ruleCriteriaID+"'");
		if(count==0){
			if(ruleName.equalsIgnoreCase("*")){
				jt.update("UPDATE ROUTINGRULE SET RULECRITERIAID=NULL");
			}else{
				jt.update("UPDATE ROUTINGRULE SET RULECRITERIAID=NULL  WHERE RULENAME=?",
					new Object[]{ruleName});
			}
		}
	}

	/**
	 * In delete mode, unlinks the criteria row with the given id. Otherwise it first unlinks
	 * whatever criteria the rule already holds, then links the given one, so the rule ends up
	 * attached to exactly one criteria row.
	 */
	private static void updateCriteriaTable(String ruleName,String ruleCriteriaID,JdbcTemplate jt,boolean deleteAction){
		if(deleteAction){
			jt.update("UPDATE RULECRITERIA SET RULENAME=NULL  WHERE RULECRITERIAID=?",new Object[]{ruleCriteriaID});
		}else{
			jt.update("UPDATE RULECRITERIA SET RULENAME=NULL  WHERE RULENAME=?",new Object[]{ruleName});
			jt.update("UPDATE RULECRITERIA SET RULENAME=?  WHERE RULECRITERIAID=?",new Object[]{ruleName,ruleCriteriaID});
		}
	}
	
	/**
	 * Returns the next work-record number as a string. Oracle and DB2 draw it from
	 * SEQ_STATICDATA_WORK; any other vendor uses the STATICDATA_WORK row count plus one, so 41
	 * rows yield "42". Before that, values is handed to StaticDataHelper.createRecordKey together
	 * with the table definition.
	 */
	public static String getPrimaryKeySequenceValue(
		User user, String codeTableId, Map values)
	throws RemoteException
	{

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		codeTable.getPrimaryKeySequence();
		codeTable.getTable();
		String pageBy = codeTable.getPageBy();
		String primaryKeySequenceValue = "";
		
		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
		CodeTable codeTables = codeTable ;
		StaticDataHelper.createRecordKey(codeTables,(Map)values);


		String sql = "";
		if (Text.isBlank(pageBy))
			pageBy = codeTable.getPrimaryKey();
		if(dbVendor.equals("Oracle"))
		{
			sql = "SELECT SEQ_STATICDATA_WORK.NEXTVAL FROM DUAL";
			primaryKeySequenceValue = String.valueOf(JdbcTemplateUtils.queryForLong(jt, sql));
		}
		else if (dbVendor.equals("DB2"))
		{

			sql = "SELECT NEXTVAL FOR SEQ_STATICDATA_WORK FROM STATICDATA_WORK";
			primaryKeySequenceValue = String.valueOf(JdbcTemplateUtils.queryForLong(jt, sql));
		}
		else{
			 sql = "SELECT COUNT(*) FROM STATICDATA_WORK";
			 int i;

			
			i = JdbcTemplateUtils.queryForInt(jt, sql);
			i++;
			primaryKeySequenceValue = String.valueOf(i);
		}
		return primaryKeySequenceValue;
	}

	/**
	 * Deletes one row in two phases. The configured check queries run first, and if any finds
	 * referencing rows the method throws ValidationException with code 2. Otherwise each statement
	 * from getDeleteSql is run. Afterwards the audit keys are set and the cache is reset.
	 */
	public static void deleteCodeTableValue(
		User user, String codeTableId,  String pageByValue, String primaryKeyValue, Map values)
	throws ValidationException ,DataAccessException ,UnsupportedEncodingException
	{

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		long customerId = user.getCustomerId();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
		// Put into values before any type lookup, so getSqlType checks the key actually being
		// deleted, and the audit key later matches it.
		values.put(codeTable.getPrimaryKey(), primaryKeyValue);

		List checkSqlList = codeTable.getCheckDeletionSql(customerId);

		List params = null;
		List types = null;

		if(checkSqlList != null)
		{
			for (int i = 0; i < checkSqlList.size(); i++) {

				params = new ArrayList();
				types = new ArrayList();
				String checkSql = (String)checkSqlList.get(i);

				long count = 0;
				// Check queries bind the primary key and then each secondary key, with no page-by
				// value; their placeholders must follow that order.
				if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
					String[] secondaryKeys = codeTable.getSecondaryKey().split(",");


					params.add(primaryKeyValue);
					types.add(getSqlType(primaryKeyColumn, values));
					for (int j=0; j<secondaryKeys.length; j++) {
						CodeTable.CodeTableColumn secondaryKeyColumn = codeTable.getColumnByName(secondaryKeys[j]);
						params.add(values.get(secondaryKeys[j]));
						types.add(getSqlType(secondaryKeyColumn, values));
					}

					count = (Long)jt.queryForObject(checkSql, params.toArray(), getIntArray(types), Long.class);
				}
				else
				{

					params.add(primaryKeyValue);
					types.add(getSqlType(primaryKeyColumn, values));
					count = (Long)jt.queryForObject(checkSql, params.toArray(), getIntArray(types), Long.class);
				}
				
				if (count>0)
				{
					// The message key includes the check's index i, so each check query can have
					// its own text; the catch uses whichever bundle was chosen before the lookup
					// failed.
					ResourceBundle bundle = ResourceBundle.getBundle("i18n.codeTable", user.getLocale());
					String validationMessage = null;
					try
					{
						if ("SYSTEMCONTROLDATA".equalsIgnoreCase(codeTable.getTableType().toString())) {
							bundle = ResourceBundle.getBundle("i18n.systemControlData", user.getLocale());
							validationMessage = bundle.getString("systemControlData["+codeTable.getResourceKey()+"].checkDelete["+i+"].invalid");
						} else {
							bundle = ResourceBundle.getBundle("i18n.codeTable", user.getLocale());
							validationMessage = bundle.getString("codeTables["+codeTable.getResourceKey()+"].checkDelete["+i+"].invalid");
						}
					}
					catch(MissingResourceException mre)
					{
						if ("SYSTEMCONTROLDATA".equalsIgnoreCase(codeTable.getTableType().toString())) {
							validationMessage = bundle.getString("systemControlData.cannotDelete");
						} else {
							validationMessage = bundle.getString("codeTables.cannotDelete");
						}
					}
					// Code 2 sets a blocked deletion apart from a duplicate insert, which uses
					// code 1.
					throw new ValidationException("", "Invalid operation", validationMessage, 2);
				}
			}
		}

		ArrayList sqlList = codeTable.getDeleteSql(user.getCustomerId(),pageByValue,primaryKeyValue);

		if(sqlList !=null ) {
			for(Iterator i = sqlList.iterator();i.hasNext();) {
				String sql = (String) i.next();

				List sqlParams = new ArrayList();
				List sqlTypes = new ArrayList();
		
				// Each delete statement is bound with the page-by value (unless the type is
				// "ajaxFilter"), then the primary key, then the secondary keys.
				if (codeTable.getPageBy() != null &&  !codeTable.getPageByType().equals("ajaxFilter"))
				{
					if (pageByValue==null)
						throw new IllegalArgumentException("Expecting non-null pageByValue for codeTable '"+
						 codeTableId+"'");
					sqlParams.add(pageByValue);
					sqlTypes.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(
						codeTable.getPageByType())));
				}


				
				sqlParams.add(primaryKeyValue);
				sqlTypes.add(getSqlType(primaryKeyColumn, values));

				if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
					String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
					for (int ctr=0; ctr<secondaryKeys.length; ctr++) {
						CodeTable.CodeTableColumn secondaryKeyColumn = codeTable.getColumnByName(secondaryKeys[ctr]);
						sqlParams.add((String)values.get(secondaryKeys[ctr]));
						sqlTypes.add(getSqlType(secondaryKeyColumn, values));
					}

				}

				// On Oracle a blank hostId is stored as null, so it must be matched with IS NULL
				if(codeTableId.equals(CHARACTERS))
				{
					String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
					// Same Oracle blank-hostId rewrite as the insert check: hostId must be the
					// third bind and the last condition in the statement.
					if((dbVendor.equals(DatabaseVendor.ORACLE.toString()))
							&& 
						(Text.isBlank((String)(sqlParams.get(2)).toString())))
					{
						sql= sql.substring(0, sql.indexOf("hostId")).concat("hostId is null");
						sqlParams.remove(2);
						sqlTypes.remove(2);
					}
				}
				
				logger.debug("**  DELETE");
				logger.debug("SQL: " + sql);
				logger.debug("With params/types: " + sqlParams + "/" + sqlTypes);

				jt.update(sql, sqlParams.toArray(), getIntArray(sqlTypes));
			}					
		}
		if(!values.containsKey(codeTable.getPrimaryKey()))
			values.put(codeTable.getPrimaryKey(), primaryKeyValue);

		setStaticDataAuditDataKey(user, codeTableId, pageByValue, values);
		ejbConfig = EjbConfig.getEjbConfig(user);
		try {
			ejbConfig.resetCache();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns, for each column of type combobox, comboboxLong or dropDownCombo, the rows of its
	 * combo SQL under the column's name; other columns get no entry. Each row keeps its own
	 * columns and gains "text" and "value" copies of the configured text and value columns.
	 */
	public static Map<String,List<Map<String,String>>> getCodeTableComboValues(User user, String codeTableId)
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		List columns = codeTable.getColumns();
		Map<String,List<Map<String,String>>> result = new HashMap<String,List<Map<String,String>>>();
		for (Iterator i = columns.iterator(); i.hasNext();)
		{
			CodeTable.CodeTableColumn column = (CodeTable.CodeTableColumn)i.next();

			if (column.getDataType().equals("combobox") ||
				column.getDataType().equals("comboboxLong") || 
				column.getDataType().equals("dropDownCombo") )
			{
				// Placeholders are filled in as text rather than bound, so the query runs with no
				// parameters.
				String sql = column.getComboSql();
				sql = Text.replaceString(sql,"{customerId}",String.valueOf(user.getCustomerId()));
				sql = Text.replaceString(sql,"{username}",StringEscapeUtils.escapeSql(user.getUsername()));
				List values1 = jt.queryForList(sql);

				// A renamer built from this column's text and value names brings the row keys to
				// those spellings, so the lookups just below find them.
				new CamelCaser(column.getComboTextColumn()+","+column.getComboValueColumn())
					.renameList(values1);

				List values2 = new ArrayList();
				for (Iterator j = values1.iterator(); j.hasNext();)
				{
					Map map = (Map)j.next();
					map.put("text",map.get(column.getComboTextColumn()));
					map.put("value",map.get(column.getComboValueColumn()));
					values2.add(map);
				}
				result.put(column.getName(), values2);
			}
		}
		return(result);
	}


	/**
	 * Same as the two-argument overload, but the combo SQL may also use {pageBy}, replaced by the
	 * page-by column name as is, and {pageByValue}, replaced by the quote-escaped value.
	 */
	public static Map getCodeTableComboValues(User user, String codeTableId, String pageByValue) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		List columns = codeTable.getColumns();
		Map result = new HashMap();
		for (Iterator i = columns.iterator(); i.hasNext(); ) {
			CodeTable.CodeTableColumn column = (CodeTable.CodeTableColumn)i.next();

			if (	column.getDataType().equals("combobox")
			    ||  column.getDataType().equals("comboboxLong")
			    ||  column.getDataType().equals("dropDownCombo")
			) {
				String sql = column.getComboSql();
				sql = Text.replaceString(sql,"{customerId}",String.valueOf(user.getCustomerId()));
				sql = Text.replaceString(sql,"{username}",StringEscapeUtils.escapeSql(user.getUsername()));
				sql = Text.replaceString(sql,"{pageBy}",codeTable.getPageBy());
				sql = Text.replaceString(sql,"{pageByValue}",StringEscapeUtils.escapeSql(pageByValue));
				List values1 = jt.queryForList(sql);


				new CamelCaser(column.getComboTextColumn()+","+column.getComboValueColumn())
					.renameList(values1);


				List values2 = new ArrayList();
				for (Iterator j = values1.iterator(); j.hasNext();) {
					Map map = (Map)j.next();
					map.put("text",map.get(column.getComboTextColumn()));
					map.put("value",map.get(column.getComboValueColumn()));
					values2.add(map);
				}
				result.put(column.getName(), values2);
			}
		}
		return(result);
	}
	/**
	 * Type-ahead lookup for one column. An "ajaxDropDown" column uses its combo SQL; the table's
	 * page-by column uses the page-by SQL. Each row gains "text" and "value" entries. Any other
	 * column gets an empty list.
	 */
	public static List getCodeTableComboByName(User user, String codeTableId, String columnName,String likeValue) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		CodeTable.CodeTableColumn column = codeTable.getColumnByName(columnName);
		List values2 = new ArrayList();
		String sql = null;
		List values1 = null;
		if (column != null && column.getDataType().equals("ajaxDropDown")) {
			sql = column.getComboSql();
			sql = Text.replaceString(sql,"{customerId}",String.valueOf(user.getCustomerId()));
			sql = Text.replaceString(sql,"{username}",StringEscapeUtils.escapeSql(user.getUsername()));
			// Every "?" in the SQL text is replaced by the escaped input plus "%", so ab'c becomes
			// ab''c%, and the statement then runs with no bind parameters.
			sql = Text.replaceString(sql,"?",(StringEscapeUtils.escapeSql(likeValue)+"%"));
			values1 =jt.queryForList(sql);
			new CamelCaser(column.getComboTextColumn()+","+column.getComboValueColumn())
			.renameList(values1);
			for (Iterator j = values1.iterator(); j.hasNext();)
			{
				Map map = (Map)j.next();
				map.put("text",map.get(column.getComboTextColumn()));
				map.put("value",map.get(column.getComboValueColumn()));
				values2.add(map);
			}
		}
		else
		if(columnName.equals(codeTable.getPageBy())){
			sql = codeTable.getPageBySql();
			sql = Text.replaceString(sql,"?",(StringEscapeUtils.escapeSql(likeValue)+"%"));
			values1 =jt.queryForList(sql);
			new CamelCaser(codeTable.getPageByTextColumn()+","+codeTable.getPageByValueColumn())
			.renameList(values1);
			for (Iterator j = values1.iterator(); j.hasNext();)
			{
				Map map = (Map)j.next();
				map.put("text",map.get(codeTable.getPageByTextColumn()));
				// For "ajaxFilter" page-by types, the value is the text column too, which matches
				// the text-prefix binding used when listing such tables.
				if (codeTable.getPageByType().equals("ajaxFilter"))
					map.put("value",map.get(codeTable.getPageByTextColumn()));
				else
					map.put("value",map.get(codeTable.getPageByValueColumn()));
				values2.add(map);
			}
		}
		return(values2);
	}

	/**
	 * Unboxes a list of Integer JDBC type codes into the int[] that JdbcTemplate takes, keeping
	 * the order so each type stays paired with its parameter.
	 */
	private static int[] getIntArray(List list)
	{
		int[] result = new int[list.size()];
		for (int i = 0; i < list.size(); i++)
			result[i] = ((Integer)list.get(i)).intValue();

		return result;
	}

	/**
	 * Checks names against the table's real columns before they are put into SQL text. The "where
	 * 1=0" query returns no rows but still carries result-set metadata, whose column names are
	 * upper-cased. Each name is trimmed and upper-cased before the check, so " bic " matches BIC.
	 * A null or unknown name throws IllegalArgumentException.
	 */
	private static void checkColumnNames(JdbcTemplate jt, String table, String... names)
	{
		Set<String> columns = jt.query("select * from " + table + " where 1=0",
			new ResultSetExtractor<Set<String>>() {
				@Override
				public Set<String> extractData(ResultSet rs) throws SQLException {
					Set<String> found = new HashSet<String>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
						found.add(rs.getMetaData().getColumnName(c).toUpperCase(Locale.ENGLISH));
					return found;
				}
			});
		for (String name : names) {
			if (name == null || !columns.contains(name.trim().toUpperCase(Locale.ENGLISH)))
				throw new IllegalArgumentException("Unknown column '" + name + "' for table '" + table + "'");
		}
	}

	/**
	 * Selects the requested fields from the table's rows where one column equals the value. Both
	 * the field names and the filter column are checked against the table first, and the value is
	 * bound as a parameter.
	 */
	public static List getFieldsByColumn(
		String[] fieldNames, String codeTableId, String columnName,	String columnValue, User user
	) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		StringBuffer fields = new StringBuffer();

		checkColumnNames(jt, codeTable.getTable(), fieldNames);
		checkColumnNames(jt, codeTable.getTable(), columnName);

		// Joins the names with ", ", e.g. {"bic","bankName"} and column countryCode give "select
		// bic, bankName from T where countryCode= ?".
		for (int i=0; i<fieldNames.length; i++) {
			fields.append(fieldNames[i]);
			if (i+1 != fieldNames.length)
				fields.append(", ");
		}

		String sql = "select "+fields.toString()+" from "+codeTable.getTable()
		+" where "+columnName+"= ?";
		List values = jt.queryForList(sql,new Object[]{columnValue});
		codeTable.camelCaseResult(values);
		return(values);
	}
	
	/**
	 * Sets defaultssi to 0 on every SSI that matches host group, currency, type, method, product
	 * type and counterparty, with direction narrowed as described below. hostGroupId and
	 * counterpartyId are parsed as longs and throw NumberFormatException when not numeric.
	 * direction must not be null.
	 */
	public static void updateDefaultsForSSIs(User user, String codeTableId, String hostGroupId, String counterpartyId,
			String isoCurrencyCode, String ssiType, String productType, String method,String direction) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String sql = "";

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		sql = "update " + codeTable.getTable() + " set defaultssi=0 where"
			+" hostgroupid=?"
			+" and isocurrencycode=?"
			+" and ssitype=?"
			+" and method=?";

		// sqlColumns runs parallel to sqlParams and names the column whose JDBC type each bind
		// takes; both lists must grow in the order the placeholders appear.
		List sqlColumns = new ArrayList(), sqlParams = new ArrayList(), sqlTypes = new ArrayList();
		Iterator i;
		CodeTable.CodeTableColumn col;

		sqlColumns.add("hostGroupId");
		sqlColumns.add("isoCurrencyCode");
		sqlColumns.add("ssiType");
		sqlColumns.add("method");

		sqlParams.add(new Long(hostGroupId));
		sqlParams.add(isoCurrencyCode);
		sqlParams.add(ssiType);
		sqlParams.add(method);

		// A blank or null product type matches only rows with no product type; it does not match
		// every product type.
		if(productType!=null && productType.trim().length()>=1) {
			sql = sql + " and producttype=?";
			sqlColumns.add("productType");
			sqlParams.add(productType);
		}
		else {
			sql = sql + " and producttype is null";
		}
		// "P" also matches rows with direction 'B', and "R" likewise; any other value adds no
		// direction condition.
		if (direction.equals("P"))
			sql = sql	+ " and direction in ('B','P')";
		else if(direction.equals("R"))
			sql = sql + " and direction in ('B','R')";

		sql = sql + " and counterpartyid=?";
		sqlColumns.add("counterpartyId");
		sqlParams.add(new Long(counterpartyId));

		i = sqlColumns.iterator();
		while (i.hasNext()) {
			col = codeTable.getColumnByName((String)i.next());
			sqlTypes.add(new Integer(col.getSqlType()));
		}			
		jt.update(sql, sqlParams.toArray(), getIntArray(sqlTypes));
	}
	
	/**
	 * Returns customActionResultType for the given function from the first matching row, or ""
	 * when no row matches; codeTableId takes no part in the query.
	 */
	public static String getResultType(User user, String codeTableId, String function){
		
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String sql = "select customActionResultType from customActionFilter where customActionFunction = ?";
		List values1 = jt.queryForList(sql, new Object[]{function});
		
		camelCaser.renameList(values1);
		String functionValue = "";
		Iterator iter = values1.iterator();
		if (iter.hasNext()) {
			Map resultMap = (Map)iter.next();
			functionValue = (String)resultMap.get("customActionResultType");
			
		}
		return functionValue;
	}
	/**
	 * Writes the narrative for the set named by values' "setName"; a missing narrative is stored
	 * as the empty string rather than null.
	 */
	public static void updateNarrative(User user, String codeTableId,  String pageByValue, Map values) throws DataAccessException, ValidationException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String noActionNarrative=(String)values.get("noActionNarrative");
		
		if(noActionNarrative==null)
			noActionNarrative="";
			
		String sql="update repositoryCustomQueueAction set noActionNarrative = ? where setName = ?";
		jt.update(sql, new Object[]{noActionNarrative, values.get("setName")});
		
	}

	/**
	 * Reads one row as a map by primary key, the secondary keys and, for non-"ajaxFilter" page-by
	 * tables, the page-by value; the placeholders are appended in that same order. Argument and
	 * type arrays are written out for zero, one or two secondary keys. queryForMap throws when the
	 * query does not return exactly one row.
	 */
	public static Map getCodeTableValueByPrimaryKey(
		User user, String codeTableId, String primaryKeyValue,  String pageByValue, Map values
	) throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String tableName;

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		tableName = codeTable.getTable();
		codeTable.getEditableColumnNames();
		StringBuilder selectSqlBuilder = new StringBuilder("SELECT ");
		selectSqlBuilder.append(" * ");

		selectSqlBuilder.append(" FROM ");
		selectSqlBuilder.append(tableName);
		selectSqlBuilder.append(" WHERE ");
		selectSqlBuilder.append(tableName+"."+codeTable.getPrimaryKey()+"=?");
		String[] secondaryKeyValue = null;
		if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
			String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
			secondaryKeyValue = new String[secondaryKeys.length];
			for (int i=0; i<secondaryKeys.length; i++) {
				secondaryKeyValue[i] = (String)values.get(secondaryKeys[i]);
				selectSqlBuilder.append(" AND "+tableName+"."+secondaryKeys[i]+"=?");
			}
		}

		if (codeTable.getPageBy() != null &&  !codeTable.getPageByType().equals("ajaxFilter"))
		{
			selectSqlBuilder.append(" AND "+tableName+"."+codeTable.getPageBy()+" = ?");
		}

		Object[] args = null;
		List types = new ArrayList();

		if (codeTable.getPageBy() != null &&  !codeTable.getPageByType().equals("ajaxFilter"))
		{
			if (pageByValue==null)
				throw new IllegalArgumentException(
					"Expecting non-null pageByValue for codeTable '"+codeTableId+"'"
				);

			// Converted with the same static conversion the update uses, so the lookup compares
			// against the value as it was stored.
			Object paramPageByValue = CodeTable.CodeTableColumn.getSqlValue(pageByValue,
				codeTable.getPageBy(),codeTable.getPageByType(),"", true);
			if(secondaryKeyValue == null) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] { primaryKeyValue , paramPageByValue};
				types.add(getSqlType(primaryKeyColumn, values));
				types.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(codeTable.getPageByType())));
			}
			else if(secondaryKeyValue.length == 1) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] {
						primaryKeyValue , secondaryKeyValue[0] , paramPageByValue};
				types.add(getSqlType(primaryKeyColumn, values));
				String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
				CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[0]);
				types.add(getSqlType(secondaryColumn, values));
				types.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(codeTable.getPageByType())));
			}
			else if(secondaryKeyValue.length == 2) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] {
						primaryKeyValue , secondaryKeyValue[0], secondaryKeyValue[1], paramPageByValue};
				types.add(getSqlType(primaryKeyColumn, values));
				String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
				CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[0]);
				types.add(getSqlType(secondaryColumn, values));
				CodeTable.CodeTableColumn secondaryColumn1 = codeTable.getColumnByName(secondaryKeys[1]);
				types.add(getSqlType(secondaryColumn1, values));
				types.add(new Integer(CodeTable.CodeTableColumn.dataTypeToSqlType(codeTable.getPageByType())));
			}
		}
		else {
			if(secondaryKeyValue == null) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] {
					primaryKeyValue};
				types.add(getSqlType(primaryKeyColumn, values));
			}
			else if(secondaryKeyValue.length == 1) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] {
						primaryKeyValue , secondaryKeyValue[0]};
				types.add(getSqlType(primaryKeyColumn, values));
				String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
				CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[0]);
				types.add(getSqlType(secondaryColumn, values));
			}
			else if(secondaryKeyValue.length == 2) {
				CodeTable.CodeTableColumn primaryKeyColumn = codeTable.getColumnByName(codeTable.getPrimaryKey());
				args = new Object[] {
						primaryKeyValue , secondaryKeyValue[0], secondaryKeyValue[1]};
				types.add(getSqlType(primaryKeyColumn, values));
				String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
				CodeTable.CodeTableColumn secondaryColumn = codeTable.getColumnByName(secondaryKeys[0]);
				types.add(getSqlType(secondaryColumn, values));
				CodeTable.CodeTableColumn secondaryColumn1 = codeTable.getColumnByName(secondaryKeys[1]);
				types.add(getSqlType(secondaryColumn1, values));
			}
		}


		String findByPrimaryKeySql = selectSqlBuilder.toString();

		Map result = jt.queryForMap(
			findByPrimaryKeySql, args, getIntArray(types)
		);

		// Renames the keys of the single result map in place, as is done for lists elsewhere.
		codeTable.camelCaseResult(result);

		return(result);
	}
	/**
	 * Writes the audit keys into the caller's map: STATIC_DATA_AUDIT_DATA_KEY is the primary key
	 * value as a string, or "0" when it is missing or blank, and for non-"ajaxFilter" page-by
	 * tables STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY is the page-by value. BICPlusIBAN tables are
	 * handed to their own routine instead.
	 */
	public static void setStaticDataAuditDataKey(User user,
			String codeTableId, String pageByValue, Map valuesMap) {

		if (BICPlusIBANHack.isBICPlusIBAN(codeTableId)) {
			BICPlusIBANHack.setStaticDataAuditDataKey(user, codeTableId, pageByValue, valuesMap);
			return;
		}

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		ejbConfig.getJdbcTemplate();
		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		String staticDataAuditKey = "";
		if (valuesMap.get(codeTable.getPrimaryKey()) != null) {
			staticDataAuditKey = valuesMap.get(codeTable.getPrimaryKey())
					.toString();
		}

		if (Text.isBlank(staticDataAuditKey)) {
			staticDataAuditKey = "0";
		}
		valuesMap.put("STATIC_DATA_AUDIT_DATA_KEY", staticDataAuditKey.toString());

		if (codeTable.getPageBy() != null &&  !codeTable.getPageByType().equals("ajaxFilter"))
			valuesMap.put("STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY", pageByValue);
	}

	/**
	 * Lists each entry of statictabs with its authorised flag, keys renamed by the shared renamer.
	 */
	public static List getStaticDataTables(User user) {

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		String sql = "select codetabid,authorised from statictabs";

		List result = jt.queryForList(sql);
		camelCaser.renameList(result);
		return(result);
	}

	/**
	 * Returns the feature references switched on for the given host.
	 */
	public static List getSwitchableFeatures(User user, String hostId) {

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		String sql = "select featureReference from switchableFeatures where currentlyOn = ? and hostid = ?";

		List result = jt.queryForList(sql, new Object[] { CURRENTLY_ON, hostId });
		camelCaser.renameList(result);

		return(result);
	}

	/**
	 * Replaces shared local bank codes scheme by scheme. The incoming rows are staged in
	 * localBankCodeTemp, and every scheme found there has its rows with a null customerId deleted.
	 * Then everything in the temp table is copied to localBankCode, and the temp table is emptied.
	 * Row maps must use upper-case keys such as "BIC".
	 */
	public static void updateLBCTable(User user,List lbcData,String schemeCode)
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		Object[] args = null;

		List schemeCodeList = new ArrayList();

		String seq = "";
		String insertToLive = "";
		boolean isOraOrDB2 = false;

		String insertSqlToTemp = "insert into localBankCodeTemp (schemeCode, countryCode, bic, hostId, bankCode, branchName, network, bankName, " +
        "address1, address2, address3, statusIndicator, clearingIndicator, regionalIndicator) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		String selectSchemeCode = "select distinct schemeCode from localBankCodeTemp";
		String delRowFromLive = "delete from localBankCode where schemeCode = ? and customerId is null";
		String delTemp = "delete from localBankCodeTemp";
		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

		// Oracle and DB2 fill lbcId from SEQ_LOCALBANKCODE inside the insert-select, one value per
		// copied row; other vendors leave lbcId out of the column list.
		if (dbVendor.equals("Oracle"))
		{
			seq = "SEQ_LOCALBANKCODE.NEXTVAL";
			isOraOrDB2 = true;
		}

		else if (dbVendor.equals("DB2"))
		{
			seq = "NEXTVAL FOR SEQ_LOCALBANKCODE";
			isOraOrDB2 = true;
		}

		else
		{
			insertToLive = "insert into localBankCode (schemeCode, countryCode, bic, hostId, bankCode, branchName, network, bankName, " +
			"address1, address2, address3, statusIndicator, clearingIndicator, regionalIndicator) select schemeCode, countryCode, bic, hostId, " +
			"bankCode, branchName, network, bankName, address1, address2, address3, statusIndicator, clearingIndicator, regionalIndicator" +
			" from localBankCodeTemp";
		}

		if (isOraOrDB2)
		{
			insertToLive = "insert into localBankCode (lbcId, schemeCode, countryCode, bic, hostId, " +
			"bankCode, branchName, network, bankName, address1, address2, address3, statusIndicator, " +
			"clearingIndicator, regionalIndicator) select "+seq+",schemeCode, countryCode, bic, hostId, bankCode, " +
			"branchName, network, bankName, address1, address2, address3, " +
			"statusIndicator, clearingIndicator, regionalIndicator from localBankCodeTemp";
		}

		for (Iterator iter = lbcData.iterator(); iter.hasNext();)
		{
			Map rowVal = (Map)iter.next();

			args = new Object[]{schemeCode, rowVal.get("COUNTRYCODE"),rowVal.get("BIC"),
						rowVal.get("HOSTID"), rowVal.get("BANKCODE"), rowVal.get("BRANCHNAME"),
						rowVal.get("NETWORK"), rowVal.get("BANKNAME"), rowVal.get("ADDRESS1"),
						rowVal.get("ADDRESS2"), rowVal.get("ADDRESS3"), rowVal.get("STATUSINDICATOR"),
						rowVal.get("CLEARINGINDICATOR"),rowVal.get("REGIONALINDICATOR")};

			// A non-blank schemeCode argument overrides every row's own scheme code; a blank one
			// keeps each row's SCHEMECODE.
			if(Text.isBlank(schemeCode))
				args[0] = rowVal.get("SCHEMECODE");

			jt.update(insertSqlToTemp,args);
		}

		// Reads the schemes from the temp table rather than from lbcData, so rows already in the
		// temp table also count.
		schemeCodeList = jt.queryForList(selectSchemeCode);
		camelCaser.renameList(schemeCodeList);

		for (Iterator iter1 = Codec.getStructuredListColumn(schemeCodeList,"schemeCode").iterator();iter1.hasNext();)
			jt.update(delRowFromLive,new Object[]{iter1.next().toString()});

		// Must run after the deletes so each scheme ends with only the staged rows, and before the
		// temp table is cleared.
		jt.update(insertToLive);
		jt.update(delTemp);
	}

	/**
	 * Returns criteria ids not linked to any rule, plus those linked to ruleName when one is
	 * given, in id order.
	 */
	public static List getSelectableCriteriaForRule(User user, String ruleName) {
		List result = new ArrayList();

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String sql = "SELECT RULECRITERIAID FROM ROUTINGRULECRITERIA  WHERE RULENAME IS NULL " ;

		if (!Text.isBlank(ruleName)) {
			sql = sql + " OR RULENAME = ? ORDER BY RULECRITERIAID";
			result = jt.queryForList(sql,new Object[]{ruleName});
		}
		else
		{
			sql = sql + " ORDER BY RULECRITERIAID";
			result = jt.queryForList(sql);
		}
		ruleOutComeCamelCaser.renameList(result);
		return result;
	}

	/**
	 * Unlinks the criteria only while it is still linked to this rule; with any other rule name,
	 * no row changes.
	 */
	public static void releaseCriteria(User user, String ruleCriteriaID, String ruleName) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String sql = "UPDATE RULECRITERIA SET RULENAME = NULL  WHERE RULECRITERIAID=? AND RULENAME=?";
		jt.update(sql, new Object[]{ruleCriteriaID,ruleName});
	}

	/**
	 * Runs each configured check query with the primary key and returns the count from the last
	 * one, or 0 when there are none.
	 */
	public static long getCodeTableCheckDeletionCount(
		User user, String codeTableId, String primaryKeyValue
	) throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		long customerId = user.getCustomerId();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);

		List checkSqlList = codeTable.getCheckDeletionSql(customerId);

		long count = 0;

		if(checkSqlList != null) {
			for (int i = 0; i < checkSqlList.size(); i++) {
				String checkSql = (String)checkSqlList.get(i);

				if (codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0)
					count = (Long)jt.queryForObject(checkSql, new Object[]{primaryKeyValue,codeTable.getSecondaryKey()}, Long.class);
				else
					count = (Long)jt.queryForObject(checkSql, new Object[]{primaryKeyValue}, Long.class);
			}
		}

		return count;
	}

	/**
	 * Returns CONTROLVALUE for the named control from the first row found; with no row, get(0)
	 * throws IndexOutOfBoundsException.
	 */
	public static String getTestMode(User user, String controlName)
		throws DataAccessException{

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		String strQuery = "SELECT CONTROLVALUE FROM SYSTEMCONTROL WHERE CONTROLNAME = ?";
		List results = (List)jt.query(strQuery,
			new Object[]{ controlName },
			(ResultSetExtractor) new RowMapperResultSetExtractor(new StringRowMapper())
		);
		return (String) results.get(0);
	}


	/**
	 * Selects the requested columns from every row of the table, with the names checked against
	 * the table's columns first.
	 */
	public static List getFieldValuesByTable(String[] fieldNames, String codeTableId, User user)
		throws DataAccessException{

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		CodeTable codeTable = getCodeTable(ejbConfig, codeTableId);
		StringBuffer fields = new StringBuffer();
		checkColumnNames(jt, codeTable.getTable(), fieldNames);
		for (int i=0; i<fieldNames.length; i++) {
			fields.append(fieldNames[i]);
			if (i+1 != fieldNames.length)
				fields.append(", ");
		}
		String sql = "select "+fields.toString()+" from "+codeTable.getTable();
		List values = jt.queryForList(sql);
		codeTable.camelCaseResult(values);
		return(values);
	}


	/**
	 * Adds one IBANPLUS row with FLAG 'A' and CUSTOMERID 1 fixed in the SQL, and returns the
	 * number of rows inserted.
	 */
	public static int insertIbanValues (DomainObject obj, User user) {

		IbanPlus ibanObj = (IbanPlus) obj;
		String sql = "INSERT INTO IBANPLUS (FLAG, RECORDKEY, IBANBIC, ROUTINGBIC, "+
				"INSTNAME, COUNTRYNAME, IBANNATID, CUSTOMERID) "+
				"VALUES ('A',?,?,?,?,?,?,1)";

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

		Object[] args = {
			ibanObj.getRecordkey(),
			ibanObj.getIbanbic(),
			ibanObj.getRoutingbic(),
			ibanObj.getInstname(),
			ibanObj.getCountryname(),
			ibanObj.getIbannatid()
		};

		return jdbcTemplate.update( sql, args );
	}

	/**
	 * Returns the largest RECORDKEY among customer-owned BANKDIRECTORYPLUS rows; when there are
	 * none, MAX yields SQL NULL and the result is null.
	 */
	public static String getCustomGeneratedKey(User user) {
		String SQL = "SELECT MAX(RECORDKEY) FROM BANKDIRECTORYPLUS WHERE CUSTOMERID IS NOT NULL ";

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

		String generatedPrimaryKey = jdbcTemplate.queryForObject(SQL, String.class);

		return generatedPrimaryKey;
	}

	/**
	 * Sets IBANKEY on customer-owned BANKDIRECTORYPLUS rows with the record key and returns how
	 * many rows changed.
	 */
	public static int updateIbanKey(String ibanKey, String recordKey, User user) {
		String sql  = "UPDATE BANKDIRECTORYPLUS SET IBANKEY=? "+
		"WHERE RECORDKEY=? AND CUSTOMERID IS NOT NULL";

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

		Object[] args = {
			ibanKey,
			recordKey
		};

		return jdbcTemplate.update( sql, args );
	}

	/**
	 * Rewrites the IBANPLUS fields of the row with the record key, bound last to match the WHERE
	 * placeholder; unlike the delete, no customer condition applies.
	 */
	public static int updateIbanRecord(DomainObject obj, User user) {
		IbanPlus ibanObj = (IbanPlus) obj;

		String sql  = "UPDATE IBANPLUS SET IBANBIC=?,ROUTINGBIC=?,INSTNAME=?,COUNTRYNAME=?, "+
		"IBANNATID=? WHERE RECORDKEY=?";

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user); 
		JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

		Object[] args = {
			ibanObj.getIbanbic(),
			ibanObj.getRoutingbic(),
			ibanObj.getInstname(),
			ibanObj.getCountryname(),
			ibanObj.getIbannatid(),
			ibanObj.getRecordkey()
		};

		return jdbcTemplate.update( sql, args );
	}

	/**
	 * Removes only customer-owned IBANPLUS rows with the record key and returns the number
	 * deleted.
	 */
	public static int deleteIbanRecord(String recordKey, User user) {
		String sql = "DELETE FROM IBANPLUS WHERE RECORDKEY=? AND CUSTOMERID IS NOT NULL";

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

		Object[] args = {
			recordKey
		};

		return jdbcTemplate.update( sql, args );
	}
}

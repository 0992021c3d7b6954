/*
 * Reads and writes rows of the WEBSERVICE_CLIENT_MAPPING table as WebserviceClientMapping objects
 * through the JdbcTemplate from AbstractDataAccess. The instance serves as RowMapper for find and
 * as ResultSetExtractor for both read variants, and every path ends in mapResultSetToObject. A
 * mapping can be read either by its own id or by the combination of host group id, host id and
 * alias name. Inserts take their id from a sequence marker and return the generated key, which is
 * also set on the object.
 */
package com.oblatro.meridian.userapi.dataaccess.webservices;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * This is the open API data access class
 * that manages data in the 'WEBSERVICE_CLIENT_MAPPING' table
 * 
 */
@Repository
public class WebserviceClientMappingDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	/**
	 * Debug-level logger; each query method logs its SQL text here before running it.
	 */
	private static final Logger logger = Logger.getLogger(WebserviceClientMappingDA.class);

	/**
	 * Column list every query starts from; mapResultSetToObject reads these six columns by name,
	 * so this list and that method must change together.
	 */
	private static final String BASIC_SQL = "SELECT WEBSERVICE_CLIENT_MAPPING_ID,HOSTGROUPID,HOSTID,WEBSERVICE_ALIAS_NAME,WEBSERVICE_NAME,WEBSERVICE_CLIENT_CLASS FROM WEBSERVICE_CLIENT_MAPPING";
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;

	static {
		// The five SET placeholders come first and the id placeholder last, matching the order of
		// the args array in update.
		String sql = "UPDATE WEBSERVICE_CLIENT_MAPPING SET ";
		sql = sql + " HOSTGROUPID=?,";
		sql = sql + " HOSTID=?,";
		sql = sql + " WEBSERVICE_ALIAS_NAME=?,";
		sql = sql + " WEBSERVICE_NAME=?,";
		sql = sql + " WEBSERVICE_CLIENT_CLASS=?";
		sql = sql + " WHERE WEBSERVICE_CLIENT_MAPPING_ID=?";
		UPDATE_SQL = sql;
		// The {COL:...} and {SEQ:...} markers are rewritten by SqlSequence.translateSql in add for
		// the current database vendor, leaving five ordinary placeholders for the values.
		ADD_SQL = "INSERT INTO WEBSERVICE_CLIENT_MAPPING ({COL:WEBSERVICE_CLIENT_MAPPING_ID},HOSTGROUPID,HOSTID,WEBSERVICE_ALIAS_NAME,WEBSERVICE_NAME,WEBSERVICE_CLIENT_CLASS) VALUES ({SEQ:SEQ_WEBSERVICE_CLIENT_MAPPING},?,?,?,?,?)";
		DELETE_SQL = "DELETE FROM WEBSERVICE_CLIENT_MAPPING WHERE WEBSERVICE_CLIENT_MAPPING_ID=?";
	}

	/** 
	 * Creates a new instance of WebserviceClientMappingDA
	 */
	public WebserviceClientMappingDA() {
		super();
	}
	
	/**
	 * Runs BASIC_SQL with no WHERE clause and null arguments, so the collection has one mapping
	 * per table row, built by mapRow; an empty table gives an empty collection.
	 */
	public Collection<WebserviceClientMapping> find(QBEWebserviceClientMapping qbe) {
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		
		Object[] args = null;
		Collection<WebserviceClientMapping> oList = (Collection<WebserviceClientMapping>)getJdbcTemplate().query(sql, args, (RowMapper) this);
		
		return oList;
	}
	
	public DomainObject read(QBEWebserviceClientMapping qbe) {
		// Looks up one mapping by id; extractData returns null when no row matches.
		String sql = BASIC_SQL + " WHERE WEBSERVICE_CLIENT_MAPPING_ID = ?";
		logger.debug("SQL is: " + sql);
		
		Object[] args = { qbe.getWebserviceClientMappingId() };
		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}
	
	public DomainObject read(QBEWebServiceClientMappingByAliasName qbe) {
		// Looks up a mapping by host group, host and alias together; extractData keeps only the
		// first row if several match and returns null if none do.
		String sql = BASIC_SQL + " WHERE HOSTGROUPID = ? AND HOSTID = ? AND WEBSERVICE_ALIAS_NAME = ?";
		logger.debug("SQL is: " + sql);
		
		// Argument order must match the three placeholders above: host group id, host id, alias
		// name.
		Object[] args = { qbe.getHostgroupid(), qbe.getHostid(), qbe.getWebServiceAliasName() };
		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/** Extract data from result set.
	 * 
	 * @param jdbcResultSet
	 * @return the WebserviceClientMapping
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public Object extractData(ResultSet jdbcResultSet)
		throws SQLException, DataAccessException {

		// The extractor receives the result set before its first row, so next() is needed here;
		// false means no match and null is returned.
		boolean dataPresent = jdbcResultSet.next();
		WebserviceClientMapping domainObject = null;
		if (dataPresent) {
			domainObject = (WebserviceClientMapping) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;

	}
	
	/** Map result set to the object.
	 * 
	 * @param jdbcResultSet
	 * @return the WebserviceClientMapping
	 * @throws SQLException
	 */
	public Object mapRow(ResultSet jdbcResultSet, int index)
	    throws SQLException {

		// JdbcTemplate positions the cursor on each row before calling mapRow, so the row is read
		// as is.
		if (jdbcResultSet != null) {
			return (Object) mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/** Map result set to the object.
	 * 
	 * @param jdbcResultSet
	 * @return the WebserviceClientMapping
	 * @throws SQLException
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		WebserviceClientMapping domainObject = new WebserviceClientMapping();
		// getLong yields 0 for a SQL NULL in either numeric column; HOSTGROUPID is read as a long
		// while HOSTID is read as a string.
		domainObject.setWebserviceClientMappingId((long) jdbcResultSet.getLong("WEBSERVICE_CLIENT_MAPPING_ID"));
		domainObject.setHostgroupid((long) jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setHostid((String) jdbcResultSet.getString("HOSTID"));
		domainObject.setWebserviceAliasName((String) jdbcResultSet.getString("WEBSERVICE_ALIAS_NAME"));
		domainObject.setWebserviceName((String) jdbcResultSet.getString("WEBSERVICE_NAME"));
		domainObject.setWebserviceClientClass((String) jdbcResultSet.getString("WEBSERVICE_CLIENT_CLASS"));
		return domainObject;
	}
	
	public long add(DomainObject domainObject) {

		WebserviceClientMapping newDomainObject = (WebserviceClientMapping)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The five values follow the column order of ADD_SQL after the sequence column.
		Object[] args = { newDomainObject.getHostgroupid(), newDomainObject.getHostid(), newDomainObject.getWebserviceAliasName(), newDomainObject.getWebserviceName(), newDomainObject.getWebserviceClientClass() };
		int[] type = new int[args.length];
		// Integer.MIN_VALUE leaves the SQL type of each parameter unknown
		Arrays.fill(type,Integer.MIN_VALUE);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		// Asks the driver to return the generated WEBSERVICE_CLIENT_MAPPING_ID so it can be read
		// from keyHolder after the insert.
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "WEBSERVICE_CLIENT_MAPPING_ID" });

		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// The key is read as a long and set on the passed object through setId as well as
		// returned.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	public int update(DomainObject domainObject) {

		WebserviceClientMapping newDomainObject = (WebserviceClientMapping)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Same five values as in add, then the mapping id last for the WHERE placeholder.
		Object[] args = { newDomainObject.getHostgroupid(), newDomainObject.getHostid(), newDomainObject.getWebserviceAliasName(), newDomainObject.getWebserviceName(), newDomainObject.getWebserviceClientClass(), newDomainObject.getWebserviceClientMappingId() };
		jdbcTemplate.update(UPDATE_SQL,args);
		return 0;
	}
	
	public boolean delete(long identifier) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Wraps the primitive id in a Long for the argument array; an id with no matching row
		// deletes nothing.
		jdbcTemplate.update(DELETE_SQL, new Object[] { Long.valueOf(identifier) });
		return true;

	}

	public boolean delete(DomainObject domainObject){

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Deletes by the object's mapping id, running the same statement as delete(long).
		Object[] args = { ((WebserviceClientMapping)domainObject).getWebserviceClientMappingId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}

/*
 * Reads and writes POSTING_CONFIGURATION rows through Spring's JdbcTemplate, keyed by the
 * caller-supplied POST_CONFIG_NAME rather than a generated id. Every row is mapped by
 * mapResultSetToObject, which both the RowMapper and the ResultSetExtractor paths use. find
 * returns all rows for a host, host group and CSM. read narrows that match by message type and
 * direction and yields only the first row. Insert and update bind the same seven values in
 * different orders, so each argument array must follow its own SQL string.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.PostingConfiguration;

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
import org.springframework.stereotype.Repository;

@Repository
public class PostingConfigurationDA extends
		AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(PostingConfigurationDA.class);

	/**
	 * mapResultSetToObject reads columns by name, so their order here does not need to match
	 * ADD_SQL or UPDATE_SQL.
	 */
	private static final String BASIC_SQL = "SELECT POST_CONFIG_NAME,HOSTID,HOSTGROUPID,CSM,MESSAGETYPE,DIRECTION,POSTING_METHOD FROM POSTING_CONFIGURATION";

	/**
	 * POSTING_METHOD is first here but last in ADD_SQL, which is why update and add build
	 * differently ordered argument arrays.
	 */
	private static final String UPDATE_SQL;
	static {
		String sql = "UPDATE POSTING_CONFIGURATION SET ";
		sql += " POSTING_METHOD=?,";
		sql += " HOSTID=?,";
		sql += " HOSTGROUPID=?,";
		sql += " CSM=?,";
		sql += " MESSAGETYPE=?,";
		// POST_CONFIG_NAME selects the row, so an update cannot rename a configuration; changing
		// the name means inserting a new row.
		sql += " DIRECTION=?";sql += " WHERE POST_CONFIG_NAME=?";
		UPDATE_SQL = sql;
	}

	/**
	 * The key POST_CONFIG_NAME is supplied by the caller as the first argument, so no generated
	 * key is requested.
	 */
	private static final String ADD_SQL = "INSERT INTO POSTING_CONFIGURATION (POST_CONFIG_NAME,HOSTID,HOSTGROUPID,CSM,MESSAGETYPE,DIRECTION,POSTING_METHOD) VALUES (?,?,?,?,?,?,?)";
	
	private static final String  DELETE_SQL = "DELETE FROM POSTING_CONFIGURATION WHERE POST_CONFIG_NAME=?";

	
	/**
	 * Matches on host, host group and CSM only, so it can return several rows across message types
	 * and directions; UPPER is applied to the column, while the bound csm value is compared as the
	 * query object holds it.
	 */
	public Collection<PostingConfiguration> find(QBEPostingConfiguration qbe){
		String sql= BASIC_SQL
		+ " WHERE HOSTID = ? AND HOSTGROUPID = ? AND UPPER(CSM) = ?";
		logger.debug("SQL is: " + sql);
		Object[] args = {qbe.getHostid(),qbe.getHostgroupid(),qbe.getCsm()};
		Collection<PostingConfiguration> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}
	
	

	public DomainObject read(QBEPostingConfiguration qbe) {
		String sql = BASIC_SQL
				+ " WHERE HOSTID = ? AND HOSTGROUPID = ? AND UPPER(CSM) = ? AND MESSAGETYPE = ? AND DIRECTION = ?";
		logger.debug("SQL is: " + sql);
		// The argument order must match the five placeholders of the WHERE clause above.
		Object[] args = {qbe.getHostid(),qbe.getHostgroupid(),qbe.getCsm(),qbe.getMessagetype(),qbe.getDirection()};

		// Goes through extractData rather than mapRow, so only the first matching row is mapped
		// and null comes back when nothing matches.
		return (DomainObject) getJdbcTemplate().query(sql,args, (ResultSetExtractor) this);

	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// A ResultSetExtractor receives the result set before its first row, so next is called
		// here exactly once.
		boolean dataPresent = jdbcResultSet.next();
		PostingConfiguration domainObject = null;
		if (dataPresent) {
			domainObject = (PostingConfiguration) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;

	}

	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}

	}

	/**
	 * Creates POJO of PostingConfiguration returned from a database
	 * 
	 * @param jdbcResultSet
	 * @return
	 * @throws java.sql.SQLException
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		PostingConfiguration domainObject = new PostingConfiguration();
		domainObject.setPostconfigname(jdbcResultSet.getString("POST_CONFIG_NAME"));
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		// getLong yields 0 when HOSTGROUPID is NULL.
		domainObject.setHostgroupid(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setCsm(jdbcResultSet.getString("CSM"));
		domainObject.setMessagetype(jdbcResultSet.getString("MESSAGETYPE"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject.setPostingMethod(jdbcResultSet.getString("POSTING_METHOD"));
		return domainObject;
	}
	/**
	 * Adds a posting configuration into the database
	 * 
	 * @param domainObject
	 * @return always 0
	 */
	public long add(DomainObject domainObject) {
		PostingConfiguration newDomainObject = (PostingConfiguration) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		Object[] args = {
				newDomainObject.getPostconfigname(),
				newDomainObject.getHostid(),
				newDomainObject.getHostgroupid(),
				newDomainObject.getCsm(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getPostingMethod()};

		// parameter types are left unknown for the driver to resolve
		int[] type = new int[args.length];
		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, with one entry for each of the
		// seven arguments.
		Arrays.fill(type, Integer.MIN_VALUE);
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				ADD_SQL, type);
		// No KeyHolder is passed, because the key is the name already held by the object.
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args));
		return 0;
	}

	/**
	 * Updates a posting configuration in the database
	 * 
	 * @param domainObject
	 * @return always 0
	 */
	public int update(DomainObject domainObject) {
		PostingConfiguration newDomainObject = (PostingConfiguration) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The order follows UPDATE_SQL: posting method first, and the name last for the WHERE
		// clause.
		Object[] args = {
				newDomainObject.getPostingMethod(),
				newDomainObject.getHostid(),
				newDomainObject.getHostgroupid(),
				newDomainObject.getCsm(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getPostconfigname() };
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	/**
	 * Deletes a posting configuration from the database
	 * 
	 * @param domainObject
	 * @return always true
	 */
	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		PostingConfiguration newDomainObject = (PostingConfiguration) domainObject;
		// Only the name is read from the object, so rows are removed by name alone.
		Object[] args = { newDomainObject.getPostconfigname() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
	


}

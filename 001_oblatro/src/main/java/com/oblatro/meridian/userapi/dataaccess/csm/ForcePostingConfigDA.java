/*
 * Reads and writes FORCE_POSTING_CONFIG rows through Spring's JdbcTemplate and maps each row to a
 * ForcePostingConfig. The class is its own RowMapper and ResultSetExtractor, and both paths go
 * through mapResultSetToObject, so the column-to-field mapping is kept in one place. Inserts take
 * their key from a database sequence through vendor-translated SQL and write the new key back onto
 * the caller's object. Updates and deletes select the row by FORCE_POSTING_ID. Lookups either
 * return the whole table or the first row that equals all six filter columns.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.ForcePostingConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class ForcePostingConfigDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(ForcePostingConfigDA.class);

	/**
	 * mapResultSetToObject reads columns by name, so their order here is free, but every column it
	 * reads must be listed.
	 */
	private static final String BASIC_SQL = "SELECT FORCE_POSTING_ID,HOSTGROUPID,HOSTID,MESSAGETYPE,DIRECTION,ERRORCODE,ENABLED FROM FORCE_POSTING_CONFIG";

	/**
	 * The six SET placeholders come first and FORCE_POSTING_ID comes last, and update builds its
	 * argument array in exactly that order.
	 */
	private static final String UPDATE_SQL;
	static {
		String sql = "UPDATE FORCE_POSTING_CONFIG SET ";
		sql += " HOSTGROUPID=?,";
		sql += " HOSTID=?,";
		sql += " MESSAGETYPE=?,";
		sql += " DIRECTION=?,";
		sql += " ERRORCODE=?,";
		sql += " ENABLED=?";
		sql += " WHERE FORCE_POSTING_ID=?";
		UPDATE_SQL = sql;
	}

	/**
	 * The {COL:} and {SEQ:} markers are not plain SQL, so add passes this string through
	 * SqlSequence.translateSql for the database vendor before preparing it; the six ? follow the
	 * order of add's argument array.
	 */
	private static final String ADD_SQL = "INSERT INTO FORCE_POSTING_CONFIG ({COL:FORCE_POSTING_ID},HOSTGROUPID,HOSTID,MESSAGETYPE,DIRECTION,ERRORCODE,ENABLED) VALUES ({SEQ:SEQ_FORCE_POSTING_CONFIG},?,?,?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM FORCE_POSTING_CONFIG WHERE FORCE_POSTING_ID=?";

	/**
	 * Runs the select with no WHERE clause and no bind arguments and maps every row through
	 * mapRow, so the result holds all rows of the table.
	 */
	public Collection<ForcePostingConfig> find(QBEForcePostingConfig qbe) {
		String sql;
	    sql = ForcePostingConfigDA.BASIC_SQL;
		
		logger.debug("SQL is: " + sql);
		Object[] args = null;
		Collection<ForcePostingConfig> oList = getJdbcTemplate().query(sql, args,
				(RowMapper) this);
		return oList;
	}

	public DomainObject read(QBEForcePostingConfig qbe) {
	
		// All six criteria are bound by equality, so a null String in the query object matches no
		// row, because NULL = NULL is not true in SQL.
		String sql = ForcePostingConfigDA.BASIC_SQL
				+ " WHERE HOSTGROUPID = ? AND HOSTID = ? AND MESSAGETYPE = ? AND DIRECTION = ? AND ERRORCODE = ? AND ENABLED = ?";
		
		logger.debug("SQL is: " + sql);
		Object[] args = { qbe.getHostgroupid(), qbe.getHostid(), qbe.getMessagetype(),
				qbe.getDirection(), qbe.getErrorcode(),qbe.getEnabled() };
		Collection<ForcePostingConfig> oList = getJdbcTemplate().query(sql, args,
				(RowMapper) this);
		// Spring's query with a RowMapper returns a List, which the cast relies on; only the first
		// match is returned, and null when there is none.
		if (oList != null && !oList.isEmpty())
			return (DomainObject) ((List) oList).get(0);
		else
			return null;
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Advances to the first row itself; any later rows are ignored, and an empty result yields
		// null.
		boolean dataPresent = jdbcResultSet.next();
		ForcePostingConfig domainObject = null;
		if (dataPresent) {
			domainObject = (ForcePostingConfig) mapResultSetToObject(jdbcResultSet);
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

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		ForcePostingConfig domainObject = new ForcePostingConfig();
		// JDBC getLong and getBoolean return 0 and false for SQL NULL, so a NULL HOSTGROUPID or
		// ENABLED reads the same as 0 or false.
		domainObject.setForcePostingId(jdbcResultSet
				.getLong("FORCE_POSTING_ID"));
		domainObject
				.setHostgroupid(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject.setMessagetype(jdbcResultSet.getString("MESSAGETYPE"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject.setErrorcode(jdbcResultSet.getString("ERRORCODE"));
		domainObject.setEnabled(jdbcResultSet.getBoolean("ENABLED"));
		return domainObject;
	}

	public long add(DomainObject domainObject) {
		ForcePostingConfig newDomainObject = (ForcePostingConfig) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = { newDomainObject.getHostgroupid(),
				newDomainObject.getHostid(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getErrorcode(),newDomainObject.getEnabled() };

		// parameter types are left unknown for the driver to resolve
		int[] type = new int[args.length];
		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN; there is one entry per
		// argument, so the type array has the same length as args.
		Arrays.fill(type, Integer.MIN_VALUE);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Naming FORCE_POSTING_ID as the generated-key column lets keyHolder receive the sequence
		// value assigned inside the insert.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "FORCE_POSTING_ID" });
		KeyHolder keyHolder = new GeneratedKeyHolder();

		jdbcTemplate.update(
				preparedStatementCreatorFactory.newPreparedStatementCreator(
						args), keyHolder);

		// getKey expects a single key; the id is both returned and set on the object passed in, so
		// the caller's instance carries its new id.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
	}

	public int update(DomainObject domainObject) {
		ForcePostingConfig newDomainObject = (ForcePostingConfig) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The id goes last, to fill the WHERE placeholder of UPDATE_SQL.
		Object[] args = { newDomainObject.getHostgroupid(),
				newDomainObject.getHostid(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getErrorcode(),newDomainObject.getEnabled(),
				newDomainObject.getForcePostingId() };
		jdbcTemplate.update(UPDATE_SQL, args);

		return 0;
	}

	public boolean delete(long identifier) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });

		return true;
	}

	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Only the object's id is read, so its other fields play no part in which row is removed.
		Object[] args = { (((ForcePostingConfig) domainObject)
				.getForcePostingId()) };

		jdbcTemplate.update(DELETE_SQL, args);

		return true;
	}
}
